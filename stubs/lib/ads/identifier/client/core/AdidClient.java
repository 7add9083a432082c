// Stand-in for the advertising-id library's client: there is no ad service here, so each install
// gets one random id (kept in its own preferences) and tracking is not limited.
package ads.identifier.client.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import ads.identifier.client.core.listener.AdidListener;

public class AdidClient {
    public static void fetch(Context context, AdidListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("adid_stub", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            prefs.edit().putString("adid", adid).apply();
        }
        listener.onAdidReady(adid, false);
    }
}
