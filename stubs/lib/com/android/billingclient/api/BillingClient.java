// Stands in for Google's Play Billing Library (com.android.billingclient:billing), over the Play
// Store app's stand-in (standin.StoreApp): unpaid unless a test calls payNextPurchase().
package com.android.billingclient.api;

import standin.StoreApp;

public class BillingClient extends StoreApp {
    private static final Account PLAY = new Account("GPA.");

    public BillingClient(Listener listener) {
        super(PLAY, listener);
    }

    /** Test hook: the next purchase screen is paid. */
    public static void payNextPurchase() {
        PLAY.payNext();
    }

    /** Test hook: the account buys the item in the Play Store app itself (e.g. with a promo code). */
    public static void purchaseOutsideApp(String productId) {
        PLAY.buy(productId, "");
    }
}
