/*
 * Handles the result of a channel's own login, started by LoginManager.loginWithChannel when no
 * valid session existed. Error and cancel go straight to the caller. Success ignores the returned
 * string and fetches the user info from the same channel; UserInfoCallback then reports that
 * UserInfo.
 */
package app.login;

import android.app.Activity;

import io.lorrerel.common.ApiError;

class LoginAfterAgreementCallback implements LoginCallback<String> {
    final LoginManager loginManager;
    final Activity activity;
    final LoginProvider provider;
    final LoginCallback callback;

    LoginAfterAgreementCallback(LoginManager loginManager, Activity activity, LoginProvider provider, LoginCallback callback) {
        super();
        this.loginManager = loginManager;
        this.activity = activity;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onError(ApiError e) {
        callback.onError(e);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onSuccess(String s) {
        // The channel login itself yields no UserInfo, so a second fetch is needed before the
        // caller can be answered.
        loginManager.fetchUserInfo(activity, provider, new UserInfoCallback(this));
    }
}
