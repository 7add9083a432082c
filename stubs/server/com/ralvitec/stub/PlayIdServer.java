/*
 * Stands in for the Play ID server that the screens of com.ralvitec.android.playparkid talk to when
 * their server type is not "Live" (host PlaySdkLauncher.testServerAddress()): the checksum login and
 * bind pages on port 80 (PlayMobileLogin/CheckSumLogin.ashx, CheckSumbinddingaccount.ashx) and the
 * action=LOGIN / AUTOLOGIN / FBLOGIN / GGLOGIN service on the per-service ports 50500, 51312 and 51315.
 * It keeps Play ID accounts (id, MD5 of the password), guest and social game accounts (inmd, master id,
 * latest app key) and the bindings between them in memory, checks each request's key with the secret
 * it is given, and answers the error codes the screens handle or the JSON they read. Loopback only.
 */
package com.ralvitec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayIdServer {
    public static final int[] PORTS = {80, 50500, 51312, 51315};

    /** A Play ID: e-mail or dial code + phone number, the MD5 of its password, and the game account bound to it. */
    static class Account {
        String id, passwordHash, masterId, inmd;
    }

    /** A game account (inmd) owned by a master id: a guest, a Play ID, or a Facebook or Google user. */
    static class Member {
        String inmd, masterId, userId, appKey;
        int logins;
    }

    private final String secretKey;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Member> members = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private int serial;

    public PlayIdServer(String secretKey) {
        this.secretKey = secretKey;
    }

    public void start() throws IOException {
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    /** Adds a Play ID and returns its master id. */
    public synchronized String addAccount(String id, String password) {
        Account account = new Account();
        account.id = id;
        account.passwordHash = md5(password);
        account.masterId = "PID." + (++serial);
        accounts.put(id, account);
        return account.masterId;
    }

    /** Adds a guest game account that last logged in with appKey; returns what a guest login answers. */
    public synchronized JSONObject addGuest(String appKey) throws JSONException {
        return reply(newGuest(appKey));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        String action = path.equals("/") ? p.getOrDefault("action", "") : path;
        JSONObject answer;
        try {
            synchronized (this) {
                switch (action) {
                    case "/PlayMobileLogin/CheckSumLogin.ashx":
                    case "LOGIN": answer = login(p); break;
                    case "/PlayMobileLogin/CheckSumbinddingaccount.ashx": answer = bind(p); break;
                    case "AUTOLOGIN": answer = autoLogin(p); break;
                    case "FBLOGIN": answer = socialLogin(p, "INFB.", "fbid", "fbid", "name", "firstname", "lastname", "link",
                            "birthday", "gender", "email", "timezone", "locale", "verify", "ip", "gameid", "masterid", "appkey"); break;
                    case "GGLOGIN": answer = socialLogin(p, "INGG.", null, "ggID", "email", "verified_email", "name", "given_name",
                            "family_name", "link", "picture", "gender", "locale", "mobile", "mobile_country", "mobile_status",
                            "access_token", "ip_address", "login_date", "gameid", "masterid", "appkey"); break;
                    default:
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                }
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Play ID or guest login: key = md5(id:token:appkey:partnercode:serviceid:date + secret). */
    private JSONObject login(Map<String, String> p) throws JSONException {
        String missing = check(p, "id:token:appkey:partnercode:serviceid:date", "key", true);
        if (missing != null) return error(missing);
        Member member;
        if (p.get("id").equals("guest") && p.get("token").equals("guest")) {
            member = newGuest(p.get("appkey"));
        } else {
            Account account = accounts.get(p.get("id"));
            if (account == null) return error("20003");
            if (!account.passwordHash.equals(p.get("token"))) return error("20004");
            member = account.inmd == null ? null : members.get(account.inmd);
            if (member == null) {
                member = newMember(account.masterId, account.id);
                account.inmd = member.inmd;
            }
            member.appKey = p.get("appkey");
        }
        member.logins++;
        return reply(member);
    }

    /** Binds the game account inmd to a Play ID: key = md5(id:token:appkey:partnercode:serviceid:date:inmd + secret). */
    private JSONObject bind(Map<String, String> p) throws JSONException {
        String missing = check(p, "id:token:appkey:partnercode:serviceid:date:inmd", "key", true);
        if (missing != null) return error(missing);
        Account account = accounts.get(p.get("id"));
        if (account == null) return error("20003");
        if (!account.passwordHash.equals(p.get("token"))) return error("20004");
        Member member = members.get(p.get("inmd"));
        if (member == null) return error("30001");
        if (account.inmd != null && !account.inmd.equals(member.inmd)
                || !member.masterId.startsWith("GUEST.") && !member.masterId.equals(account.masterId)) {
            return error("30003");
        }
        account.inmd = member.inmd;
        member.masterId = account.masterId;
        member.userId = account.id;
        member.appKey = p.get("appkey");
        return reply(member).put("isGuest", "false");
    }

    /** Login with the saved master id, inmd and app key: Key = md5(MasterID:inmd:appkey:partnercode:serviceid:date + secret). */
    private JSONObject autoLogin(Map<String, String> p) throws JSONException {
        String missing = check(p, "MasterID:inmd:appkey:partnercode:serviceid:date", "Key", true);
        if (missing != null) return error(missing);
        Member member = members.get(p.get("inmd"));
        if (member == null || !member.masterId.equals(p.get("MasterID"))) return error("20002");
        if (!member.appKey.equals(p.get("appkey"))) return error("20004");
        member.logins++;
        return reply(member);
    }

    /** Facebook or Google login: the key is the MD5 of the named fields joined with ':' and the secret. */
    private JSONObject socialLogin(Map<String, String> p, String prefix, String idField, String... fields) throws JSONException {
        if (check(p, String.join(":", fields), "key", false) != null) return error("20003");
        String masterId = p.get("masterid");
        if (!masterId.startsWith(prefix) || idField != null && !masterId.equals(prefix + p.get(idField))) return error("20003");
        Member member = null;
        for (Member m : members.values()) if (m.masterId.equals(masterId)) member = m;
        if (member == null) member = newMember(masterId, p.get(fields[0]));
        member.appKey = p.get("appkey");
        member.logins++;
        return reply(member);
    }

    /** Null when every field is there and keyField holds md5(fields joined with ':' + secret), else the error code. */
    private String check(Map<String, String> p, String fields, String keyField, boolean dated) {
        StringBuilder joined = new StringBuilder();
        for (String f : fields.split(":")) {
            if (!p.containsKey(f)) return "10001";
            joined.append(joined.length() == 0 ? "" : ":").append(p.get(f));
        }
        if (!p.containsKey(keyField)) return "10001";
        if (dated) {
            try {
                dateFormat().parse(p.get("date"));
            } catch (ParseException e) {
                return "10004";
            }
        }
        return md5(joined + secretKey).equals(p.get(keyField)) ? null : "10002";
    }

    private Member newGuest(String appKey) {
        Member member = newMember(null, null);
        member.masterId = "GUEST." + member.inmd;
        member.userId = "guest" + serial;
        member.appKey = appKey;
        return member;
    }

    private Member newMember(String masterId, String userId) {
        Member member = new Member();
        member.inmd = "IN" + (100000 + ++serial);
        member.masterId = masterId;
        member.userId = userId;
        members.put(member.inmd, member);
        return member;
    }

    private JSONObject reply(Member member) throws JSONException {
        String date = dateFormat().format(new Date());
        return new JSONObject()
                .put("error_code", "0")
                .put("master_id", member.masterId)
                .put("inmd", member.inmd)
                .put("user_id", member.userId)
                .put("running_number", String.valueOf(member.logins))
                .put("date", date)
                .put("key", md5(member.masterId + ":" + member.inmd + ":" + date + secretKey));
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("error_code", code);
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        format.setLenient(false);
        return format;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
