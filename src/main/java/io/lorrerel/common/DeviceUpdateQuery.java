package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of the updates whose answer nobody reads (device info, ad id, consent, links, withdrawal).
 */
public class DeviceUpdateQuery {
    public static class SimpleResponse extends ApiObject {
        SimpleResponse(JSONObject json) { super(json); }
    }
}
