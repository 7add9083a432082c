package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.fetchDeviceSocket: whether the device socket is on for the project.
 */
public class SocketQuery {
    public static class SocketResponse extends ApiObject {
        SocketResponse(JSONObject json) { super(json); }
        public Data getData() { return obj("data", Data::new); }
    }

    public static class Data extends ApiObject {
        Data(JSONObject json) { super(json); }
        public Boolean getActive() { return bool("active"); }
    }
}
