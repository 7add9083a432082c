package io.lorrerel.common;

/**
 * Outcome of the app status check: go ahead, error, maintenance or update.
 */
public interface StatusListener extends SetupListener {
    void onSuccess();

    void onError(ApiError error);
}
