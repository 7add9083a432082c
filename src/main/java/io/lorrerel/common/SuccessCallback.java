package io.lorrerel.common;

/**
 * Outcome of a call that has no value to report.
 */
public interface SuccessCallback {
    void onSuccess();

    void onError(ApiError error);
}
