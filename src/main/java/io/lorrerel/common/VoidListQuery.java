/*
 * Typed readers over the voided-list reply, nested as response, voided, item and purchase.
 * VoidDialog reads count and items to decide whether anything is left, and each purchase's
 * productId, orderId and token to build its rows.
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reply of ApiClient.fetchVoidedList: the member's voided purchases still to be settled.
 */
public class VoidListQuery {
    public static class VoidListResponse extends ApiObject {
        VoidListResponse(JSONObject json) { super(json); }
        public Voided voided() { return obj("voided", Voided::new); }
    }

    public static class Voided extends ApiObject {
        Voided(JSONObject json) { super(json); }
        /**
         * optInt gives 0 when count is missing or not a number, which VoidDialog then treats as
         * nothing left to settle.
         */
        public int count() { return json.optInt("count"); }
        public List<VoidItem> items() { return list("items", VoidItem::new); }
    }

    public static class VoidItem extends ApiObject {
        VoidItem(JSONObject json) { super(json); }
        public Purchase purchase() { return obj("purchase", Purchase::new); }
    }

    public static class Purchase extends ApiObject {
        Purchase(JSONObject json) { super(json); }
        public String productId() { return str("productId"); }
        public String orderId() { return str("orderId"); }
        public String token() { return str("token"); }
    }
}
