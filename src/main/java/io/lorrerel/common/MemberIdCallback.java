/*
 * Ends the lookup path started by MemberLookupCallback: sign-in success saves the login type as
 * the last used, sets up billing and returns the decoded member id; errors go to the caller.
 */
package io.lorrerel.common;

class MemberIdCallback implements Callback<String> {

    final MemberLookupCallback memberLookup;

    MemberIdCallback(MemberLookupCallback memberLookup) {
        this.memberLookup = memberLookup;
    }

    @Override
    public void onSuccess(String response) {
        PrefsUtil.putString(memberLookup.core.context, "name_gamepotcommon", "key_lastlogintype", memberLookup.loginType);
        memberLookup.core.setupBilling(memberLookup.activity);
        memberLookup.callback.onSuccess(memberLookup.core.memberData.getMemberId());
    }

    @Override
    public void onError(ApiError error) {
        memberLookup.callback.onError(error);
    }
}
