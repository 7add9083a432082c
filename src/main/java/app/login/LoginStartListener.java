package app.login;

import android.app.Activity;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;

/**
 * Continues a login once consent succeeded, moving the work onto LorreRelCore's request executor.
 */
class LoginStartListener implements Callback<String> {

    final LoginManager loginManager;
    final LoginProvider provider;
    final LoginCallback callback;
    final Activity activity;

    LoginStartListener(LoginManager loginManager, LoginProvider provider, LoginCallback callback, Activity activity) {
        super();
        this.loginManager = loginManager;
        this.provider = provider;
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * A consent failure is logged and ends the login with its error.
     */
    @Override
    public void onError(ApiError e) {
        Logger.error(e.getMessage());
        callback.onError(e);
    }

    @Override
    public void onSuccess(String s) {
        LorreRelCore.getInstance().executeRequest(new LoginRunnable(this));
    }
}
