/*
 * Starts the profile-based login. When the server returns a member, its decoded id is stored and
 * sign-in runs with the profile's social id and access token, finished by LastLoginTypeCallback.
 * Otherwise a guest member is created and the chain GuestIdCallback, LinkStepCallback,
 * GuestLinkCallback signs in and links the profile.
 */
package io.lorrerel.common;

import android.app.Activity;

class ProfileCallback implements ApiCallback<ProfileQuery.ProfileResponse> {

    final LorreRelCore core;
    final Activity activity;
    final String socialId;
    final String accessToken;
    final String loginType;
    final String loginKey;
    final Callback callback;

    ProfileCallback(LorreRelCore core, Activity activity, String socialId, String accessToken, String loginType, String loginKey, Callback callback) {
        this.core = core;
        this.activity = activity;
        this.socialId = socialId;
        this.accessToken = accessToken;
        this.loginType = loginType;
        this.loginKey = loginKey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ProfileQuery.ProfileResponse response) {

        // Null data or a null member is treated as no member for this profile. The server's member
        // id is decoded before it is stored.
        if(response.getData() != null && response.getData().getMember() != null) {
            core.memberData.setMemberId(ResourceUtil.decode(response.getData().getMember().getId()));
            core.signIn(activity, socialId, accessToken, loginType, "", loginKey, new LastLoginTypeCallback(this));
        }
        else {
            // The same password is given to createMember and kept in GuestIdCallback, so the
            // following signIn uses the value the member was created with.
            String guestPassword = core.getGuestPassword();
            core.createMember(guestPassword, new GuestIdCallback(this, guestPassword));
        }


    }

    @Override
    public void onError(ApiError error) {
        callback.onError(error);
    }
}
