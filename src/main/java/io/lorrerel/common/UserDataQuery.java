package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.fetchUserData: the signed-in member's user data as JSON text.
 */
public class UserDataQuery {
    public static class UserDataResponse extends ApiObject {
        public final Data data;

        UserDataResponse(JSONObject json) {
            super(json);
            data = obj("data", Data::new);
        }
    }

    public static class Data extends ApiObject {
        public final String userData;

        Data(JSONObject json) {
            super(json);
            userData = str("userData");
        }
    }
}
