/*
 * Retries sign-in with the login arguments held by the originating LoginResultCallback once the
 * push-settings save from the consent dialog finishes.
 */
package io.lorrerel.common;

class GdprPushSaveCallback implements SuccessCallback {

    final GdprDialogResultListener resultListener;

    GdprPushSaveCallback(GdprDialogResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onError(ApiError error) {
        // A failed save does not stop login: onError and onSuccess make the same signIn call, and
        // the original caller's callback receives the final result.
        resultListener.loginCallback.core.signIn(resultListener.loginCallback.activity, resultListener.loginCallback.socialId, resultListener.loginCallback.accessToken, resultListener.loginCallback.loginType,
                resultListener.loginCallback.loginKey, resultListener.loginCallback.nickname, resultListener.loginCallback.callback);
    }

    @Override
    public void onSuccess() {
        resultListener.loginCallback.core.signIn(resultListener.loginCallback.activity, resultListener.loginCallback.socialId, resultListener.loginCallback.accessToken, resultListener.loginCallback.loginType,
                resultListener.loginCallback.loginKey, resultListener.loginCallback.nickname, resultListener.loginCallback.callback);
    }
}
