package app.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.Logger;

/**
 * A channel that signs in through its provider's sign-in screen and keeps the session in the
 * provider's library.
 */
public abstract class SignInScreenChannel implements LoginChannel {

    private LoginCallback listener;
    private int requestCode = -1;

    /** Starts the provider's sign-in screen for requestCode. */
    protected abstract void startSignIn(Activity activity, int requestCode);

    protected abstract void signOut(Activity activity);

    /** The signed-in user of the library's session, or null. */
    protected abstract UserInfo currentUser(Activity activity);

    /** Whether the screen's result carries an account (the library keeps it as its session). */
    protected abstract boolean readResult(Activity activity, Intent result);

    @Override
    public void init(@NonNull Activity activity) {
        Logger.trace("doInit");
    }

    @Override
    public void login(@NonNull Activity activity, int req_code, @NonNull LoginCallback listener) {
        Logger.trace("doLogin - " + req_code);
        this.listener = listener;
        this.requestCode = req_code;
        startSignIn(activity, req_code);
    }

    @Override
    public void logout(@NonNull Activity activity, Callback callback) {
        Logger.trace("doLogout");
        signOut(activity);
        if (callback != null) callback.onSuccess("");
    }

    @Override
    public void fetchUserInfo(@NonNull Activity activity, @NonNull Callback callback) {
        Logger.trace("doLocalUser");
        UserInfo user = currentUser(activity);
        if (user == null) {
            callback.onError(new ApiError(2000, "not logined. Did you call login api?"));
        } else {
            callback.onSuccess(user);
        }
    }

    @Override
    public boolean isLoggedIn(@NonNull Activity activity) {
        Logger.trace("doValidLogin");
        return currentUser(activity) != null;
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
        } else if (!readResult(activity, result)) {
            callback.onError(new ApiError(2, "Login failed. No account in the result."));
        } else {
            callback.onSuccess("");
        }
        return true;
    }
}
