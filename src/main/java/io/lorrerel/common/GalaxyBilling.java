/*
 * Galaxy Store billing: it registers with the StoreBilling base under Payment.NONE and sets the
 * base's store to an IapHelper bound to this instance.
 */
package io.lorrerel.common;

import android.app.Activity;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;

/**
 * Galaxy Store billing.
 */
class GalaxyBilling extends StoreBilling {
    GalaxyBilling(Activity activity, String projectId, Store store, ApiClient apiClient, PurchaseListener<PurchaseResult> listener) {
        super(activity, Payment.NONE, listener);
        this.store = new IapHelper(this);
    }
}
