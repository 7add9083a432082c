/*
 * Builds an AlertDialog of check boxes in code: an all box, the two required boxes for terms and
 * privacy with links to their pages, and one box for each optional choice. The choices come from
 * the GDPR categories cached in LorreRelCore, or from the two push ids when there are none. The
 * start button stays disabled until both required boxes are checked. Pressing it gathers the
 * checked choices into a JSON string for ConsentResult, while cancel or back ends in error 7000.
 */
package io.lorrerel.common;

import app.login.StringIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The terms and privacy agreement, both required, with the optional push choices: the project's
 * GDPR categories when it has GDPR data, else normal and night push. Start reports what was
 * checked as a ConsentResult; cancel or back reports an error.
 */
public class ConsentDialog {
    static final String PUSH = "gdpr_push_normal";
    static final String NIGHT_PUSH = "gdpr_push_night";

    private final Activity activity;
    private final ConsentOptions options;
    private final Callback<ConsentResult> callback;

    public ConsentDialog(ApiClient apiClient, Activity activity, String projectId, Store store, ConsentOptions options, Callback<ConsentResult> callback) {
        this.activity = activity;
        this.options = options;
        this.callback = callback;
    }

    public void show() {
        GdprQuery.GdprData gdprData = LorreRelCore.getInstance().getGdprData();
        final GdprQuery.Gdpr gdpr = gdprData == null ? null : gdprData.gdpr();
        JSONArray categories = gdpr == null ? null : gdpr.categories();
        // A missing or empty category array falls back to the two push ids, so the dialog never
        // shows zero optional boxes.
        if (categories == null || categories.length() == 0) {
            categories = new JSONArray().put(PUSH).put(NIGHT_PUSH);
        }

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 24, 48, 0);
        final CheckBox all = check(box, activity.getString(StringIds.agreeui_all), null);
        final CheckBox terms = check(box, activity.getString(StringIds.agreeui_agree), v -> openPage(options.getTermsUrl(), true));
        final CheckBox privacy = check(box, activity.getString(StringIds.agreeui_privacy), v -> openPage(options.getPrivacyUrl(), false));
        // LinkedHashMap keeps the categories in order, so the boxes and the reported categories
        // array follow the server's order; a repeated id replaces the earlier map entry but still
        // adds a second box.
        final Map<String, CheckBox> choices = new LinkedHashMap<>();
        for (int i = 0; i < categories.length(); i++) {
            String id = categories.optString(i);
            // The two push ids get localized labels; any other category is shown as its raw id.
            String label = PUSH.equals(id) ? activity.getString(StringIds.agreeui_push)
                    : NIGHT_PUSH.equals(id) ? activity.getString(StringIds.agreeui_night) : id;
            choices.put(id, check(box, label, null));
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(box);

        // The negative button calls cancel, which, like back, runs the cancel listener with error
        // 7000; start dismisses without cancelling, so each close reports only once.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(StringIds.agreeui_title)
                .setView(scroll)
                .setPositiveButton(StringIds.agreeui_start, (d, which) -> agree(gdpr, choices))
                .setNegativeButton(StringIds.common_cancel, (d, which) -> d.cancel())
                .setOnCancelListener(d -> callback.onError(new ApiError(7000, "Agree Cancel")))
                .show();

        // The positive button exists only after show(), so it is fetched and disabled here and not
        // through the builder.
        final Button start = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        start.setEnabled(false);
        // Runs on every change of either required box; the optional boxes never affect whether
        // start is enabled.
        CompoundButton.OnCheckedChangeListener required = (b, checked) -> start.setEnabled(terms.isChecked() && privacy.isChecked());
        terms.setOnCheckedChangeListener(required);
        privacy.setOnCheckedChangeListener(required);
        // A click listener and not a checked-change one, so checking boxes one by one never ticks
        // all; all copies its own state to every other box, and the required listener then updates
        // start.
        all.setOnClickListener(v -> {
            terms.setChecked(all.isChecked());
            privacy.setChecked(all.isChecked());
            for (CheckBox choice : choices.values()) {
                choice.setChecked(all.isChecked());
            }
        });
    }

    /**
     * A check box on its own line; with a link, a "show" button beside it.
     */
    private CheckBox check(LinearLayout box, String label, View.OnClickListener link) {
        LinearLayout line = new LinearLayout(activity);
        CheckBox check = new CheckBox(activity);
        check.setText(label);
        line.addView(check, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (link != null) {
            Button show = new Button(activity);
            show.setText(StringIds.agreeui_show);
            show.setOnClickListener(link);
            line.addView(show);
        }
        box.addView(line);
        return check;
    }

    /**
     * The page the options name, else the project's terms or privacy page.
     */
    private void openPage(String url, boolean terms) {
        // An empty or null URL from the options falls back to the project's own terms or privacy
        // page in LorreRelCore.
        if (!TextUtils.isEmpty(url)) {
            LorreRelCore.getInstance().showWebView(activity, url);
        } else if (terms) {
            LorreRelCore.getInstance().showTerms(activity);
        } else {
            LorreRelCore.getInstance().showPrivacy(activity);
        }
    }

    private void agree(GdprQuery.Gdpr gdpr, Map<String, CheckBox> choices) {
        JSONArray checked = new JSONArray();
        for (Map.Entry<String, CheckBox> choice : choices.entrySet()) {
            if (choice.getValue().isChecked()) {
                checked.put(choice.getKey());
            }
        }
        JSONObject info = new JSONObject();
        try {
            // Each push flag is false when its id is not among the choices, as with GDPR
            // categories that leave out both push ids.
            info.put("normalPush", choices.get(PUSH) != null && choices.get(PUSH).isChecked());
            info.put("nightPush", choices.get(NIGHT_PUSH) != null && choices.get(NIGHT_PUSH).isChecked());
            // Added only when GDPR data with a gdpr section existed when the dialog was shown.
            // agreedAt is in whole seconds, so 1700000000123 ms becomes "1700000000", and
            // gdprDetail repeats the checked categories as a JSON string.
            if (gdpr != null) {
                info.put("agreeId", gdpr.agreeId())
                        .put("categories", checked)
                        .put("agreedAt", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("gdprType", gdpr.gdprType())
                        .put("gdprCountries", gdpr.countries())
                        .put("gdprDetail", checked.toString());
            }
        } catch (JSONException e) {
            // The error is only logged; the callback still receives whatever info held before the
            // failing put.
            Logger.exception("consent result error", e);
        }
        // Called even without GDPR data, and in that case info holds only the two push flags.
        callback.onSuccess(new ConsentResult(info.toString()));
    }
}
