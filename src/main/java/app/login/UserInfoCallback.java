package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;

/**
 * Handles the user info fetched after a fresh channel login the same way as the valid-session
 * path. Code 2007 also triggers a logout.
 */
class UserInfoCallback implements Callback<UserInfo> {
    final LoginAfterAgreementCallback outer;

    UserInfoCallback(LoginAfterAgreementCallback outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onError(ApiError e) {
        // The logout outcome is ignored, and the failure below is reported either way.
        if (e.getCode() == 2007)
            outer.loginManager.logout(outer.activity, new NoOpLogoutCallback(this));

        outer.callback.onError(e);
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        outer.callback.onSuccess(userInfo);
    }
}
