/*
 * Runs the account-link flow on LorreRelCore's request executor, queued by
 * LoginManager.linkAccount. It only checks that LorreRelCore is initialized, then logs in through
 * the provider's channel with LinkUserInfoCallback. That callback creates the link in LorreRelCore
 * and hands off to LinkResultListener, which finishes the flow. Both callbacks read this
 * runnable's final fields to reach the manager, provider, caller callback and activity.
 */
package app.login;

import android.app.Activity;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;
import io.lorrerel.common.ResourceUtil;

class LinkAccountRunnable implements Runnable {
    final LoginManager loginManager;
    final LoginProvider provider;
    final LoginCallback callback;
    final Activity activity;

    LinkAccountRunnable(LoginManager loginManager, LoginProvider provider, LoginCallback callback, Activity activity) {
        super();
        this.loginManager = loginManager;
        this.provider = provider;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.info("createLinking - " + provider.name());

        ResourceUtil.registerCallback(callback);
        if (!LorreRelCore.getInstance().isInitialized())
            callback.onError(new ApiError(1, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_fail_setup)));
        else {
            loginManager.loginWithChannel(activity, provider, new LinkUserInfoCallback(this));
        }
    }
}
