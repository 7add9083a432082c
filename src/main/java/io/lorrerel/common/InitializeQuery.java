/*
 * Wraps the initialize reply as a tree of typed views over its JSON, entered at
 * InitializeData.initialize(). Initialize branches into project settings (hash key, plugin, push
 * service, OneStore key, store ids), per-store item lists, key/value config entries, the sandbox
 * flag, a maintenance block and an update block. Each view reads its own keys through the
 * ApiObject helpers.
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reply of ApiClient.fetchInitialize: the project's settings, store items, maintenance and update.
 */
public class InitializeQuery {
    public static class InitializeData extends ApiObject {
        InitializeData(JSONObject json) { super(json); }
        public Initialize initialize() { return obj("initialize", Initialize::new); }
    }

    public static class Initialize extends ApiObject {
        Initialize(JSONObject json) { super(json); }
        public Project project() { return obj("project", Project::new); }
        public ItemList itemList() { return obj("itemList", ItemList::new); }
        public List<ConfigEntry> config() { return list("config", ConfigEntry::new); }
        /**
         * optBoolean gives false when sandbox is missing or not a boolean.
         */
        public boolean sandbox() { return json.optBoolean("sandbox"); }
        public Maintenance maintenance() { return obj("maintenance", Maintenance::new); }
        public Update update() { return obj("update", Update::new); }
    }

    public static class Project extends ApiObject {
        Project(JSONObject json) { super(json); }
        public String hashKey() { return str("hashKey"); }
        public Plugin plugin() { return obj("plugin", Plugin::new); }
        public Push push() { return obj("push", Push::new); }
        public OneStore oneStore() { return obj("oneStore", OneStore::new); }
        public StoreIds storeIds() { return obj("storeIds", StoreIds::new); }
    }

    public static class Plugin extends ApiObject {
        Plugin(JSONObject json) { super(json); }
        public String url() { return str("url"); }
        public boolean enabled() { return json.optBoolean("enabled"); }
    }

    public static class Push extends ApiObject {
        Push(JSONObject json) { super(json); }
        public String serviceId() { return str("serviceId"); }
    }

    public static class OneStore extends ApiObject {
        OneStore(JSONObject json) { super(json); }
        public String publicKey() { return str("publicKey"); }
    }

    public static class StoreIds extends ApiObject {
        StoreIds(JSONObject json) { super(json); }
        public String packageName() { return str("packageName"); }
        public String oneStoreId() { return str("oneStoreId"); }
        public String galaxyId() { return str("galaxyId"); }
    }

    /**
     * One product list per store, google, one and galaxy; the three element types share productId
     * through GoogleProduct.
     */
    public static class ItemList extends ApiObject {
        ItemList(JSONObject json) { super(json); }
        public List<GoogleProduct> google() { return list("google", GoogleProduct::new); }
        public List<OneProduct> one() { return list("one", OneProduct::new); }
        public List<GalaxyProduct> galaxy() { return list("galaxy", GalaxyProduct::new); }
    }

    public static class GoogleProduct extends ApiObject {
        GoogleProduct(JSONObject json) { super(json); }
        public String productId() { return str("productId"); }
    }

    /**
     * Subclasses only to give the OneStore list its own type; productId is read exactly as in
     * GoogleProduct.
     */
    public static class OneProduct extends GoogleProduct {
        OneProduct(JSONObject json) { super(json); }
    }

    public static class GalaxyProduct extends GoogleProduct {
        GalaxyProduct(JSONObject json) { super(json); }
    }

    /**
     * Config arrives as a list of key/value pairs rather than a JSON object, so finding one key
     * means scanning the list; both parts are strings.
     */
    public static class ConfigEntry extends ApiObject {
        ConfigEntry(JSONObject json) { super(json); }
        public String key() { return str("key"); }
        public String value() { return str("value"); }
    }

    /**
     * Holds per-store status, one message per language, the window's start and end as strings, and
     * a url.
     */
    public static class Maintenance extends ApiObject {
        Maintenance(JSONObject json) { super(json); }
        public StoreConfig storeStatus() { return obj("storeStatus", StoreConfig::new); }
        public List<LocalizedMessage> messages() { return list("messages", LocalizedMessage::new); }
        public String startedAt() { return str("startedAt"); }
        public String endedAt() { return str("endedAt"); }
        public String url() { return str("url"); }
    }

    /** Per-store flags; "1" means the store is blocked. */
    public static class StoreConfig extends ApiObject {
        StoreConfig(JSONObject json) { super(json); }
        public String google() { return str("google"); }
        public String one() { return str("one"); }
        public String galaxy() { return str("galaxy"); }
    }

    public static class LocalizedMessage extends ApiObject {
        LocalizedMessage(JSONObject json) { super(json); }
        public String language() { return str("language"); }
        public String message() { return str("message"); }
        /**
         * A Boolean object rather than a boolean, so callers should check for null before
         * unboxing.
         */
        public Boolean isDefault() { return bool("isDefault"); }
    }

    /** The update prompt: target store (null = none, "" = all), version and whether it is forced. */
    public static class Update extends ApiObject {
        Update(JSONObject json) { super(json); }
        public String store() { return str("store"); }
        public String versionName() { return str("versionName"); }
        /**
         * The version code is a string here, so it must be parsed before being compared with an
         * int code.
         */
        public String versionCode() { return str("versionCode"); }
        /**
         * Also a Boolean object; check for null before unboxing.
         */
        public Boolean isForce() { return bool("isForce"); }
    }
}
