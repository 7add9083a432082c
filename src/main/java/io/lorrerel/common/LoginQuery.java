package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.signIn: the member's token and its push and consent settings.
 */
public class LoginQuery {
    public static class LoginResponse extends ApiObject {
        LoginResponse(JSONObject json) { super(json); }
        public Data getData() { return obj("data", Data::new); }
    }

    public static class Data extends ApiObject {
        Data(JSONObject json) { super(json); }
        public String getToken() { return str("token"); }
        public PushStatusQuery.PushSettings getMember() { return obj("member", PushStatusQuery.PushSettings::new); }
    }
}
