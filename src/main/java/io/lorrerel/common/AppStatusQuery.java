package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.fetchAppStatus: the message shown with an update prompt.
 */
public class AppStatusQuery {
    public static class AppStatusResponse extends ApiObject {
        AppStatusResponse(JSONObject json) { super(json); }
        public Status appStatus() { return obj("appStatus", Status::new); }
    }

    public static class Status extends ApiObject {
        Status(JSONObject json) { super(json); }
        public String message() { return str("message"); }
    }
}
