/*
 * Takes the channel's UserInfo during a normal login and links it to a LorreRelCore member. It
 * picks a user id, using LorreRelCore's social id when the channel gave none. It then calls
 * linkPlugIn when a plugin URL is set and the plugin is enabled, and linkByUser otherwise. Both
 * calls get a ChannelLoginHandler holding this UserInfo, so the reported object carries the
 * channel fields plus member id and token. Error and cancel pass straight to the caller.
 */
package app.login;

import android.text.TextUtils;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;
import io.lorrerel.common.TagLogger;

import java.util.Locale;

class SocialUserInfoCallback implements LoginCallback<UserInfo> {
    final LoginRunnable runnable;

    SocialUserInfoCallback(LoginRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onError(ApiError e) {
        runnable.listener.callback.onError(e);
    }

    @Override
    public void onCancel() {
        runnable.listener.callback.onCancel();
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        // A null UserInfo ends the login with error code 5.
        if (userInfo == null)
            runnable.listener.callback.onError(new ApiError(5, "userinfo was null"));
        else {
            Logger.info(userInfo.toString());

            String username = userInfo.getUserId();
            String userinfoEmail;

            // Empty user id: LorreRelCore's social id is used instead. A provider mismatch there is
            // only logged and does not stop the login.
            if (TextUtils.isEmpty(username)) {
                TagLogger.log("socialLogin", "userInfo.getUserId() is empty! try to use getSocialId() api - " + LorreRelCore.getInstance().getSocialId() + " - " + LorreRelCore.getInstance().getSocialProvider());
                username = LorreRelCore.getInstance().getSocialId();
                String provider = LorreRelCore.getInstance().getSocialProvider();
                if (!TextUtils.isEmpty(provider) && !runnable.listener.provider.name().toLowerCase(Locale.ENGLISH).equals(provider)) {
                    userinfoEmail = "";
                    try {
                        userinfoEmail = userInfo.getEmail();
                    } catch (Exception e) {
                        TagLogger.log("socialLogin", "getEmail exception 1 - " + e.getMessage());
                    }
                    TagLogger.log("socialLogin", "provider is different with getSocialProvider api! - " + userinfoEmail);
                }
            }

            // A user id still empty after the fallback is only logged with the email; linking
            // continues with the empty id.
            if (TextUtils.isEmpty(username)) {
                userinfoEmail = "";

                try {
                    userinfoEmail = userInfo.getEmail();
                } catch (Exception e) {
                    TagLogger.log("socialLogin", "getEmail exception 2 - " + e.getMessage());
                }
                TagLogger.log("socialLogin", "username empty finally! - " + userinfoEmail);
            }

            // The type sent to LorreRelCore is always the requested provider in lowercase, e.g.
            // "naver", even when LorreRelCore's social provider differs.
            String userinfoProvider = runnable.listener.provider.name().toLowerCase(Locale.ENGLISH);

            final LoginStartListener r = runnable.listener;
            // The plugin route needs both a non-empty plugin URL and the enabled flag; otherwise
            // linkByUser is used with the same arguments.
            if (!TextUtils.isEmpty(LorreRelCore.getInstance().getPluginUrl()) && LorreRelCore.getInstance().isPluginEnabled()) {
                LorreRelCore.getInstance().linkPlugIn(r.activity, username, userInfo.getToken(), userinfoProvider, userInfo.getEmail(),
                        r.loginManager.new ChannelLoginHandler(r.activity, r.provider, userInfo, r.callback));
            } else {
                LorreRelCore.getInstance().linkByUser(r.activity, username, userInfo.getToken(), userinfoProvider, userInfo.getEmail(),
                        r.loginManager.new ChannelLoginHandler(r.activity, r.provider, userInfo, r.callback));
            }
        }
    }
}
