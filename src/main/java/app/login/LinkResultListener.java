/*
 * Finishes account linking after LorreRelCore has answered createLinking. On failure it signs out
 * of the channel it had just logged into and reports the error. On success it records the provider
 * as the last login type and deletes the stored guest member id and password. It then fills member
 * id and token from LorreRelCore into the channel's UserInfo and reports that object.
 */
package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.PrefsUtil;

import java.util.Locale;

class LinkResultListener implements Callback<String> {
    final LinkUserInfoCallback parent;
    final UserInfo userInfo;

    LinkResultListener(LinkUserInfoCallback linkUserInfoCallback, UserInfo userInfo) {
        super();
        this.parent = linkUserInfoCallback;
        this.userInfo = userInfo;
    }

    @Override
    public void onError(ApiError e) {
        // The channel logout is given a null callback, so its outcome is never observed; the error
        // goes to the caller right away.
        parent.runnable.loginManager.logoutChannel(parent.runnable.activity, parent.runnable.provider, null);
        parent.runnable.callback.onError(e);
    }

    @Override
    public void onSuccess(String s) {
        // Stored lowercase, e.g. "google"; getLastLoginType upper-cases it back to GOOGLE, and
        // logout uses it to pick the channel to sign out of.
        PrefsUtil.putString(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_lastlogintype", parent.runnable.provider.name().toLowerCase(Locale.ENGLISH));
        PrefsUtil.remove(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_guestmemberid");
        PrefsUtil.remove(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_guestpassword");

        // Member id and token come from LorreRelCore after linking, not from the channel.
        userInfo.setMemberId(LorreRelCore.getInstance().getMemberId());
        userInfo.setToken(LorreRelCore.getInstance().getToken());
        parent.runnable.callback.onSuccess(userInfo);
    }
}
