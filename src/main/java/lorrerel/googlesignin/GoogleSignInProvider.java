/*
 * Plugs Google Sign-In into SignInScreenChannel. startSignIn launches the client's sign-in intent
 * for a result under the given request code, signOut signs the client out, and the other two
 * methods read the account back.
 */
package lorrerel.googlesignin;

import android.app.Activity;
import android.content.Intent;

import app.login.SignInScreenChannel;
import app.login.UserInfo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google channel: signs in through Google Sign-In; the session is the library's last signed-in
 * account.
 */
public class GoogleSignInProvider extends SignInScreenChannel {

    @Override
    protected void startSignIn(Activity activity, int requestCode) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity).getSignInIntent(), requestCode);
    }

    @Override
    protected void signOut(Activity activity) {
        GoogleSignIn.getClient(activity).signOut();
    }

    @Override
    protected UserInfo currentUser(Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // Built from the last signed-in account, with the id token as the session token; no
        // account gives null.
        return account == null ? null : new UserInfo(account.getId(), account.getDisplayName(), "", account.getEmail(), account.getIdToken());
    }

    @Override
    protected boolean readResult(Activity activity, Intent result) {
        // Reports the result as read whenever an account comes back from the intent.
        return GoogleSignIn.getSignedInAccountFromIntent(activity, result) != null;
    }
}
