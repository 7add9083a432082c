package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.logout; the caller reads nothing from it.
 */
public class LogoutMutation {
    public static class LogoutResponse extends ApiObject {
        LogoutResponse(JSONObject json) { super(json); }
    }
}
