// Stand-in for the Facebook SDK's AccessToken; it also carries the name and e-mail of the user's
// profile.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private final String userId, token, name, email;

    private AccessToken(SharedPreferences p) {
        userId = p.getString("userId", "");
        token = p.getString("token", "");
        name = p.getString("name", "");
        email = p.getString("email", "");
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("facebooklogin", Context.MODE_PRIVATE);
    }

    /**
     * Reads this stub's preferences through a Context, while the SDK's getCurrentAccessToken()
     * takes no argument.
     */
    public static AccessToken getCurrentAccessToken(Context context) {
        SharedPreferences p = prefs(context);
        return p.contains("token") ? new AccessToken(p) : null;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
