/*
 * Handles the answer from the GDPR consent dialog opened for a 420 login error. A non-null answer
 * records push consent and agreement on the member data, saves push settings through
 * registerFcmToken and lets GdprPushSaveCallback retry sign-in; a null answer retries sign-in at
 * once with the original login arguments.
 */
package io.lorrerel.common;

import org.json.JSONArray;
import org.json.JSONObject;

class GdprDialogResultListener implements GdprDialog.GdprDialogListener {

    final LoginResultCallback loginCallback;

    GdprDialogResultListener(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            JSONArray gpArray = response.optJSONArray("checkedCategoryIds");
            // Each flag turns true if any checked category id equals its name; ids matching
            // neither are ignored, and an empty array leaves both flags false.
            boolean normalPush = false;
            boolean nightPush = false;
            for (int i = 0; i < gpArray.length(); i++) {
                String checkerName = gpArray.optString(i);
                if(normalPush == false) {
                    if(checkerName.equals("gdpr_push_normal")) {
                        normalPush = true;
                    }
                }
                if(nightPush == false) {
                    if(checkerName.equals("gdpr_push_night")) {
                        nightPush = true;
                    }
                }
            }
            loginCallback.core.memberData.setGdprPushNormal(normalPush);
            loginCallback.core.memberData.setGdprPushNight(nightPush);
            loginCallback.core.memberData.setGdprAgreed(true);
            loginCallback.core.registerFcmToken(null, new GdprPushSaveCallback(this));
        }
        else {
            loginCallback.core.signIn(loginCallback.activity, loginCallback.socialId, loginCallback.accessToken, loginCallback.loginType,
                    loginCallback.loginKey, loginCallback.nickname, loginCallback.callback);
        }
    }
}
