package io.lorrerel.common;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

/**
 * Google Play billing, for the Google store with payment GOOGLE or none.
 */
class GoogleBilling extends StoreBilling {
    GoogleBilling(Activity activity, String publicKey, PurchaseListener<PurchaseResult> listener) {
        super(activity, Payment.GOOGLE, listener);
        store = new BillingClient(this);
    }
}
