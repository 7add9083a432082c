package io.lorrerel.common;

import okhttp3.Request;

/**
 * Talks to the project's plugin server, which knows the game's own accounts.
 */
class PluginClient extends RestClient {
    private final String projectId;

    PluginClient(String url, String projectId, boolean sandbox) {
        super(url, sandbox);
        this.projectId = projectId;
    }

    @Override
    protected void addHeaders(Request.Builder builder, String xdid, String ignored) {
        super.addHeaders(builder, xdid, projectId);
    }
}
