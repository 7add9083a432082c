/*
 * Step of the profile login path taken when the server has no member for the profile: it stores
 * the newly created guest member id, then signs in passing the guest password and the profile's
 * access token, and LinkStepCallback continues.
 */
package io.lorrerel.common;

class GuestIdCallback implements Callback<String> {

    final ProfileCallback profileCallback;
    final String guestPassword;

    GuestIdCallback(ProfileCallback profileCallback, String guestPassword) {
        this.profileCallback = profileCallback;
        this.guestPassword = guestPassword;
    }

    @Override
    public void onSuccess(String response) {
        profileCallback.core.memberData.setMemberId(response);
        profileCallback.core.signIn(profileCallback.activity, "", profileCallback.accessToken, profileCallback.loginType, guestPassword, profileCallback.loginKey, new LinkStepCallback(this));
    }

    @Override
    public void onError(ApiError error) {
        profileCallback.callback.onError(error);
    }
}
