/*
 * Middle step of the guest profile path: after the guest sign-in succeeds it links the profile's
 * social id to the account, with an empty second argument, and hands the result to
 * GuestLinkCallback.
 */
package io.lorrerel.common;

class LinkStepCallback implements Callback<String> {

    final GuestIdCallback guestIdCallback;

    LinkStepCallback(GuestIdCallback guestIdCallback) {
        this.guestIdCallback = guestIdCallback;
    }

    @Override
    public void onSuccess(String response) {
        guestIdCallback.profileCallback.core.createLinking(guestIdCallback.profileCallback.socialId, "", guestIdCallback.profileCallback.loginType,
                guestIdCallback.profileCallback.loginKey, new GuestLinkCallback(this));
    }

    @Override
    public void onError(ApiError error) {
        guestIdCallback.profileCallback.callback.onError(error);
    }
}
