/*
 * Ends the guest login begun by GuestLoginCallback: when sign-in succeeds it saves the login type
 * as the last used, sets up billing and reports the member id stored earlier; errors pass to the
 * caller.
 */
package io.lorrerel.common;

class LoginTypeCallback implements Callback<String> {

    final GuestLoginCallback guestLoginCallback;

    LoginTypeCallback(GuestLoginCallback guestLoginCallback) {
        this.guestLoginCallback = guestLoginCallback;
    }

    @Override
    public void onSuccess(String response) {
        PrefsUtil.putString(guestLoginCallback.core.context, "name_gamepotcommon", "key_lastlogintype", guestLoginCallback.loginType);
        guestLoginCallback.core.setupBilling(guestLoginCallback.activity);
        guestLoginCallback.callback.onSuccess(guestLoginCallback.core.memberData.getMemberId());
    }

    @Override
    public void onError(ApiError error) {
        guestLoginCallback.callback.onError(error);
    }
}
