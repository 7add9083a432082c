// Stand-in for Google Sign-In (play-services-auth): the sign-in screen is asked for by intent, and
// the account comes in the intent that screen returns (extras "id", "displayName", "email",
// "idToken", supplied by a test or a run). The last signed-in account is kept in preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GoogleSignIn {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("googlesignin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Context context) {
        return new GoogleSignInClient(context);
    }

    /** The account in a sign-in result, kept as the last signed-in one; null if the result has none. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Context context, Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra("id"))) {
            return null;
        }
        prefs(context).edit()
                .putString("id", data.getStringExtra("id"))
                .putString("displayName", data.getStringExtra("displayName"))
                .putString("email", data.getStringExtra("email"))
                .putString("idToken", data.getStringExtra("idToken"))
                .apply();
        return getLastSignedInAccount(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        if (!p.contains("id")) {
            return null;
        }
        return new GoogleSignInAccount(p.getString("id", ""), p.getString("displayName", ""), p.getString("email", ""), p.getString("idToken", ""));
    }
}
