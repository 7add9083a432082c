/*
 * Middle step of account linking, receiving the channel's UserInfo from loginWithChannel. Error
 * and cancel go straight to the caller. On success the channel user id, an empty string, the
 * lowercase provider name and the email go to LorreRelCore.createLinking, and LinkResultListener
 * completes the flow.
 */
package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;

import java.util.Locale;

class LinkUserInfoCallback implements LoginCallback<UserInfo> {
    final LinkAccountRunnable runnable;

    LinkUserInfoCallback(LinkAccountRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onError(ApiError e) {
        runnable.callback.onError(e);
    }

    @Override
    public void onCancel() {
        runnable.callback.onCancel();
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        Logger.info(userInfo.toString());

        LorreRelCore.getInstance().createLinking(userInfo.getUserId(), "", runnable.provider.name().toLowerCase(Locale.ENGLISH), userInfo.getEmail(), new LinkResultListener(this, userInfo));
    }
}
