package io.lorrerel.common;

import okhttp3.Request;

/**
 * Asks the licence server for the project's server addresses ("/config").
 */
class LicenseClient extends RestClient {
    private final String projectId;

    LicenseClient(String url, String projectId, boolean isMock) {
        super(url, isMock);
        this.projectId = projectId;
    }

    @Override
    protected void addHeaders(Request.Builder builder, String xdid, String ignored) {
        super.addHeaders(builder, xdid, projectId);
    }
}
