/*
 * Last step of linking, run after the member refresh that LinkingCallback starts; the caller
 * receives a string resource rather than a member id, and errors are logged before being passed
 * on.
 */
package io.lorrerel.common;

import app.login.StringIds;

/**
 * Reports the localized link-success string after the refresh, or the refresh's error.
 */
class LinkingSuccessCallback implements SuccessCallback {

    final LinkingCallback linkingCallback;

    LinkingSuccessCallback(LinkingCallback linkingCallback) {
        this.linkingCallback = linkingCallback;
    }

    @Override
    public void onSuccess() {
        linkingCallback.callback.onSuccess(ResourceUtil.getString(linkingCallback.core.context, StringIds.createlinking_success));
    }

    @Override
    public void onError(ApiError error) {
        Logger.info(error.getMessage());
        linkingCallback.callback.onError(error);
    }
}
