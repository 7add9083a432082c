/*
 * Handles the server's link response: a response without data becomes error 4001, otherwise the
 * member is refreshed and LinkingSuccessCallback reports the outcome to the caller.
 */
package io.lorrerel.common;

class LinkingCallback implements ApiCallback<LinkQuery.LinkResponse> {

    final LorreRelCore core;
    final Callback callback;

    LinkingCallback(LorreRelCore core, Callback callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LinkQuery.LinkResponse response) {
        // Only the presence of the data field is checked; its contents are not read here.
        if(response.getData() == null) {
            callback.onError(new ApiError(4001, "something wrong. look at the logcat"));
        }
        else {
            core.refreshMember(new LinkingSuccessCallback(this));
        }
    }

    @Override
    public void onError(ApiError error) {
        callback.onError(error);
    }
}
