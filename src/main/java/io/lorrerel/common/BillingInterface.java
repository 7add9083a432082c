package io.lorrerel.common;

import android.content.Intent;

/**
 * The store billing that setupBilling builds. One purchase runs at a time (isProcessing); a paid
 * one is reported to the server, consumed and told to the PurchaseListener.
 */
public interface BillingInterface {
    void purchase(String productId, String extInfo, String extra1, String extra2, String extra3);

    /**
     * Buys productId again to settle the voided purchase whose token is given.
     */
    void purchaseVoided(String token, String productId);

    /**
     * Finishes the purchases the store holds paid but not yet reported.
     */
    void queryPurchases();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void release();

    boolean isProcessing();

    void setProcessing(boolean processing);

    void setRedirectUrl(String url);

    /**
     * The store's items with prices, or null when the store gives none.
     */
    PurchaseDetailList getPurchaseDetailList();
}
