/*
 * Loads the user data string fetched after login into the member data as a JSON object.
 */
package io.lorrerel.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserDataCallback implements ApiCallback<UserDataQuery.UserDataResponse> {

    final LoginResultCallback loginCallback;

    UserDataCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onError(ApiError error) {
        // A failed fetch is only logged and does not change the login result.
        Logger.warn("userData error = " + error.getMessage());
    }

    @Override
    public void onSuccess(UserDataQuery.UserDataResponse response) {

        String userdata = response.data.userData;
        // A null or empty string leaves the member data unchanged; text that is not valid JSON
        // sets the user data to null.
        if (userdata != null && !TextUtils.isEmpty(userdata)) {
            JSONObject uObj = null;
            try {
                uObj = new JSONObject(userdata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (uObj != null) {
                loginCallback.core.memberData.setUserData(uObj);
            }
            else {
                loginCallback.core.memberData.setUserData(null);
            }
        }
    }
}
