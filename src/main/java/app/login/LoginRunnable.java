package app.login;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;
import io.lorrerel.common.ResourceUtil;

import java.util.Locale;

/**
 * Check order: network (3001), then initialization (1), then provider routing.
 */
class LoginRunnable implements Runnable {

    final LoginStartListener outer;

    LoginRunnable(LoginStartListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        Logger.info("login - " + outer.provider.name());

        if (!ResourceUtil.isNetworkAvailable(LorreRelCore.getInstance().getContext())) {
            outer.callback.onError(new ApiError(3001, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_check_network)));
        } else if (!LorreRelCore.getInstance().isInitialized()) {
            outer.callback.onError(new ApiError(1, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_fail_setup)));
        } else if (LoginProvider.THIRDPARTYSDK == outer.provider) {
            LorreRelCore.getInstance().showToast("If you want to use 'THIRDPARTYSDK' type, you must use loginByThirdPartySDK api.");
        } else {
            // Guest login goes straight to the core, so it needs no registered channel. Every
            // other provider must have been added with addChannel.
            if (LoginProvider.GUEST == outer.provider) {
                LorreRelCore.getInstance().loginAsGuest(outer.activity, outer.provider.name().toLowerCase(Locale.ENGLISH), outer.loginManager.new ChannelLoginHandler(outer.activity, outer.provider, null, outer.callback));
            } else {
                outer.loginManager.loginWithChannel(outer.activity, outer.provider, new SocialUserInfoCallback(LoginRunnable.this));
            }
        }
    }
}
