/*
 * Runs after the withdrawal request made from the 409 dialog's confirm button: on success it signs
 * in again using the token taken from the server's message in place of the original access token;
 * on error it tells the caller if one is set.
 */
package io.lorrerel.common;

class LoginRetryCallback implements ApiCallback {

    final WithdrawConfirmListener withdrawListener;

    LoginRetryCallback(WithdrawConfirmListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    @Override
    public void onSuccess(Object response) {
        LoginResultCallback loginCallback = withdrawListener.loginCallback;
        loginCallback.core.signIn(loginCallback.activity, loginCallback.socialId, withdrawListener.token, loginCallback.loginType, loginCallback.loginKey, loginCallback.nickname, loginCallback.callback);
    }

    @Override
    public void onError(ApiError error) {
        if (withdrawListener.loginCallback.callback != null) {
            withdrawListener.loginCallback.callback.onError(error);
        }
    }
}
