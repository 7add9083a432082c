/*
 * setCredentials must run before requests: the keys start empty, and addHeaders reads them at each
 * send. For each request, addHeaders signs the method, the url's encoded path, a millisecond
 * timestamp and the access key. It then sets that signature, the timestamp and the keys as
 * headers, instead of the device and project id headers the base class adds.
 */
package io.lorrerel.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Registers the device with the push service. Each request is signed with the credentials the API
 * server handed out: HMAC-SHA256 over "POST path\ntimestamp\naccessKey" with the secret key.
 */
class SensClient extends RestClient {
    private String accessKey = "", secretKey = "", serviceKey = "";

    SensClient(String url, boolean sandbox) {
        super(url, sandbox);
    }

    void setCredentials(String accessKey, String secretKey, String serviceKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.serviceKey = serviceKey;
    }

    @Override
    protected void addHeaders(Request.Builder builder, String xdid, String projectId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Builds the request once only to read its path. The encoded path leaves out any query
        // string, so only the path is signed.
        String path = builder.build().url().encodedPath();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(("POST " + path + "\n" + timestamp + "\n" + accessKey).getBytes(StandardCharsets.UTF_8));
            builder.header("x-ncp-apigw-signature-v2", Base64.encodeToString(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.exception("sens signature", e);
        }
        // The signed text and this header use the same timestamp string, so both must come from
        // the one value read above.
        builder.header("x-ncp-apigw-timestamp", timestamp);
        builder.header("x-ncp-iam-access-key", accessKey);
        builder.header("x-ncp-apigw-api-key", serviceKey);
    }
}
