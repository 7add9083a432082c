package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.createLinking: the new link; no data when none was made.
 */
public class LinkQuery {
    public static class LinkResponse extends ApiObject {
        LinkResponse(JSONObject json) { super(json); }
        public ApiObject getData() { return obj("data", ApiObject::new); }
    }
}
