// Stands in for MyCard's payment library, over the stand-in of its payment screen
// (standin.StoreApp): the screen opens only on the payment page the server gave for the trade,
// and is unpaid unless a test calls payNextPurchase().
package tw.com.mycard.payment;

import android.app.Activity;
import android.text.TextUtils;

import standin.StoreApp;

public class MyCardPayment extends StoreApp {
    private static final Account MYCARD = new Account("MC");

    public MyCardPayment(Listener listener) {
        super(MYCARD, listener);
    }

    public void startPayment(Activity activity, String paymentUrl, String productId, String payload) {
        if (TextUtils.isEmpty(paymentUrl)) {
            fail();
        } else {
            launchPurchase(activity, productId, payload);
        }
    }

    /** Test hook: the next payment is paid. */
    public static void payNextPurchase() {
        MYCARD.payNext();
    }
}
