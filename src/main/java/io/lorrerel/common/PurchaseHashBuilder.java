package io.lorrerel.common;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The hash sent with checkPurchase: the purchase's extra info (JSON array of extInfo and the three
 * extras) in Base64, a dot, then the SHA-256 of that JSON in hex, so the server reads the info and
 * sees that it came whole.
 */
public class PurchaseHashBuilder {
    private final JSONArray info = new JSONArray();

    public PurchaseHashBuilder(String extInfo, String extra1, String extra2, String extra3) {
        for (String value : new String[]{extInfo, extra1, extra2, extra3}) {
            info.put(value == null ? "" : value);
        }
    }

    public String build() {
        byte[] json = info.toString().getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(json)) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(json) + "." + hex;
    }
}
