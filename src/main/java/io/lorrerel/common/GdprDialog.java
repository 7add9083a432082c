/*
 * Shows the consent page in a full-screen dialog with a close button above a web view that fills
 * the rest. Three paths end it: the close button, cancelling (back), and the page calling
 * onResponse through the JavaScript bridge. All go through finish, which dismisses the dialog and
 * hands the listener the result. finish clears the listener before calling it, so whichever path
 * comes first wins and later ones report nothing.
 */
package io.lorrerel.common;

import com.estgames.cm.ph.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's GDPR consent page (login error 420) in a full-screen web view. The page reports the
 * member's choice by calling LorreRelGdpr.onResponse('{"checkedCategoryIds":[..]}'); closing the
 * dialog reports null. The listener hears once.
 */
public class GdprDialog extends Dialog {

    public interface GdprDialogListener {
        void onResponse(JSONObject response);
    }

    static final String BRIDGE = "LorreRelGdpr";

    final WebView webView;
    private final Activity activity;
    private GdprDialogListener listener;

    public GdprDialog(Activity activity, String projectId, String store, String url, GdprDialogListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.listener = listener;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText(R.string.webview_close);
        close.setOnClickListener(v -> finish(null));
        root.addView(close);

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes this dialog's @JavascriptInterface methods to the page under the BRIDGE name;
        // JavaScript must be enabled above for the page to call it.
        webView.addJavascriptInterface(this, BRIDGE);
        // Height 0 with weight 1 lets the web view take all the space left below the close button.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        setOnCancelListener(dialog -> finish(null));
        webView.loadUrl(url);
    }

    /**
     * Called by the page (on the web view's thread) with the JSON of the member's choice.
     */
    @JavascriptInterface
    public void onResponse(final String json) {
        // Bridge calls arrive off the main thread, so parsing, dismissing and the listener call
        // are moved to the UI thread.
        activity.runOnUiThread(() -> {
            JSONObject response = null;
            // A null or malformed string makes the JSONObject constructor throw; the response then
            // stays null, which the listener sees the same as closing.
            try {
                response = new JSONObject(json);
            } catch (JSONException | NullPointerException e) {
                Logger.warn("GDPR page answered no JSON: " + json);
            }
            finish(response);
        });
    }

    private void finish(JSONObject response) {
        dismiss();
        if (listener != null) {
            GdprDialogListener once = listener;
            listener = null;
            once.onResponse(response);
        }
    }
}
