package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.redeemCoupon; the caller reads nothing from it.
 */
public class CouponMutation {
    public static class CouponResponse extends ApiObject {
        CouponResponse(JSONObject json) { super(json); }
    }
}
