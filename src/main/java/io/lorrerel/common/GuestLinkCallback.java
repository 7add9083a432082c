/*
 * Final step of the guest-then-link profile path: once linking succeeds it saves this login type
 * as the last one used, sets up billing for the activity and hands the stored member id to the
 * original caller; errors go straight to that caller.
 */
package io.lorrerel.common;

class GuestLinkCallback implements Callback<String> {

    final LinkStepCallback linkStep;

    GuestLinkCallback(LinkStepCallback linkStep) {
        this.linkStep = linkStep;
    }

    @Override
    public void onSuccess(String response) {
        PrefsUtil.putString(linkStep.guestIdCallback.profileCallback.core.context, "name_gamepotcommon", "key_lastlogintype", linkStep.guestIdCallback.profileCallback.loginType);
        linkStep.guestIdCallback.profileCallback.core.setupBilling(linkStep.guestIdCallback.profileCallback.activity);
        linkStep.guestIdCallback.profileCallback.callback.onSuccess(linkStep.guestIdCallback.profileCallback.core.memberData.getMemberId());
    }

    @Override
    public void onError(ApiError error) {
        linkStep.guestIdCallback.profileCallback.callback.onError(error);
    }
}
