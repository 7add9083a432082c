/*
 * Stands in for the game's API server (the one ApiClient talks to), with the project's plugin
 * login endpoint (/v1/auth/external) and Apple sign-in (/v1/auth/apple/*, with the sign-in page);
 * and, started with it, for the push service (SensClient's host, which the test and start runs
 * resolve to 127.0.0.3 through -Djdk.net.hosts.file): HTTPS on 127.0.0.3:443 with the certificate
 * in push-service.p12 beside this file, taking the user registrations (/push/v2/services/{id}/users)
 * signed with the credentials requestPushUser handed out. Loopback only; every answer is computed
 * from the in-memory state below, which tests set through the public static methods.
 */
package io.lorrerel.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request on both listeners through one synchronized handler that routes by path. It
 * handles the Apple page and token refresh, the external login, other HTTPS requests as push
 * registrations, and POSTs to "/" by their JSON "operation" name with its "variables". Operations
 * not matched in operation fall to memberOperation, which first needs a bearer token that only a
 * successful signIn records, so a client must sign in before using any of them. signIn checks its
 * blocking states in a fixed order: maintenance (411), unknown member (406), wrong password (401),
 * pending withdrawal (409), unsettled voided purchase (408) and missing EEA consent (420). Only
 * after all of these does it store the token. A Failure's code becomes the HTTP status when it
 * lies between 400 and 599, else 400, with {code, message} as the body; JSON errors give 400 and
 * other runtime errors 500.
 */
public final class ApiServer {
    public static final int PORT = 18480;
    public static final String URL = "http://127.0.0.1:" + PORT;
    public static final String PROJECT_ID = "cabal-androidtv";
    private static final String[] STORES = {"google", "one", "galaxy"};
    /** The push service's key and certificate (sens.apigw.ntruss.com), trusted by the tests' JVM. */
    private static final String PUSH_KEYS = "stubs/server/io/lorrerel/stub/push-service.p12";
    private static final char[] PUSH_KEYS_PASSWORD = "standin".toCharArray();

    private static HttpServer server;

    static final class Member {
        final String id;
        String password, externalId, adid = "", userData = "", nickname = "";
        boolean push = true, nightPush, adPush, eu, agreed;
        long withdrewAt;
        List<String> consent = new ArrayList<>();
        final Map<String, String> links = new LinkedHashMap<>();
        final JSONObject device = new JSONObject();

