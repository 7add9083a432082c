/*
 * Sends each API operation as a JSON POST to one base URL and returns the parsed reply or an
 * ApiError on the main thread. Every public method only names an operation, the reply type's
 * constructor and its variables, then hands them to post. post builds the body on the caller's
 * thread, runs the HTTP call on one shared worker thread, and posts the outcome to the main
 * looper. The token field is shared by all calls on an instance: a successful signIn sets it and a
 * successful logout clears it, so requests queued after those see the new value.
 */
package io.lorrerel.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The game's API server. Each call is one POST of {"operation": name, "variables": {...}} to the
 * base URL, run off the main thread; the reply (or the server's error code and message) reaches
 * the callback on the main looper. The token of the last signIn goes with later requests.
 */
public class ApiClient {
    /**
     * A single daemon thread shared by every ApiClient instance, so requests from all clients run
     * one after another in submission order, and this thread does not hold up the exit of the JVM.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ApiClient");
        thread.setDaemon(true);
        return thread;
    });

    private final String baseUrl;
    /**
     * Bound to the main looper, so every callback runs on the UI thread no matter which thread
     * called the public method.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside post's worker task; volatile makes each write visible to later
     * reads. While it is null, requests go without an Authorization header.
     */
    private volatile String token;

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void fetchInitialize(String projectId, String store, ApiCallback<InitializeQuery.InitializeData> callback) {
        post("fetchInitialize", InitializeQuery.InitializeData::new, callback, "projectId", projectId, "store", store);
    }

    public void fetchGdprData(String projectId, ApiCallback<GdprQuery.GdprData> callback) {
        post("fetchGdprData", GdprQuery.GdprData::new, callback, "projectId", projectId);
    }

    public void fetchAppStatus(String projectId, String store, ApiCallback<AppStatusQuery.AppStatusResponse> callback) {
        post("fetchAppStatus", AppStatusQuery.AppStatusResponse::new, callback, "projectId", projectId, "store", store);
    }

    public void requestAppStatus(String projectId, String store, ApiCallback<AppStatus.StatusResponse> callback) {
        post("requestAppStatus", AppStatus.StatusResponse::new, callback, "projectId", projectId, "store", store);
    }

    public void requestAgreeCheck(String projectId, String store, ApiCallback<AgreeCheckQuery.AgreeCheckResponse> callback) {
        post("requestAgreeCheck", AgreeCheckQuery.AgreeCheckResponse::new, callback, "projectId", projectId, "store", store);
    }

    public void fetchNcpProject(String projectId, ApiCallback<NcpProjectQuery.NcpResponse> callback) {
        post("fetchNcpProject", NcpProjectQuery.NcpResponse::new, callback, "projectId", projectId);
    }

    public void fetchUrls(String projectId, ApiCallback<UrlsQuery.UrlResponse> callback) {
        post("fetchUrls", UrlsQuery.UrlResponse::new, callback, "projectId", projectId);
    }

    public void fetchItems(String projectId, String type, String idField, String store, ApiCallback<ItemsQuery.ItemsResponse> callback) {
        post("fetchItems", ItemsQuery.ItemsResponse::new, callback, "projectId", projectId, "type", type, "idField", idField, "store", store);
    }

    public void fetchNotice(String projectId, String store, ApiCallback<NoticeQuery.NoticeResponse> callback) {
        post("fetchNotice", NoticeQuery.NoticeResponse::new, callback, "projectId", projectId, "store", store);
    }

    /**
     * Sends an empty variables object; the bearer token, if one is set, is the only other thing
     * that goes with it.
     */
    public void fetchMember(ApiCallback<MemberQuery.MemberResponse> callback) {
        post("fetchMember", MemberQuery.MemberResponse::new, callback);
    }

    public void fetchUserData(ApiCallback<UserDataQuery.UserDataResponse> callback) {
        post("fetchUserData", UserDataQuery.UserDataResponse::new, callback);
    }

    public void createMember(String projectId, String store, String socialId, String password, ApiCallback<CreateMemberMutation.Data> callback) {
        post("createMember", CreateMemberMutation.Data::new, callback, "projectId", projectId, "store", store, "socialId", socialId, "password", password);
    }

    /**
     * On HTTP 200, post stores data.token from this reply for later requests; a 200 reply without
     * it ends in an error with code 0 instead of onSuccess, and the old token is kept.
     */
    public void signIn(String projectId, String memberId, String store, String socialId, String password, ApiCallback<LoginQuery.LoginResponse> callback) {
        post("signIn", LoginQuery.LoginResponse::new, callback, "projectId", projectId, "memberId", memberId, "store", store, "socialId", socialId, "password", password);
    }

    public void loginThirdParty(String projectId, String store, String userId, ApiCallback<MemberQuery.MemberResponse> callback) {
        post("loginThirdParty", MemberQuery.MemberResponse::new, callback, "projectId", projectId, "store", store, "userId", userId);
    }

    public void linkByUser(String projectId, String socialId, String provider, ApiCallback<ProfileQuery.ProfileResponse> callback) {
        post("linkByUser", ProfileQuery.ProfileResponse::new, callback, "projectId", projectId, "socialId", socialId, "provider", provider);
    }

    public void createLinking(String projectId, String memberId, String socialId, String password, String provider, String channelId, ApiCallback<LinkQuery.LinkResponse> callback) {
        post("createLinking", LinkQuery.LinkResponse::new, callback, "projectId", projectId, "memberId", memberId, "socialId", socialId, "password", password, "provider", provider, "channelId", channelId);
    }

    public void updateLinking(String projectId, String memberId, String socialId, String accessToken, String nickname, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("updateLinking", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "memberId", memberId, "socialId", socialId, "accessToken", accessToken, "nickname", nickname);
    }

    /**
     * A successful logout clears the token, so later requests carry no Authorization header; on
     * any error the token stays.
     */
    public void logout(String projectId, String memberId, String store, ApiCallback<LogoutMutation.LogoutResponse> callback) {
        post("logout", LogoutMutation.LogoutResponse::new, callback, "projectId", projectId, "memberId", memberId, "store", store);
    }

    public void withdrawMember(String projectId, String memberId, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("withdrawMember", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "memberId", memberId);
    }

    public void redeemCoupon(String coupon, String projectId, String store, String userData, ApiCallback<CouponMutation.CouponResponse> callback) {
        post("redeemCoupon", CouponMutation.CouponResponse::new, callback, "coupon", coupon, "projectId", projectId, "store", store, "userData", userData);
    }

    public void checkPurchase(String projectId, String store, String payment, String productId, String hash, ApiCallback<PurchaseCheckQuery.PurchaseCheckResponse> callback) {
        post("checkPurchase", PurchaseCheckQuery.PurchaseCheckResponse::new, callback, "projectId", projectId, "store", store, "payment", payment, "productId", productId, "hash", hash);
    }

    /**
     * amount and purchaseType go into the JSON as numbers, while price stays a string, because
     * JSONObject.wrap keeps each value's type.
     */
    public void requestPurchase(String projectId, String price, String currency, String productId, String orderId, String store, String userData, String paymentSource,
                                String productName, double amount, int purchaseType, String etc, ApiCallback<PurchaseMutation.PurchaseResponse> callback) {
        post("requestPurchase", PurchaseMutation.PurchaseResponse::new, callback, "projectId", projectId, "price", price, "currency", currency, "productId", productId,
                "orderId", orderId, "store", store, "userData", userData, "paymentSource", paymentSource, "productName", productName, "amount", amount,
                "purchaseType", purchaseType, "etc", etc);
    }

    /**
     * The token argument is sent as the variable "token" and does not change the bearer token
     * field.
     */
    public void requestVoidedPurchase(String projectId, String token, String orderId, String userData, String price, String currency, String store, String productId,
                                      String paymentSource, String productName, double amount, int purchaseType, String etc, ApiCallback<VoidMutation.VoidResponse> callback) {
        post("requestVoidedPurchase", VoidMutation.VoidResponse::new, callback, "projectId", projectId, "token", token, "orderId", orderId, "userData", userData,
                "price", price, "currency", currency, "store", store, "productId", productId, "paymentSource", paymentSource, "productName", productName,
                "amount", amount, "purchaseType", purchaseType, "etc", etc);
    }

    public void fetchVoidedList(String projectId, String memberId, ApiCallback<VoidListQuery.VoidListResponse> callback) {
        post("fetchVoidedList", VoidListQuery.VoidListResponse::new, callback, "projectId", projectId, "memberId", memberId);
    }

    /**
     * The three flags are sent as JSON booleans.
     */
    public void updatePushSettings(String projectId, String deviceToken, boolean push, boolean nightPush, boolean adPush, ApiCallback<PushSettingsMutation.PushSettingsResponse> callback) {
        post("updatePushSettings", PushSettingsMutation.PushSettingsResponse::new, callback, "projectId", projectId, "deviceToken", deviceToken, "push", push, "nightPush", nightPush, "adPush", adPush);
    }

    public void requestPushUser(String projectId, String method, String path, ApiCallback<PushUserQuery.PushUserResponse> callback) {
        post("requestPushUser", PushUserQuery.PushUserResponse::new, callback, "projectId", projectId, "method", method, "path", path);
    }

    public void fetchDeviceSocket(String projectId, ApiCallback<SocketQuery.SocketResponse> callback) {
        post("fetchDeviceSocket", SocketQuery.SocketResponse::new, callback, "projectId", projectId);
    }

    public void setDeviceInfo(String projectId, String os, String osVersion, String model, String appVersion, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("setDeviceInfo", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "os", os, "osVersion", osVersion, "model", model, "appVersion", appVersion);
    }

    public void updateAdid(String projectId, String adid, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("updateAdid", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "adid", adid);
    }

    /**
     * categoryIds is a List, which JSONObject.wrap turns into a JSON array.
     */
    public void updateGdprAgree(String projectId, int agreeId, List<String> categoryIds, String agreedAt, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("updateGdprAgree", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "agreeId", agreeId, "categoryIds", categoryIds, "agreedAt", agreedAt);
    }

    public void setGdpr(String projectId, int gdprType, List<String> countries, String detail, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("setGdpr", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "gdprType", gdprType, "countries", countries, "detail", detail);
    }

    public void updateAgreeSettings(String projectId, boolean terms, boolean privacy, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("updateAgreeSettings", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "terms", terms, "privacy", privacy);
    }

    public void setAgree(String projectId, boolean terms, boolean privacy, ApiCallback<DeviceUpdateQuery.SimpleResponse> callback) {
        post("setAgree", DeviceUpdateQuery.SimpleResponse::new, callback, "projectId", projectId, "terms", terms, "privacy", privacy);
    }

    /** Sends one operation; the variables come as name, value pairs. */
    private <T> void post(final String operation, final ApiObject.Of<T> type, final ApiCallback<T> callback, Object... variables) {
        // The body is built before the task is queued, so the variables are read on the caller's
        // thread; if building throws, the error is only logged and the request still goes out with
        // whatever the body holds by then.
        final JSONObject body = new JSONObject();
        try {
            JSONObject values = new JSONObject();
            // Reads variables in pairs, with the name at i and the value at i + 1: ("projectId",
            // "p1", "store", "s1") gives {"projectId":"p1","store":"s1"}. An odd count throws at i
            // + 1, and the catch below logs it.
            for (int i = 0; i < variables.length; i += 2) {
                // JSONObject.wrap turns null into JSON null and Lists into arrays, and leaves
                // strings, numbers and booleans as they are, so a null value is still sent under
                // its name.
                values.put((String) variables[i], JSONObject.wrap(variables[i + 1]));
            }
            body.put("operation", operation).put("variables", values);
        } catch (Exception e) {
            Logger.exception("request body error", e);
        }

        EXECUTOR.execute(() -> {
            T result = null;
            ApiError error = null;
            try {
                // RestClient supplies the JSON media type for the body and the shared HTTP client
                // used below.
                Request.Builder request = new Request.Builder().url(baseUrl).post(RequestBody.create(body.toString(), RestClient.JSON));
                // The token is read when the task runs, so a request queued after a successful
                // signIn already carries the new token, because the worker runs one task at a
                // time.
                if (token != null) {
                    request.header("Authorization", "Bearer " + token);
                }
                int status;
                String text;
                // try-with-resources closes the response even if reading the body throws; a
                // missing body reads as an empty string.
                try (Response response = RestClient.HTTP.newCall(request.build()).execute()) {
                    status = response.code();
                    text = response.body() == null ? "" : response.body().string();
                }
                // Only exactly 200 counts as success; any other status, including 201 or 204,
                // becomes an ApiError.
                if (status == 200) {
                    JSONObject reply = new JSONObject(text);
                    // Only signIn and logout touch the token, matched by operation name; a signIn
                    // reply lacking data.token throws here, before result is set.
                    if (operation.equals("signIn")) {
                        token = reply.getJSONObject("data").getString("token");
                    } else if (operation.equals("logout")) {
                        token = null;
                    }
                    result = type.of(reply);
                } else {
                    // A body starting with "{" is read for code and message, and each missing key
                    // falls back on its own: a 503 with body "down" gives ApiError(503, "down"). A
                    // body that starts with "{" but is not valid JSON throws and ends in the code
                    // 0 error below.
                    JSONObject reply = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                    error = new ApiError(reply.optInt("code", status), reply.optString("message", text));
                }
            } catch (Exception e) {
                // Network failures, bad JSON on a 200 and any other exception all become code 0,
                // with the operation name and the exception text in the message.
                error = new ApiError(0, operation + " failed: " + e);
            }
            // Copies into final locals so the main-thread lambda can capture them.
            final T finalResult = result;
            final ApiError finalError = error;
            // Exactly one of onError and onSuccess runs for each request, on the main thread;
            // whenever an error was set, onSuccess is skipped.
            mainHandler.post(() -> {
                if (finalError != null) {
                    callback.onError(finalError);
                } else {
                    callback.onSuccess(finalResult);
                }
            });
        });
    }
}
