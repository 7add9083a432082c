package io.lorrerel.common;

import android.app.Activity;

import tw.com.mycard.payment.MyCardPayment;

/**
 * MyCard payment on the Google store. The payment page is the redirect URL that checkPurchase
 * gives for the trade.
 */
class MyCardBilling extends StoreBilling {
    MyCardBilling(ApiClient apiClient, Activity activity, String projectId, PurchaseListener<PurchaseResult> listener) {
        super(activity, Payment.MYCARD, listener);
        store = new MyCardPayment(this);
    }

    @Override
    void launch(String productId, String payload) {
        // Each trade has its own page, so a page is used once.
        String page = redirectUrl;
        redirectUrl = null;
        ((MyCardPayment) store).startPayment(activity, page, productId, payload);
    }
}
