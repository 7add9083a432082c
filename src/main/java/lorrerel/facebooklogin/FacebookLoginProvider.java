/*
 * Plugs Facebook Login into SignInScreenChannel. startSignIn opens its screen under the given
 * request code, and readResult counts the returned intent as handled when Facebook's LoginManager
 * gives back a non-null result. signOut logs out.
 */
package lorrerel.facebooklogin;

import android.app.Activity;
import android.content.Intent;

import app.login.SignInScreenChannel;
import app.login.UserInfo;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

/**
 * Facebook channel: signs in through Facebook Login; the session is the SDK's current access
 * token.
 */
public class FacebookLoginProvider extends SignInScreenChannel {

    @Override
    protected void startSignIn(Activity activity, int requestCode) {
        LoginManager.getInstance().logIn(activity, requestCode);
    }

    @Override
    protected void signOut(Activity activity) {
        LoginManager.getInstance().logOut(activity);
    }

    @Override
    protected UserInfo currentUser(Activity activity) {
        AccessToken token = AccessToken.getCurrentAccessToken(activity);
        // No current token means no user. Otherwise the UserInfo takes the token's user id, name,
        // email and token text, with an empty third field.
        return token == null ? null : new UserInfo(token.getUserId(), token.getName(), "", token.getEmail(), token.getToken());
    }

    @Override
    protected boolean readResult(Activity activity, Intent result) {
        return LoginManager.getInstance().onActivityResult(activity, result) != null;
    }
}
