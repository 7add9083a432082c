package io.lorrerel.common;

/**
 * Outcome of a purchase; the user may also cancel it.
 */
public interface PurchaseListener<T> extends Callback<T> {
    void onCancelled();
}
