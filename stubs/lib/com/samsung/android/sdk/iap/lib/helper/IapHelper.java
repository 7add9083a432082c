// Stands in for Samsung's in-app purchase library (Galaxy Store), over the Galaxy Store app's
// stand-in (standin.StoreApp): unpaid unless a test calls payNextPurchase().
package com.samsung.android.sdk.iap.lib.helper;

import standin.StoreApp;

public class IapHelper extends StoreApp {
    private static final Account GALAXY_STORE = new Account("TPMTID");

    public IapHelper(Listener listener) {
        super(GALAXY_STORE, listener);
    }

    /** Test hook: the next payment screen is paid. */
    public static void payNextPurchase() {
        GALAXY_STORE.payNext();
    }
}
