package io.lorrerel.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's push flags and consent, as signIn and updatePushSettings return them.
 */
public class PushStatusQuery {
    public static class PushSettings extends ApiObject {
        PushSettings(JSONObject json) { super(json); }
        public Boolean push() { return bool("push"); }
        public Boolean nightPush() { return bool("nightPush"); }
        public Boolean adPush() { return bool("adPush"); }
        public Consent getConsent() { return obj("consent", Consent::new); }
    }

    public static class Consent extends ApiObject {
        /** The agreed category ids, null when the reply has none. */
        public final List<String> categories;

        Consent(JSONObject json) {
            super(json);
            JSONArray array = json.optJSONArray("categories");
            categories = array == null ? null : new ArrayList<String>();
            for (int i = 0; array != null && i < array.length(); i++) {
                categories.add(array.optString(i));
            }
        }
    }
}
