/*
 * Answers the dialog shown for a 408 login error: success repeats signIn with every original
 * argument and the same caller, an error goes straight to that caller.
 */
package io.lorrerel.common;

class RetryLoginCallback implements SuccessCallback {

    final LoginResultCallback loginCallback;

    RetryLoginCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onError(ApiError error) {
        loginCallback.callback.onError(error);
    }

    @Override
    public void onSuccess() {
        loginCallback.core.signIn(loginCallback.activity, loginCallback.socialId, loginCallback.accessToken, loginCallback.loginType, loginCallback.loginKey, loginCallback.nickname, loginCallback.callback);
    }
}
