/*
 * Wraps the GDPR settings reply: GdprData.gdpr() gives the agree id, GDPR type, and the country
 * and category arrays.
 */
package io.lorrerel.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of ApiClient.fetchGdprData: the project's consent (GDPR) settings.
 */
public class GdprQuery {
    public static class GdprData extends ApiObject {
        GdprData(JSONObject json) { super(json); }
        public Gdpr gdpr() { return obj("gdpr", Gdpr::new); }
    }

    public static class Gdpr extends ApiObject {
        Gdpr(JSONObject json) { super(json); }
        /**
         * Both ints fall back to -1 when missing, as ConsentResult does; the two arrays are null
         * when their key is absent.
         */
        public int agreeId() { return json.optInt("agreeId", -1); }
        public int gdprType() { return json.optInt("gdprType", -1); }
        public JSONArray countries() { return json.optJSONArray("countries"); }
        public JSONArray categories() { return json.optJSONArray("categories"); }
    }
}
