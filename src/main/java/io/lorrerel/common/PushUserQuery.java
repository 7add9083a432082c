package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.requestPushUser: the keys for registering the device with the push service.
 */
public class PushUserQuery {
    public static class PushUserResponse extends ApiObject {
        PushUserResponse(JSONObject json) { super(json); }
        public Credentials credentials() { return obj("credentials", Credentials::new); }
    }

    public static class Credentials extends ApiObject {
        Credentials(JSONObject json) { super(json); }
        public String accessKey() { return str("accessKey"); }
        public String secretKey() { return str("secretKey"); }
        public String serviceKey() { return str("serviceKey"); }
    }
}
