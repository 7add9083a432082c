package io.lorrerel.common;

import android.app.Activity;

import com.gaa.sdk.iap.PurchaseClient;

/**
 * ONE store billing, with the project's public key for the store's signatures.
 */
class OneStoreBilling extends StoreBilling {
    OneStoreBilling(Activity activity, String publicKey, PurchaseListener<PurchaseResult> listener) {
        super(activity, Payment.NONE, listener);
        store = new PurchaseClient(publicKey, this);
    }
}
