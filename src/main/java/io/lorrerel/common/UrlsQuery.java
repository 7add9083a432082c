/*
 * Wraps the terms and privacy reply: UrlResponse reads the nested "urls" object, and Urls reads
 * its privacyUrl and termsUrl strings through the ApiObject helpers obj and str.
 */
package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.fetchUrls: the terms and privacy page addresses.
 */
public class UrlsQuery {
    public static class UrlResponse extends ApiObject {
        UrlResponse(JSONObject json) { super(json); }
        public Urls urls() { return obj("urls", Urls::new); }
    }

    public static class Urls extends ApiObject {
        Urls(JSONObject json) { super(json); }
        public String privacyUrl() { return str("privacyUrl"); }
        public String termsUrl() { return str("termsUrl"); }
    }
}
