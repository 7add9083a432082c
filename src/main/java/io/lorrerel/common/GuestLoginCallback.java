/*
 * Starts a guest login: once the server returns a new member id it is saved to preferences and to
 * the member data, then signIn runs with empty social id, access token and nickname, and
 * LoginTypeCallback finishes the flow.
 */
package io.lorrerel.common;

import android.app.Activity;

class GuestLoginCallback implements Callback<String> {

    final LorreRelCore core;
    final Activity activity;
    final String loginType;
    final String loginKey;
    final Callback callback;

    GuestLoginCallback(LorreRelCore core, Activity activity, String loginType, String loginKey, Callback callback) {
        this.core = core;
        this.activity = activity;
        this.loginType = loginType;
        this.loginKey = loginKey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // The id is persisted before signIn runs, so it stays stored even if the sign-in fails.
        PrefsUtil.putString(core.context, "name_gamepotcommon", "key_guestmemberid", response);
        core.memberData.setMemberId(response);
        core.signIn(activity, "", "", loginType, loginKey,"", new LoginTypeCallback(this));
    }

    @Override
    public void onError(ApiError error) {
        callback.onError(error);
    }
}
