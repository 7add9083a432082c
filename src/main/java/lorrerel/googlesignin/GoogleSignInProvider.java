package lorrerel.googlesignin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.login.LoginCallback;
import app.login.LoginChannel;
import app.login.UserInfo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.Logger;

/**
 * Google channel: signs in through Google Sign-In; the session is the library's last signed-in
 * account.
 */
public class GoogleSignInProvider implements LoginChannel {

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
        activity.startActivityForResult(GoogleSignIn.getClient(activity).getSignInIntent(), req_code);
    }

    @Override
    public void logout(@NonNull Activity activity, Callback callback) {
        Logger.trace("doLogout");
        GoogleSignIn.getClient(activity).signOut();
        if (callback != null) callback.onSuccess("");
    }

    @Override
    public void fetchUserInfo(@NonNull Activity activity, @NonNull Callback callback) {
        Logger.trace("doLocalUser");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            callback.onError(new ApiError(2000, "not logined. Did you call login api?"));
        } else {
            callback.onSuccess(new UserInfo(account.getId(), account.getDisplayName(), "", account.getEmail(), account.getIdToken()));
        }
    }

    @Override
    public boolean isLoggedIn(@NonNull Activity activity) {
        Logger.trace("doValidLogin");
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Takes only the result of its own sign-in screen; the login ends once, in one of its three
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
        } else if (GoogleSignIn.getSignedInAccountFromIntent(activity, result) == null) {
            callback.onError(new ApiError(2, "Login failed. No account in the result."));
        } else {
            callback.onSuccess("");
        }
        return true;
    }
}
