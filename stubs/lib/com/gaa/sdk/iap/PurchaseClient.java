// Stands in for ONE store's in-app purchase library (com.gaa.sdk.iap), over the ONE store app's
// stand-in (standin.StoreApp): unpaid unless a test calls payNextPurchase().
package com.gaa.sdk.iap;

import standin.StoreApp;

public class PurchaseClient extends StoreApp {
    private static final Account ONE_STORE = new Account("ONE-");

    /** The key checks the store's signatures; the stand-in signs nothing, so it is not kept. */
    public PurchaseClient(String base64PublicKey, Listener listener) {
        super(ONE_STORE, listener);
    }

    /** Test hook: the next payment screen is paid. */
    public static void payNextPurchase() {
        ONE_STORE.payNext();
    }
}
