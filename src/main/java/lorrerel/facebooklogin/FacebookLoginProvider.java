package lorrerel.facebooklogin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.login.LoginCallback;
import app.login.LoginChannel;
import app.login.UserInfo;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.Logger;

/**
 * Facebook channel: signs in through Facebook Login; the session is the SDK's current access
 * token.
 */
public class FacebookLoginProvider implements LoginChannel {

    private LoginCallback listener;
    private int requestCode = -1;

    @Override
    public void init(@NonNull Activity activity) {
        Logger.trace("doInit");
    }

    @Override
    public void login(@NonNull Activity activity, int req_code, @NonNull LoginCallback listener) {
        Logger.trace("doLogin - " + req_code);
        this.listener = listener;
        this.requestCode = req_code;
        LoginManager.getInstance().logIn(activity, req_code);
    }

    @Override
    public void logout(@NonNull Activity activity, Callback callback) {
        Logger.trace("doLogout");
        LoginManager.getInstance().logOut(activity);
        if (callback != null) callback.onSuccess("");
    }

    @Override
    public void fetchUserInfo(@NonNull Activity activity, @NonNull Callback callback) {
        Logger.trace("doLocalUser");
        AccessToken token = AccessToken.getCurrentAccessToken(activity);
        if (token == null) {
            callback.onError(new ApiError(2000, "not logined. Did you call login api?"));
        } else {
            callback.onSuccess(new UserInfo(token.getUserId(), token.getName(), "", token.getEmail(), token.getToken()));
        }
    }

    @Override
    public boolean isLoggedIn(@NonNull Activity activity) {
        Logger.trace("doValidLogin");
        return AccessToken.getCurrentAccessToken(activity) != null;
    }

    /**
     * Takes only the result of its own login screen; the login ends once, in one of its three
     * outcomes.
     */
    @Override
    public boolean onActivityResult(Activity activity, int req_code, int ret_code, Intent result) {
        Logger.trace("doActivityResult - " + req_code + ", " + ret_code);
        if (req_code != requestCode || listener == null) return false;

        LoginCallback callback = listener;
        listener = null;
        if (ret_code != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (LoginManager.getInstance().onActivityResult(activity, result) == null) {
            callback.onError(new ApiError(2, "Login failed. No account in the result."));
        } else {
            callback.onSuccess("");
        }
        return true;
    }
}
