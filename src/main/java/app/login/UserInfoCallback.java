/*
 * Reports the user info fetched after a channel login to the caller of
 * LoginAfterAgreementCallback. On error code 2007 it also starts a full logout whose result
 * NoOpLogoutCallback discards.
 */
package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;

class UserInfoCallback implements Callback<UserInfo> {
    final LoginAfterAgreementCallback parent;

    UserInfoCallback(LoginAfterAgreementCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onError(ApiError e) {
        // The logout is only queued; the error reaches the caller without waiting for it.
        if (e.getCode() == 2007)
            parent.loginManager.logout(parent.activity, new NoOpLogoutCallback(this));

        parent.callback.onError(e);
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        parent.callback.onSuccess(userInfo);
    }
}
