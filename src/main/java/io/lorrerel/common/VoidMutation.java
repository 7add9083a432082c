package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.requestVoidedPurchase; the caller reads nothing from it.
 */
public class VoidMutation {
    public static class VoidResponse extends ApiObject {
        VoidResponse(JSONObject json) { super(json); }
    }
}
