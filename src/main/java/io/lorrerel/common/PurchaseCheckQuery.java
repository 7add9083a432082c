/*
 * Typed view of the purchase check reply: PurchaseCheckResponse opens the checkPurchase object,
 * and Check gives its result code and redirect url.
 */
package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.checkPurchase: result code 1 lets the purchase go on.
 */
public class PurchaseCheckQuery {
    public static class PurchaseCheckResponse extends ApiObject {
        PurchaseCheckResponse(JSONObject json) { super(json); }
        public Check checkPurchase() { return obj("checkPurchase", Check::new); }
    }

    public static class Check extends ApiObject {
        Check(JSONObject json) { super(json); }
        /**
         * Returned boxed, so check it for null before unboxing or comparing with ==.
         */
        public Integer resultCode() { return integer("resultCode"); }
        public String redirectUrl() { return str("redirectUrl"); }
    }
}
