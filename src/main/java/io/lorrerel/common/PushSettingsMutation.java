/*
 * Reads the push settings update reply. PushSettingsResponse opens pushStatus, whose settings
 * object is parsed with the same PushSettings type PushStatusQuery uses, so flags and consent read
 * the same after signIn and after an update.
 */
package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.updatePushSettings: the flags the server now holds.
 */
public class PushSettingsMutation {
    public static class PushSettingsResponse extends ApiObject {
        PushSettingsResponse(JSONObject json) { super(json); }
        public Status pushStatus() { return obj("pushStatus", Status::new); }
    }

    public static class Status extends ApiObject {
        Status(JSONObject json) { super(json); }
        public PushStatusQuery.PushSettings settings() { return obj("settings", PushStatusQuery.PushSettings::new); }
    }
}
