package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.requestAgreeCheck: its token is shown with an update prompt.
 */
public class AgreeCheckQuery {
    public static class AgreeCheckResponse extends ApiObject {
        AgreeCheckResponse(JSONObject json) { super(json); }
        public Data getData() { return obj("data", Data::new); }
    }

    public static class Data extends ApiObject {
        Data(JSONObject json) { super(json); }
        public String getToken() { return str("token"); }
    }
}
