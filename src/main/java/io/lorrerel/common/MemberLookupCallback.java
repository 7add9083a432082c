/*
 * Handles a member lookup: a usable id is decoded, stored on the member data and used to sign in
 * with the guest password and empty social id and token, after which MemberIdCallback finishes;
 * otherwise the caller gets error 3.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.text.TextUtils;

class MemberLookupCallback implements ApiCallback<MemberQuery.MemberResponse> {

    final LorreRelCore core;
    final Callback callback;
    final Activity activity;
    final String loginType;

    MemberLookupCallback(LorreRelCore core, Callback callback, Activity activity, String loginType) {
        this.core = core;
        this.callback = callback;
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onSuccess(MemberQuery.MemberResponse response) {
        // A missing response, data, member or id, or an id that decodes to empty, reports error 3.
        if(response != null) {
            if(response.getData() != null) {
                if(response.getData().getMember() != null) {
                    if (TextUtils.isEmpty(response.getData().getMember().getId()) == false) {
                        String decodedMemberId = ResourceUtil.decode(response.getData().getMember().getId());
                        if (TextUtils.isEmpty(decodedMemberId)) {
                            callback.onError(new ApiError(3, "memberid is empty."));
                            return;
                        }
                        else {
                            core.memberData.setMemberId(decodedMemberId);
                            // Each branch returns, so the fallback error at the end runs only when
                            // some part of the response was missing.
                            core.signIn(activity, "", "", loginType, core.getGuestPassword(), "", new MemberIdCallback(this));
                            return;
                        }
                    }
                }
            }
        }
        callback.onError(new ApiError(3, "memberid is empty."));
    }

    @Override
    public void onError(ApiError error) {
        // A null callback makes a server error silent.
        if(callback != null) {
            callback.onError(error);
        }
    }
}
