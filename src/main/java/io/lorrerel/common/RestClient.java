/*
 * request turns a string map into a JSON object and hands it to send. send builds a POST, lets
 * addHeaders stamp it with LorreRelCore's device and project ids, and enqueues it on one shared
 * OkHttpClient. A bad url, a failure and a reply all go through deliver, which posts the outcome
 * to the main looper. Subclasses change only addHeaders.
 */
package io.lorrerel.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the SDK's small HTTP clients (licence, plugin, push service, Apple sign-in): each call
 * POSTs JSON to domain + path off the main thread, and the reply body reaches the callback on the
 * main looper. HTTP errors come as ApiError(status, body), no connection as ApiError(0, text).
 */
public class RestClient {
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves every instance and SocketManager's web socket, so they share OkHttp's
     * connection pool and dispatcher threads.
     */
    static final OkHttpClient HTTP = new OkHttpClient();
    private final String domain;
    private final boolean isMock;

    public RestClient(String domain, boolean isMock) {
        // Trailing slashes are stripped, so a domain ending in "/" or "//" joins a path that
        // starts with "/" using a single slash.
        this.domain = domain == null ? "" : domain.replaceAll("/+$", "");
        this.isMock = isMock;
    }

    public void request(String path, Map<String, String> params, Callback<String> callback) {
        // A null map still sends "{}", not an empty body.
        send(path, params == null ? "{}" : new JSONObject(params).toString(), callback);
    }

    public void send(final String path, String jsonBody, final Callback callback) {
        if (isMock) {
            Logger.debug("request " + domain + path + " - " + jsonBody);
        }
        Request.Builder builder;
        try {
            // OkHttp throws IllegalArgumentException for a url it cannot parse. That error is
            // turned into ApiError(0) through the callback instead of reaching the caller.
            builder = new Request.Builder().url(domain + path).post(RequestBody.create(jsonBody, JSON));
        } catch (IllegalArgumentException e) {
            deliver(callback, null, new ApiError(0, "wrong url: " + domain + path));
            return;
        }
        LorreRelCore core = LorreRelCore.getInstance();
        // The ids are read when each request is sent. With the base addHeaders, ids the core does
        // not have yet go out as empty header values.
        addHeaders(builder, core.getDeviceId(), core.getProjectId());
        HTTP.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, new ApiError(0, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept in this local for both the
                // log and the callback.
                String body = response.body() == null ? "" : response.body().string();
                if (isMock) {
                    Logger.debug("reply " + path + " " + response.code() + " - " + body);
                }
                if (response.isSuccessful()) {
                    deliver(callback, body, null);
                } else {
                    // Any status outside 200–299 reaches onError with that status and the raw body
                    // text.
                    deliver(callback, null, new ApiError(response.code(), body));
                }
            }
        });
    }

    /**
     * Adds the device id and the project id to each request; subclasses may add their own.
     */
    protected void addHeaders(Request.Builder builder, String xdid, String projectId) {
        builder.header("xdid", xdid == null ? "" : xdid);
        builder.header("projectid", projectId == null ? "" : projectId);
    }

    private static void deliver(final Callback callback, final String body, final ApiError error) {
        if (callback == null) {
            return;
        }
        // deliver runs on OkHttp's worker thread, or on the caller's thread for a bad url. Either
        // way, the callback runs on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
