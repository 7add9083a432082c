/*
 * After push token registration succeeds at login, reads the member's stored consent and sends
 * matching normal and night push settings; a missing consent sends nothing, and a failed
 * registration does nothing.
 */
package io.lorrerel.common;

class PushEnableCallback implements SuccessCallback {

    final LoginResultCallback loginCallback;

    PushEnableCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess() {
            try {
                ConsentResult agreeInfo = loginCallback.core.memberData.getConsentResult();
                if (agreeInfo != null) {
                    boolean nPush = false;
                    boolean nNight = false;

                    // A category list, even an empty one, decides both flags by membership; only
                    // when the list is null are the consent's own push flags used.
                    if (agreeInfo.getCategories() != null) {
                        if (agreeInfo.getCategories().contains("gdpr_push_normal")) {
                            nPush = true;
                        }
                        if (agreeInfo.getCategories().contains("gdpr_push_night")) {
                            nNight = true;
                        }
                    } else {
                        nPush = agreeInfo.isNormalPush();
                        nNight = agreeInfo.isNightPush();
                    }
                    loginCallback.core.updatePushSettings(nPush, nNight, true, null);
                }
            } catch (Exception e) {
                Logger.error("setPushEnable error", e);
            }

    }

    @Override
    public void onError(ApiError error) {

    }
}
