/*
 * Keeps one web socket reference, opened on RestClient's shared OkHttpClient, behind a singleton
 * whose methods all synchronize on it. registerSocket sets the url and reopens the socket. start
 * opens it only when a url is set and no socket is held, and stop closes it and drops the
 * reference. Listener callbacks clear the field through closed, so a later start can reconnect.
 */
package io.lorrerel.common;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The device socket: once registered after login, a web socket to the project's socket server
 * stays open while the app is started (start on the activity's start, stop on its stop).
 */
public class SocketManager {
    private static final SocketManager instance = new SocketManager();
    private String url;
    private WebSocket socket;

    public static SocketManager getInstance() {
        return instance;
    }

    public synchronized void registerSocket(String projectId, String store, String socketUrl) {
        if (TextUtils.isEmpty(socketUrl)) {
            Logger.warn("socket url is empty. ignored");
            return;
        }
        // Closing the socket to the old url first lets start below open a fresh one; otherwise
        // start would return early because a socket is still held.
        stop();
        url = socketUrl + "?projectid=" + Uri.encode(projectId) + "&store=" + Uri.encode(store);
        start();
    }

    public synchronized void start() {
        // With no url yet, or a socket already held, start does nothing, so repeated activity
        // starts never open a second connection.
        if (url == null || socket != null) {
            return;
        }
        try {
            socket = RestClient.HTTP.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    Logger.debug("socket message - " + text);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    Logger.warn("socket failure - " + t);
                    closed(webSocket);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    closed(webSocket);
                }
            });
        } catch (IllegalArgumentException e) {
            // An unparsable url leaves socket null, so each later start tries again and logs
            // again.
            Logger.warn("socket url was wrong - " + url);
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close(1000, "stop");
            // Cleared at once, so a start straight after opens a new socket instead of waiting for
            // onClosed.
            socket = null;
        }
    }

    private synchronized void closed(WebSocket webSocket) {
        // Clears the field only when the closing socket is the current one, so a late onClosed or
        // onFailure from a socket that stop already replaced cannot drop its successor.
        if (socket == webSocket) {
            socket = null;
        }
    }
}
