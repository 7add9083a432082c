/*
 * Ends the profile login path when the server already knows the member: on sign-in success it
 * records this login type as the last used, sets up billing and reports the member id; errors pass
 * through unchanged.
 */
package io.lorrerel.common;

class LastLoginTypeCallback implements Callback<String> {

    final ProfileCallback profileCallback;

    LastLoginTypeCallback(ProfileCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    @Override
    public void onSuccess(String response) {
        PrefsUtil.putString(profileCallback.core.context, "name_gamepotcommon", "key_lastlogintype", profileCallback.loginType);
        profileCallback.core.setupBilling(profileCallback.activity);
        profileCallback.callback.onSuccess(profileCallback.core.memberData.getMemberId());
    }

    @Override
    public void onError(ApiError error) {
        profileCallback.callback.onError(error);
    }
}
