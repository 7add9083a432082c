/*
 * Hosts a web page in a full-screen dialog. The constructor builds a button bar over a web view
 * that fills the rest, wires the bar's buttons and the page's file input, and loads the address.
 * Choosing files is split across two calls: onShowFileChooser keeps the page's callback and starts
 * the picker, and onActivityResult, which the host activity must forward, hands the picked
 * addresses to that callback and clears it.
 */
package io.lorrerel.common;

import app.login.StringIds;
import com.estgames.cm.ph.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * A full-screen web page with a close button; in NORMALWITHBACK mode also a back button that
 * walks the page history. A page's file input opens the system picker (request 21594), whose
 * answer comes back through onActivityResult.
 */
public class WebViewDialog extends Dialog {

    public enum Mode {
        NORMAL,
        NORMALWITHBACK
    }

    /**
     * Handed in by callers of openWebView; nothing is reported to it.
     */
    public interface Listener {
    }

    static final int FILE_CHOOSER_REQUEST = 21594;

    final WebView webView;
    /**
     * Set only while a picker started by this dialog is open. It is null otherwise, which makes
     * onActivityResult ignore stray results.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebViewDialog(final Activity activity, String projectId, String store, Mode mode, String url, Listener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        root.addView(bar);

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this view instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                try {
                    activity.startActivityForResult(Intent.createChooser(params.createIntent(),
                            activity.getString(StringIds.webview_select_image)), FILE_CHOOSER_REQUEST);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells the web view that this callback will not be answered,
                    // so the stored callback is dropped.
                    filePathCallback = null;
                    Toast.makeText(activity, StringIds.webview_device_not_support, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });
        // Height 0 with weight 1 gives the web view all the height below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (mode == Mode.NORMALWITHBACK) {
            Button back = new Button(activity);
            back.setText(R.string.webview_back);
            back.setOnClickListener(v -> {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Toast.makeText(activity, StringIds.webview_first_page, Toast.LENGTH_SHORT).show();
                }
            });
            bar.addView(back);
        }
        Button close = new Button(activity);
        close.setText(R.string.webview_close);
        close.setOnClickListener(v -> dismiss());
        bar.addView(close);

        setContentView(root);
        // Loaded last, once the view tree is in place.
        webView.loadUrl(url);
    }

    /**
     * The picker's answer for the page's file input; other request codes are not this dialog's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        Uri[] files = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            if (clip != null) {
                // Several files come as clip data and a single file as the intent's data. For
                // example, three picks give an array of three addresses.
                files = new Uri[clip.getItemCount()];
                for (int i = 0; i < files.length; i++) {
                    files[i] = clip.getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                files = new Uri[] {intent.getData()};
            }
        }
        // null tells the page that nothing was picked.
        filePathCallback.onReceiveValue(files);
        // Cleared so a second result for the same request is ignored by the guard above.
        filePathCallback = null;
    }
}
