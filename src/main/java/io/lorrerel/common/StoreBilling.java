package io.lorrerel.common;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;

import standin.StoreApp;

/**
 * What the store billings share: a purchase goes through the store's payment screen; a paid one
 * is reported to the server through the core, consumed, and told to the listener. The store's
 * paid purchases that were not consumed are finished the same way by queryPurchases.
 */
abstract class StoreBilling implements BillingInterface, StoreApp.Listener {
    final Activity activity;
    private final Payment source;
    private final PurchaseListener<PurchaseResult> listener;
    StoreApp store;
    String redirectUrl;
    private boolean processing;

    StoreBilling(Activity activity, Payment source, PurchaseListener<PurchaseResult> listener) {
        this.activity = activity;
        this.source = source;
        this.listener = listener;
    }

    /**
     * Opens the store's payment screen; its answer comes to onPurchase. The payload comes back
     * with the purchase.
     */
    void launch(String productId, String payload) {
        store.launchPurchase(activity, productId, payload);
    }

    @Override
    public void purchase(String productId, String extInfo, String extra1, String extra2, String extra3) {
        launch(productId, payload(extInfo, extra1, extra2, extra3, ""));
    }

    @Override
    public void purchaseVoided(String token, String productId) {
        processing = true;
        launch(productId, payload("", "", "", "", token));
    }

    @Override
    public void queryPurchases() {
        for (StoreApp.Purchase purchase : store.queryPurchases()) {
            finish(purchase);
        }
    }

    @Override
    public void onPurchase(int responseCode, StoreApp.Purchase purchase) {
        Logger.debug("store answered " + responseCode);
        if (responseCode == StoreApp.OK) {
            finish(purchase);
            return;
        }

        processing = false;
        if (listener != null) {
            if (responseCode == StoreApp.USER_CANCELED) {
                listener.onCancelled();
            } else {
                listener.onError(new ApiError(5000, "store error " + responseCode));
            }
        }
    }

    /**
     * Reports the paid purchase (as the settling of a voided one when its payload holds that
     * token), then consumes it and tells the listener. A purchase the server did not take stays
     * paid in the store for the next queryPurchases.
     */
    private void finish(final StoreApp.Purchase purchase) {
        final String[] info = new String[5];
        try {
            JSONArray values = new JSONArray(purchase.payload);
            for (int i = 0; i < info.length; i++) {
                info[i] = values.optString(i);
            }
        } catch (JSONException e) {
            // Bought outside the app: no extra info.
            Arrays.fill(info, "");
        }

        PurchaseDetailList.Item item = null;
        PurchaseDetailList items = LorreRelCore.getInstance().getPurchaseDetailList();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (purchase.productId.equals(items.get(i).getProductId())) {
                item = items.get(i);
            }
        }
        final String currency = item == null ? "" : item.getCurrency();
        final String productName = item == null ? "" : item.getProductName();
        final double amount = item == null ? 0 : item.getPriceValue();
        final String price = String.valueOf(amount);

        Callback<String> reported = new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                store.consume(purchase.purchaseToken);
                processing = false;

                PurchaseResult paid = new PurchaseResult(info[0], "", purchase.getOriginalJson());
                paid.setOrderId(purchase.orderId);
                paid.setProductId(purchase.productId);
                paid.setProductName(productName);
                paid.setPrice(price);
                paid.setCurrency(currency);
                paid.setServerId(info[1]);
                paid.setPlayerId(info[2]);
                paid.setEtc(info[3]);
                if (listener != null) {
                    listener.onSuccess(paid);
                }
            }

            @Override
            public void onError(ApiError error) {
                processing = false;
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        if (info[4].isEmpty()) {
            LorreRelCore.getInstance().requestPurchase(source, price, purchase.productId, purchase.orderId, currency, info[0], productName, amount, 0, info[3], reported);
        } else {
            LorreRelCore.getInstance().requestVoidedPurchase(source, info[4], purchase.orderId, price, currency, info[0], purchase.productId, productName, amount, 0, info[3], reported);
        }
    }

    private static String payload(String... values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value == null ? "" : value);
        }
        return array.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The stores answer through onPurchase, not through activity results.
    }

    @Override
    public void release() {
        store.endConnection();
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    @Override
    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    @Override
    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    /**
     * The stores here give no prices, so the core returns the server's item list.
     */
    @Override
    public PurchaseDetailList getPurchaseDetailList() {
        return null;
    }
}