        Member(String id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    /** Thrown by a handler; the reply is {code, message}. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static boolean maintenance, socketActive;
    private static String hashKey, pushServiceId, update, updateMessage;
    private static int nextId;
    private static Map<String, List<JSONObject>> items;
    private static Map<String, Member> members;
    private static Map<String, String> tokens;
    private static Map<String, String> coupons;
    private static Map<String, JSONObject> purchases, voided, pushUsers, pushCredentials;
    private static Map<String, String> appleRefreshTokens;
    private static List<JSONObject> notices;

    static {
        reset();
    }

    private ApiServer() {
    }

    /**
     * Starts the server and the push service once per JVM; a second class loader takes the running
     * ones over.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer running = (HttpServer) System.getProperties().get(ApiServer.class.getName());
        HttpServer push = (HttpServer) System.getProperties().get(ApiServer.class.getName() + ".push");
        if (running == null) {
            running = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            running.start();
            System.getProperties().put(ApiServer.class.getName(), running);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(pushTls()));
            https.start();
            push = https;
            System.getProperties().put(ApiServer.class.getName() + ".push", push);
        } else {
            running.removeContext("/");
            push.removeContext("/");
        }
        running.createContext("/", ApiServer::handle);
        push.createContext("/", ApiServer::handle);
        server = running;
    }

    /** TLS of the default provider with the push service's key. */
    private static SSLContext pushTls() throws IOException {
        try (FileInputStream in = new FileInputStream(PUSH_KEYS)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PUSH_KEYS_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PUSH_KEYS_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            // Started before a test installs Conscrypt, the context is the JDK's: an engine made now
            // sets up its TLS classes while the JDK's EC parameters still answer them.
            tls.createSSLEngine();
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Back to the first state: one project with two items per store, no members, no coupons. */
    public static synchronized void reset() {
        maintenance = false;
        socketActive = false;
        hashKey = "c3RhbmQtaW4ga2V5IGhhc2g=";
        pushServiceId = "cabal-push";
        update = null;
        updateMessage = "";
        nextId = 100001;
        items = new HashMap<>();
        for (String store : STORES) {
            items.put(store, new ArrayList<>());
            addItem(store, "gem_100", "100 Gems", "0.99", "USD");
            addItem(store, "gem_550", "550 Gems", "4.99", "USD");
        }
        members = new HashMap<>();
        tokens = new HashMap<>();
        coupons = new HashMap<>();
        purchases = new HashMap<>();
        voided = new LinkedHashMap<>();
        pushUsers = new HashMap<>();
        pushCredentials = new HashMap<>();
        appleRefreshTokens = new HashMap<>();
        notices = new ArrayList<>();
        notices.add(json("id", 1, "title", "Welcome", "imageUrl", URL + "/dash/notice/1.png", "url", URL + "/dash/notice/1"));
    }

    public static synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** An update prompt for store ("" = every store), or none when versionName is null. */
    public static synchronized void setUpdate(String store, String versionName, String versionCode, boolean force, String message) {
        update = versionName == null ? null : json("store", store, "versionName", versionName, "versionCode", versionCode, "isForce", force).toString();
        updateMessage = message;
    }

    public static synchronized void setHashKey(String keys) {
        hashKey = keys;
    }

    public static synchronized void setSocketActive(boolean active) {
        socketActive = active;
    }

    public static synchronized void setPushServiceId(String serviceId) {
        pushServiceId = serviceId;
    }

    public static synchronized void addItem(String store, String productId, String name, String price, String currency) {
        items.get(store).add(json("productId", productId, "name", name, "price", price, "currency", currency));
    }

    public static synchronized void removeItem(String store, String productId) {
        items.get(store).removeIf(item -> item.optString("productId").equals(productId));
    }

    public static synchronized void addCoupon(String code) {
        coupons.put(code, "");
    }

    /** The member asked to leave: signIn answers 409 until withdrawMember cancels it. */
    public static synchronized void scheduleWithdrawal(String memberId) {
        members.get(memberId).withdrewAt = System.currentTimeMillis() / 1000;
    }

    /** The member is in the EEA: signIn answers 420 until it has agreed to a GDPR category. */
    public static synchronized void requireConsent(String memberId) {
        members.get(memberId).eu = true;
    }

    /** A refunded purchase of the member: signIn answers 408 until it is settled. */
    public static synchronized void addVoidedPurchase(String memberId, String productId, String orderId, String token) {
        voided.put(token, json("memberId", memberId, "productId", productId, "orderId", orderId, "token", token, "settled", false));
    }

    /** What the GDPR page records when the member agrees. */
    public static synchronized void giveConsent(String memberId, String... categories) {
        members.get(memberId).consent = new ArrayList<>(Arrays.asList(categories));
    }

    public static synchronized void setUserData(String memberId, String userData) {
        members.get(memberId).userData = userData;
    }

    /** The purchase reported with orderId, or null. */
    public static synchronized JSONObject purchase(String orderId) {
        return purchases.get(orderId);
    }

    public static synchronized boolean voidedSettled(String token) {
        return voided.containsKey(token) && voided.get(token).optBoolean("settled");
    }

    /** Whether the member agreed to the terms (setAgree / setGdpr while signed in). */
    public static synchronized boolean agreed(String memberId) {
        return members.get(memberId).agreed;
    }

    public static synchronized void clearNotices() {
        notices.clear();
    }

    /** What the member's device reported (setDeviceInfo, updatePushSettings). */
    public static synchronized JSONObject device(String memberId) {
        return members.get(memberId).device;
    }

    /** What the push service holds for a member id, or null. */
    public static synchronized JSONObject pushUser(String memberId) {
        return pushUsers.get(memberId);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/v1/auth/apple/authorize")) {
                appleSignInPage(exchange);
                return;
            }
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            if (path.equals("/v1/auth/external")) {
                reply = external(body);
            } else if (path.equals("/v1/auth/apple/login")) {
                reply = PROJECT_ID.equals(body.optString("projectid")) ? json("status", 1, "url", URL + "/v1/auth/apple/authorize")
                        : json("status", 0, "message", "unknown project: " + body.optString("projectid"));
            } else if (path.equals("/v1/auth/apple/refresh")) {
                reply = appleRefreshTokens.containsKey(body.optString("refreshToken"))
                        ? json("access_token", UUID.randomUUID().toString(), "token_type", "bearer")
                        : json("message", "invalid refresh token");
            } else if (exchange instanceof HttpsExchange) {
                reply = registerPushUser(path, body, exchange.getRequestHeaders());
            } else if (path.equals("/")) {
                JSONObject vars = body.optJSONObject("variables");
                vars = vars == null ? new JSONObject() : vars;
                if (vars.has("projectId") && !PROJECT_ID.equals(vars.optString("projectId"))) {
                    throw new Failure(404, "unknown project: " + vars.optString("projectId"));
                }
                reply = operation(body.optString("operation"), vars, exchange.getRequestHeaders().getFirst("Authorization"));
            } else {
                throw new Failure(404, "no such path: " + path);
            }
        } catch (Failure failure) {
            status = failure.code >= 400 && failure.code < 600 ? failure.code : 400;
            reply = json("code", failure.code, "message", failure.getMessage());
        } catch (JSONException e) {
            status = 400;
            reply = json("code", 400, "message", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = json("code", 500, "message", e.toString());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject operation(String name, JSONObject vars, String authorization) throws Failure, JSONException {
        String store = vars.optString("store");
        switch (name) {
            case "fetchInitialize": {
                JSONObject itemList = new JSONObject();
                for (String each : STORES) {
                    JSONArray ids = new JSONArray();
                    for (JSONObject item : items.get(each)) {
                        ids.put(json("productId", item.optString("productId")));
                    }
                    itemList.put(each, ids);
                }
                JSONObject project = json("hashKey", hashKey, "plugin", json("url", URL, "enabled", true),
                        "push", json("serviceId", pushServiceId), "oneStore", json("publicKey", "b25lIHN0b3JlIHB1YmxpYyBrZXk="),
                        "storeIds", json("packageName", "com.estgames.cm.ph", "oneStoreId", "0000700001", "galaxyId", "000007000001"));
                JSONObject maintenanceInfo = maintenanceInfo();
                maintenanceInfo.put("storeStatus", maintenanceInfo.remove("providerFlags"));
                return json("initialize", json("project", project, "itemList", itemList,
                        "config", new JSONArray().put(json("key", "projectId", "value", PROJECT_ID)),
                        "sandbox", true, "maintenance", maintenanceInfo, "update", update == null ? null : new JSONObject(update)));
            }
            case "requestAppStatus":
                return json("maintenance", maintenanceInfo(), "agree", json("terms", true, "privacy", true),
                        "update", update == null ? null : new JSONObject(update));
            case "fetchAppStatus":
                return json("appStatus", json("message", updateMessage));
            case "requestAgreeCheck":
                return json("data", json("token", updateMessage));
            case "fetchGdprData":
                return json("gdpr", json("agreeId", 1, "gdprType", 1, "countries", new JSONArray().put("DE").put("FR"),
                        "categories", new JSONArray().put("gdpr_push_normal").put("gdpr_push_night")));
            case "fetchNcpProject":
                return json("project", json("ncpProjectId", "ncp-" + PROJECT_ID, "accessKey", "ncp-access-" + PROJECT_ID));
            case "fetchUrls":
                return json("urls", json("privacyUrl", URL + "/dash/policy/privacy", "termsUrl", URL + "/dash/policy/terms"));
            case "fetchNotice":
                return json("notices", json("count", notices.size(), "items", new JSONArray(notices)));
            case "fetchItems": {
                JSONArray entries = new JSONArray();
                for (JSONObject item : items(store)) {
                    JSONObject price = json("productId", item.optString("productId"), "price", item.optString("price"), "amount", "1");
                    entries.put(json("item", json("name", item.optString("name"), "currency", item.optString("currency"),
                            "prices", new JSONArray().put(price))));
                }
                return json("items", json("entries", entries));
            }
            case "fetchDeviceSocket":
                return json("data", json("active", socketActive));
            case "createMember": {
                Member member = new Member(String.valueOf(nextId++), vars.optString("password"));
                members.put(member.id, member);
                return json("createMember", json("member", json("id", encode(member.id))));
            }
            case "signIn":
                return signIn(vars);
            case "loginThirdParty": {
                Member member = null;
                for (Member each : members.values()) {
                    if (vars.optString("userId").equals(each.externalId)) {
                        member = each;
                    }
                }
                if (member == null) {
                    // A new third-party user: its first sign-in sets the password.
                    member = new Member(String.valueOf(nextId++), null);
                    member.externalId = vars.optString("userId");
                    members.put(member.id, member);
                }
                return json("data", json("member", json("id", encode(member.id))));
            }
            case "linkByUser": {
                Member member = linked(vars.optString("provider"), vars.optString("socialId"));
                return json("data", member == null ? null : json("member", json("id", encode(member.id))));
            }
            case "withdrawMember": {
                Member member = members.get(vars.optString("memberId"));
                if (member == null || member.withdrewAt == 0) {
                    throw new Failure(404, "no withdrawal to cancel");
                }
                member.withdrewAt = 0;
                return new JSONObject();
            }
            case "fetchVoidedList": {
                JSONArray list = new JSONArray();
                for (JSONObject each : voided.values()) {
                    if (!each.optBoolean("settled") && each.optString("memberId").equals(vars.optString("memberId"))) {
                        list.put(json("purchase", each));
                    }
                }
                return json("voided", json("count", list.length(), "items", list));
            }
            case "requestVoidedPurchase": {
                JSONObject purchase = voided.get(vars.optString("token"));
                if (purchase == null || purchase.optBoolean("settled")) {
                    throw new Failure(404, "no voided purchase to settle");
                }
                purchase.put("settled", true).put("report", vars);
                return json("voided", json("orderId", purchase.optString("orderId")));
            }
            case "setAgree":
            case "updateAgreeSettings":
            case "setGdpr": {
                Member member = tokens.containsKey(token(authorization)) ? members.get(tokens.get(token(authorization))) : null;
                if (member != null) {
                    member.agreed = true;
                }
                return new JSONObject();
            }
            default:
                return memberOperation(name, vars, me(authorization), authorization);
        }
    }

    /** The operations of a signed-in member. */
    private static JSONObject memberOperation(String name, JSONObject vars, Member me, String authorization) throws Failure, JSONException {
        switch (name) {
            case "fetchMember": {
                JSONArray links = new JSONArray();
                for (Map.Entry<String, String> link : me.links.entrySet()) {
                    links.put(json("linking", json("provider", link.getKey(), "socialId", link.getValue())));
                }
                return json("member", json("id", encode(me.id), "adid", me.adid, "links", links));
            }
            case "fetchUserData":
                return json("data", json("userData", me.userData));
            case "logout":
                tokens.remove(token(authorization));
                return json("logout", json("memberId", me.id));
            case "createLinking": {
                String provider = vars.optString("provider");
                String socialId = vars.optString("socialId");
                Member owner = linked(provider, socialId);
                if (owner != null && owner != me) {
                    throw new Failure(412, "this " + provider + " account is linked to another member");
                }
                me.links.put(provider, socialId);
                return json("data", json("provider", provider, "socialId", socialId));
            }
            case "updateLinking":
                if (me.links.containsValue(vars.optString("socialId"))) {
                    me.nickname = vars.optString("nickname");
                }
                return new JSONObject();
            case "redeemCoupon": {
                String code = vars.optString("coupon");
                if (!coupons.containsKey(code)) {
                    throw new Failure(404, "coupon not found: " + code);
                }
                if (!coupons.get(code).isEmpty()) {
                    throw new Failure(410, "coupon already used: " + code);
                }
                coupons.put(code, me.id);
                return json("coupon", json("code", code, "userData", vars.optString("userData")));
            }
            case "checkPurchase": {
                boolean known = product(vars.optString("store"), vars.optString("productId")) != null;
                // MyCard pays on a page of its own for each trade.
                String page = "mycard".equals(vars.optString("payment")) ? URL + "/mycard/pay/" + vars.optString("productId") : "";
                return json("checkPurchase", json("resultCode", known && hashMatches(vars.optString("hash")) ? 1 : 2, "redirectUrl", page));
            }
            case "requestPurchase": {
                String orderId = vars.optString("orderId");
                if (purchases.containsKey(orderId)) {
                    throw new Failure(412, "order already reported: " + orderId);
                }
                if (product(vars.optString("store"), vars.optString("productId")) == null) {
                    throw new Failure(404, "unknown product: " + vars.optString("productId"));
                }
                purchases.put(orderId, vars.put("memberId", me.id));
                return json("purchase", json("orderId", orderId));
            }
            case "updatePushSettings":
                me.push = vars.optBoolean("push");
                me.nightPush = vars.optBoolean("nightPush");
                me.adPush = vars.optBoolean("adPush");
                me.device.put("deviceToken", vars.optString("deviceToken"));
                return json("pushStatus", json("settings", json("push", me.push, "nightPush", me.nightPush, "adPush", me.adPush)));
            case "requestPushUser":
                if (pushServiceId.isEmpty()) {
                    throw new Failure(404, "the project has no push service");
                }
                // one access key and secret for each member, kept for the push service's check
                return json("credentials", pushCredentials.computeIfAbsent("push-access-" + me.id, accessKey ->
                        json("accessKey", accessKey, "secretKey", UUID.randomUUID().toString(), "serviceKey", pushServiceId)));
            case "setDeviceInfo":
                me.device.put("os", vars.optString("os")).put("osVersion", vars.optString("osVersion"))
                        .put("model", vars.optString("model")).put("appVersion", vars.optString("appVersion"));
                return new JSONObject();
            case "updateAdid":
                me.adid = vars.optString("adid");
                return new JSONObject();
            case "updateGdprAgree": {
                JSONArray ids = vars.optJSONArray("categoryIds");
                me.consent = new ArrayList<>();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    me.consent.add(ids.optString(i));
                }
                return new JSONObject();
            }
            default:
                throw new Failure(400, "unknown operation: " + name);
        }
    }

    /**
     * The push service's user registration: the request must carry an access key that
     * requestPushUser handed out, its service key, and the HMAC-SHA256 of "POST path\ntimestamp\naccessKey"
     * with its secret key.
     */
    private static JSONObject registerPushUser(String path, JSONObject body, Headers headers) throws Failure {
        JSONObject credentials = pushCredentials.get(String.valueOf(headers.getFirst("x-ncp-iam-access-key")));
        // The timestamp header only goes into the signed message and is never compared with the
        // clock, so a signature stays valid however old it is, unlike the real API gateway, which
        // rejects a timestamp far from its own time.
        if (credentials == null || !credentials.optString("serviceKey").equals(headers.getFirst("x-ncp-apigw-api-key"))
                || !sign(credentials.optString("secretKey"), "POST " + path + "\n" + headers.getFirst("x-ncp-apigw-timestamp")
                        + "\n" + credentials.optString("accessKey")).equals(headers.getFirst("x-ncp-apigw-signature-v2"))) {
            throw new Failure(401, "the request's signature does not match");
        }
        if (!path.equals("/push/v2/services/" + pushServiceId + "/users")) {
            throw new Failure(404, "unknown push service");
        }
        pushUsers.put(body.optString("userId"), body);
        System.out.println("push service <- " + body);
        return json("status", "success");
    }

    private static String sign(String secretKey, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject signIn(JSONObject vars) throws Failure, JSONException {
        if (maintenance) {
            JSONObject info = maintenanceInfo();
            throw new Failure(411, json("localeMessage", info.getJSONArray("messages").getJSONObject(0).optString("message"),
                    "url", info.optString("url"), "startedAt", info.optString("startedAt"), "endedAt", info.optString("endedAt")).toString());
        }
        Member member = members.get(vars.optString("memberId"));
        if (member == null) {
            throw new Failure(406, "memberid incorrect: " + vars.optString("memberId"));
        }
        // Members with a linked account sign in through it; guests are held to their password, and
        // a member made by a third-party login keeps the password of its first sign-in.
        if (member.password == null) {
            member.password = vars.optString("password");
        } else if (member.links.isEmpty() && !member.password.equals(vars.optString("password"))) {
            throw new Failure(401, "wrong password");
        }
        String token = UUID.randomUUID().toString();
        if (member.withdrewAt != 0) {
            throw new Failure(409, json("message", "This account is being withdrawn.", "withdrewAt", String.valueOf(member.withdrewAt),
                    "token", token, "id", member.id).toString());
        }
        for (JSONObject each : voided.values()) {
            if (!each.optBoolean("settled") && each.optString("memberId").equals(member.id)) {
                throw new Failure(408, token);
            }
        }
        if (member.eu && member.consent.isEmpty()) {
            throw new Failure(420, json("url", "/consent", "eu", true, "country", "DE", "remoteip", "127.0.0.1",
                    "memberid", member.id, "token", token).toString());
        }
        tokens.put(token, member.id);
        JSONObject settings = json("push", member.push, "nightPush", member.nightPush, "adPush", member.adPush,
                "consent", json("categories", new JSONArray(member.consent)));
        return json("data", json("token", token, "member", settings));
    }

    /**
     * Apple's sign-in page: a form for the account; its answer (id, name, email) redirects to
     * /v1/auth/apple/done with new tokens, which the app's web view reads.
     */
    private static void appleSignInPage(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] page = new byte[0];
        String id = form.getOrDefault("id", "");
        if (id.isEmpty()) {
            page = "<form><input name=\"id\"><input name=\"name\"><input name=\"email\"><input type=\"submit\" value=\"Sign in\"></form>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
        } else {
            String refreshToken = UUID.randomUUID().toString();
            appleRefreshTokens.put(refreshToken, id);
            exchange.getResponseHeaders().set("Location", URL + "/v1/auth/apple/done?status=1&access_token=" + UUID.randomUUID()
                    + "&refresh_token=" + refreshToken + "&id=" + URLEncoder.encode(id, "UTF-8")
                    + "&name=" + URLEncoder.encode(form.getOrDefault("name", ""), "UTF-8")
                    + "&email=" + URLEncoder.encode(form.getOrDefault("email", ""), "UTF-8"));
            exchange.sendResponseHeaders(302, -1);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    /** The plugin's external login: status 1 with the user id of a member linked to the account, else 0. */
    private static JSONObject external(JSONObject body) {
        Member member = linked(body.optString("socialProvider"), body.optString("socialId"));
        if (member == null) {
            return json("status", 0, "message", "no member is linked to this account");
        }
        if (member.externalId == null) {
            member.externalId = "ext-" + member.id;
        }
        return json("status", 1, "userId", member.externalId);
    }

    private static JSONObject maintenanceInfo() {
        String flag = maintenance ? "1" : "0";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        return json("providerFlags", json("google", flag, "one", flag, "galaxy", flag),
                "messages", new JSONArray().put(json("language", "en", "message", "The server is under maintenance.", "isDefault", true)),
                "url", URL + "/dash/maintenance", "startedAt", format.format(new Date(now - 3600_000L)), "endedAt", format.format(new Date(now + 3600_000L)));
    }

    private static Member me(String authorization) throws Failure {
        String memberId = tokens.get(token(authorization));
        if (memberId == null) {
            throw new Failure(401, "not signed in");
        }
        return members.get(memberId);
    }

    private static String token(String authorization) {
        return authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
    }

    private static Member linked(String provider, String socialId) {
        for (Member each : members.values()) {
            if (!socialId.isEmpty() && socialId.equals(each.links.get(provider))) {
                return each;
            }
        }
        return null;
    }

    private static List<JSONObject> items(String store) throws Failure {
        List<JSONObject> list = items.get(store);
        if (list == null) {
            throw new Failure(404, "unknown store: " + store);
        }
        return list;
    }

    private static JSONObject product(String store, String productId) throws Failure {
        for (JSONObject item : items(store)) {
            if (item.optString("productId").equals(productId)) {
                return item;
            }
        }
        return null;
    }

    /** PurchaseHashBuilder's hash: Base64 of the purchase's extra info (JSON), a dot, the SHA-256 of that JSON in hex. */
    private static boolean hashMatches(String hash) {
        String[] parts = hash.split("\\.", -1);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(parts[0]))) {
                hex.append(String.format("%02x", b));
            }
            return parts.length == 2 && hex.toString().equals(parts[1]);
        } catch (IllegalArgumentException | java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }

    /** Member ids travel as URL-safe Base64 of their text (ResourceUtil.decode). */
    private static String encode(String id) {
        return Base64.getUrlEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }
}
