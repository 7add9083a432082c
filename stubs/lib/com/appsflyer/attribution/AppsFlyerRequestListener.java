// Stands in for the AppsFlyer SDK's request listener (com.appsflyer:af-android-sdk).
package com.appsflyer.attribution;

import androidx.annotation.NonNull;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, @NonNull String errorDesc);
}
