/*
 * Ignores both outcomes of the logout that UserInfoCallback starts on error 2007; the constructor
 * argument is not kept.
 */
package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.SuccessCallback;

class NoOpLogoutCallback implements SuccessCallback {
    NoOpLogoutCallback(UserInfoCallback userInfoCallback) {
        super();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(ApiError e) {
    }
}
