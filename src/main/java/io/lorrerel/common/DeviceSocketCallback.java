/*
 * Decides after login whether to register a socket with the shared SocketManager, using the
 * project id, the lower-cased store name and a socket value read from preferences, which is empty
 * when nothing is stored.
 */
package io.lorrerel.common;

import java.util.Locale;

class DeviceSocketCallback implements ApiCallback<SocketQuery.SocketResponse> {

    final LoginResultCallback loginCallback;

    DeviceSocketCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess(SocketQuery.SocketResponse response) {
        // Registration on success needs the active flag to be true; missing data or a missing flag
        // counts as inactive.
        boolean isSocket = false;
        if (response.getData() != null) {
            if (response.getData().getActive() != null) {
                isSocket = response.getData().getActive();
            }
        }
        if (isSocket) {
            SocketManager.getInstance().registerSocket(loginCallback.core.projectId, loginCallback.core.store.name().toLowerCase(Locale.ENGLISH), PrefsUtil.getString(loginCallback.core.context, "name_gamepotdevice", "key_socket", ""));
        }
    }

    @Override
    public void onError(ApiError error) {
        // A failed query still registers the socket.
        SocketManager.getInstance().registerSocket(loginCallback.core.projectId, loginCallback.core.store.name().toLowerCase(Locale.ENGLISH), PrefsUtil.getString(loginCallback.core.context, "name_gamepotdevice", "key_socket", ""));
    }
}
