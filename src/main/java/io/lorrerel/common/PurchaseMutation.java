package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.requestPurchase; the caller reads nothing from it.
 */
public class PurchaseMutation {
    public static class PurchaseResponse extends ApiObject {
        PurchaseResponse(JSONObject json) { super(json); }
    }
}
