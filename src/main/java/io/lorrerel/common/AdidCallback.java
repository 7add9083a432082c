/*
 * Receives the advertising id after login, blanks it when ad tracking is limited, copies it into
 * the member data when that exists and uploads it for the project; the upload's result is ignored
 * either way.
 */
package io.lorrerel.common;

import ads.identifier.client.core.listener.AdidListener;

class AdidCallback implements AdidListener {

    final LoginResultCallback loginCallback;

    AdidCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onAdidReady(String adidCode, boolean isDnt) {
        if (isDnt) { //광고 활용에 제한이 있는 경우
            adidCode = "";
        }
        // memberData may be null here, and the upload below still runs in that case.
        if (loginCallback.core.memberData != null) {
            loginCallback.core.memberData.setAdid(adidCode);
        }

        loginCallback.core.apiClient.updateAdid(loginCallback.core.projectId, adidCode, new ApiCallback<DeviceUpdateQuery.SimpleResponse>() {
            @Override
            public void onSuccess(DeviceUpdateQuery.SimpleResponse result) {}
            @Override
            public void onError(ApiError error) {}
        });
    }
}
