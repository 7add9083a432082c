package io.lorrerel.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user agreed to in the consent dialog, kept as JSON (getCheckedInfo) in the device prefs:
 * {"normalPush", "nightPush", "agreeId", "categories": [..], "agreedAt", "gdprType",
 * "gdprCountries": [..], "gdprDetail"}. Missing keys give false, -1, "" or an empty list.
 */
public class ConsentResult {
    private final JSONObject json;

    public ConsentResult(String checkedInfo) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(checkedInfo == null ? "{}" : checkedInfo);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getCheckedInfo() {
        return json.toString();
    }

    public boolean isNormalPush() {
        return json.optBoolean("normalPush");
    }

    public boolean isNightPush() {
        return json.optBoolean("nightPush");
    }

    public int getAgreeId() {
        return json.optInt("agreeId", -1);
    }

    /**
     * null when the dialog listed no categories.
     */
    public List<String> getCategories() {
        return json.has("categories") ? list("categories") : null;
    }

    public String getAgreedAt() {
        return json.optString("agreedAt");
    }

    public int getGdprType() {
        return json.optInt("gdprType", -1);
    }

    public List<String> getGdprCountries() {
        return list("gdprCountries");
    }

    public String getGdprDetail() {
        return json.optString("gdprDetail");
    }

    private List<String> list(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    @Override
    public String toString() {
        return "ConsentResult" + json;
    }
}
