/*
 * Gives typed views over the JSON of the app status reply: maintenance details with per-store
 * flags and per-language messages, the agree section as a plain ApiObject, and the update section
 * reused from InitializeQuery. Each getter reads its key from the stored JSON when called and
 * returns null when the key or the nested object is absent.
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reply of ApiClient.requestAppStatus: per-store maintenance, the agree section and the update
 * prompt (read by checkUpdate).
 */
public class AppStatus {
    public static class StatusResponse extends ApiObject {
        StatusResponse(JSONObject json) { super(json); }
        public Maintenance getMaintenance() { return obj("maintenance", Maintenance::new); }
        public ApiObject getAgree() { return obj("agree", ApiObject::new); }
        public InitializeQuery.Update update() { return obj("update", InitializeQuery.Update::new); }
    }

    public static class Maintenance extends ApiObject {
        Maintenance(JSONObject json) { super(json); }
        public ProviderFlags getProviderFlags() { return obj("providerFlags", ProviderFlags::new); }
        /**
         * Any list element that is not a JSON object comes back as a null entry, so the list keeps
         * the array's length.
         */
        public List<LanguageEntry> getMessages() { return list("messages", LanguageEntry::new); }
        public String getUrl() { return str("url"); }
        public String getStartedAt() { return str("startedAt"); }
        public String getEndedAt() { return str("endedAt"); }
    }

    /** Per-store maintenance flags; "1" means on. */
    public static class ProviderFlags extends ApiObject {
        ProviderFlags(JSONObject json) { super(json); }
        public String getGoogle() { return str("google"); }
        public String getOne() { return str("one"); }
        public String getGalaxy() { return str("galaxy"); }
    }

    public static class LanguageEntry extends ApiObject {
        LanguageEntry(JSONObject json) { super(json); }
        public String getLanguage() { return str("language"); }
        public String getMessage() { return str("message"); }
        /**
         * Boxed, so a missing or null isDefault reads as null rather than false.
         */
        public Boolean isDefault() { return bool("isDefault"); }
    }
}
