package io.lorrerel.common;

/**
 * Result of one ApiClient request: the parsed reply, or the error.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(ApiError error);
}
