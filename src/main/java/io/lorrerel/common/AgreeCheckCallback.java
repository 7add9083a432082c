/*
 * Finishes the app-status step after the agreement check. Whatever the check returns, it runs the
 * core's checkUpdate with the status response and a token, then reports success to the status
 * listener unless checkUpdate returns true.
 */
package io.lorrerel.common;

class AgreeCheckCallback implements ApiCallback<AgreeCheckQuery.AgreeCheckResponse> {

    final AppStatusCallback appStatusCallback;
    final AppStatus.StatusResponse statusResponse;

    AgreeCheckCallback(AppStatusCallback appStatusCallback, AppStatus.StatusResponse statusResponse) {
        this.appStatusCallback = appStatusCallback;
        this.statusResponse = statusResponse;
    }

    @Override
    public void onSuccess(AgreeCheckQuery.AgreeCheckResponse response) {
        // The token is the response's data token only when the response, its data and the token
        // are all non-null; every other case passes the empty string.
        boolean isAgreeUpdate = false;
        if(response != null) {
            if(response.getData() != null) {
                if(response.getData().getToken() != null) {
                    isAgreeUpdate = appStatusCallback.appStatusTask.core.checkUpdate(statusResponse, response.getData().getToken(), appStatusCallback.appStatusTask.listener);
                }
                else {
                    isAgreeUpdate = appStatusCallback.appStatusTask.core.checkUpdate(statusResponse, "", appStatusCallback.appStatusTask.listener);
                }
            }
            else {
                isAgreeUpdate = appStatusCallback.appStatusTask.core.checkUpdate(statusResponse, "", appStatusCallback.appStatusTask.listener);
            }
        }
        else {
            isAgreeUpdate = appStatusCallback.appStatusTask.core.checkUpdate(statusResponse, "", appStatusCallback.appStatusTask.listener);
        }

        // The listener is called here only when checkUpdate returns false. checkUpdate is also
        // handed the same callback.
        if(false == isAgreeUpdate) {
            appStatusCallback.appStatusTask.listener.onSuccess();
        }
    }

    @Override
    public void onError(ApiError error) {
        // A failed agreement query is handled like a missing token: checkUpdate still runs with
        // the empty string, so the status flow continues instead of stopping here.
        boolean isAgreeUpdate = appStatusCallback.appStatusTask.core.checkUpdate(statusResponse, "", appStatusCallback.appStatusTask.listener);
        if(false == isAgreeUpdate) {
            appStatusCallback.appStatusTask.listener.onSuccess();
        }
    }
}
