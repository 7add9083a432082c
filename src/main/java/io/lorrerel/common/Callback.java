package io.lorrerel.common;

/**
 * Outcome of a public call of the SDK: a value, or the error.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onError(ApiError error);
}
