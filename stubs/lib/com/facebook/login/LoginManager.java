// Stand-in for the Facebook Login SDK's LoginManager: the login screen is asked for by intent, and
// the account comes in the intent that screen returns (extras "userId", "token", "name", "email",
// supplied by a test or a run). It becomes the current AccessToken, kept in preferences.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;

public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), requestCode);
    }

    /** The token in a login result, kept as the current one; null if the result has none. */
    public AccessToken onActivityResult(Context context, Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra("userId")) || TextUtils.isEmpty(data.getStringExtra("token"))) {
            return null;
        }
        AccessToken.prefs(context).edit()
                .putString("userId", data.getStringExtra("userId"))
                .putString("token", data.getStringExtra("token"))
                .putString("name", data.getStringExtra("name"))
                .putString("email", data.getStringExtra("email"))
                .apply();
        return AccessToken.getCurrentAccessToken(context);
    }

    public void logOut(Context context) {
        AccessToken.prefs(context).edit().clear().apply();
    }
}
