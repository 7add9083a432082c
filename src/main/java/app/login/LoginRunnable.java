/*
 * Runs a login on LorreRelCore's request executor after consent succeeded. It fails with 3001 when
 * there is no network and with 1 when LorreRelCore is not initialized. GUEST logs in directly
 * through LorreRelCore into ChannelLoginHandler. Other providers log in through their channel, and
 * SocialUserInfoCallback then links that channel user in LorreRelCore.
 */
package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;
import io.lorrerel.common.ResourceUtil;

import java.util.Locale;

class LoginRunnable implements Runnable {

    final LoginStartListener listener;

    LoginRunnable(LoginStartListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.info("login - " + listener.provider.name());

        if (!ResourceUtil.isNetworkAvailable(LorreRelCore.getInstance().getContext())) {
            listener.callback.onError(new ApiError(3001, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_check_network)));
        } else if (!LorreRelCore.getInstance().isInitialized()) {
            listener.callback.onError(new ApiError(1, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_fail_setup)));
        } else if (LoginProvider.THIRDPARTYSDK == listener.provider) {
            LorreRelCore.getInstance().showToast("If you want to use 'THIRDPARTYSDK' type, you must use loginByThirdPartySDK api.");
        } else {
            if (LoginProvider.GUEST == listener.provider) {
                // A guest has no channel, so LorreRelCore logs in with type "guest", and
                // ChannelLoginHandler starts from an empty UserInfo.
                LorreRelCore.getInstance().loginAsGuest(listener.activity, listener.provider.name().toLowerCase(Locale.ENGLISH), listener.loginManager.new ChannelLoginHandler(listener.activity, listener.provider, null, listener.callback));
            } else {
                listener.loginManager.loginWithChannel(listener.activity, listener.provider, new SocialUserInfoCallback(this));
            }
        }
    }
}
