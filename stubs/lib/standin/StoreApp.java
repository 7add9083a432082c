// Stands in for the store app on the device that each billing library's stand-in talks to (Play
// Billing, ONE store IAP, Samsung IAP, MyCard): its payment screen and the purchases it holds paid
// and not yet consumed. Nothing is charged here: a payment screen is paid only after a test calls
// its library's payNextPurchase(), otherwise it ends cancelled; an item held unconsumed can't be
// bought again. Answers come on the main thread, as from the store's screen.
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StoreApp {
    public static final int OK = 0, USER_CANCELED = 1, ERROR = 6, ITEM_ALREADY_OWNED = 7;

    public interface Listener {
        void onPurchase(int responseCode, Purchase purchase);
    }

    public static class Purchase {
        public final String orderId, productId, payload, purchaseToken = UUID.randomUUID().toString();

        Purchase(String orderId, String productId, String payload) {
            this.orderId = orderId;
            this.productId = productId;
            this.payload = payload;
        }

        public String getOriginalJson() {
            try {
                return new JSONObject().put("orderId", orderId).put("productId", productId)
                        .put("purchaseToken", purchaseToken).put("payload", payload).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One store's account: the purchases it holds, and whether a test paid the next screen. */
    public static class Account {
        private final String orderPrefix;
        private final List<Purchase> held = new ArrayList<>();
        private boolean payNext;
        private int orders;

        public Account(String orderPrefix) {
            this.orderPrefix = orderPrefix;
        }

        public synchronized void payNext() {
            payNext = true;
        }

        public synchronized Purchase buy(String productId, String payload) {
            Purchase purchase = new Purchase(orderPrefix + (++orders), productId, payload);
            held.add(purchase);
            return purchase;
        }

        /** Each payment screen uses up the test's payment, whatever its answer. */
        private synchronized int answer(String productId) {
            boolean paid = payNext;
            payNext = false;
            if (held.stream().anyMatch(p -> p.productId.equals(productId))) {
                return ITEM_ALREADY_OWNED;
            }
            return paid ? OK : USER_CANCELED;
        }
    }

    private final Account account;
    private Listener listener;

    protected StoreApp(Account account, Listener listener) {
        this.account = account;
        this.listener = listener;
    }

    public void launchPurchase(Activity activity, String productId, String payload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int code = account.answer(productId);
            Purchase purchase = code == OK ? account.buy(productId, payload) : null;
            if (listener != null) {
                listener.onPurchase(code, purchase);
            }
        });
    }

    public List<Purchase> queryPurchases() {
        synchronized (account) {
            return new ArrayList<>(account.held);
        }
    }

    public void consume(String purchaseToken) {
        synchronized (account) {
            account.held.removeIf(p -> p.purchaseToken.equals(purchaseToken));
        }
    }

    /** Later answers of the store are no longer delivered. */
    public void endConnection() {
        listener = null;
    }

    protected void fail() {
        synchronized (account) {
            account.payNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPurchase(ERROR, null);
            }
        });
    }
}
