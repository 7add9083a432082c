/*
 * Builds the voided-purchase dialog from views made in code. show lays out a scrolling column of
 * texts, the purchase rows and a support link, and fills the rows from the list it was given. fill
 * rebuilds the rows from any list reply, and refresh asks the server again each time OK is
 * pressed. rows is state these share, and show must create it before fill or refresh run.
 */
package io.lorrerel.common;

import app.login.StringIds;
import com.estgames.cm.ph.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The member's voided (refunded) purchases; each is paid back through the billing's
 * purchaseVoided. OK asks the server again: with none left the dialog closes and reports success,
 * else it shows those left. Cancel reports an error.
 */
public class VoidDialog {

    private final Activity activity;
    private final ApiClient apiClient;
    private final VoidListQuery.VoidListResponse voidList;
    private final SuccessCallback callback;
    /**
     * Created in show and null before it, so fill and refresh must not run earlier.
     */
    private LinearLayout rows;

    public VoidDialog(Activity activity, ApiClient apiClient, BillingInterface billingInterface, VoidOptions options, VoidListQuery.VoidListResponse voidList, SuccessCallback callback) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.voidList = voidList;
        this.callback = callback;
    }

    public void show() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 24, 48, 0);
        box.addView(text(activity.getString(StringIds.voided_purchase_desc)));
        box.addView(text(activity.getString(StringIds.voided_purchase_list_title)));
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        box.addView(rows);
        TextView footer = text(activity.getString(StringIds.voided_purchase_footer_cs));
        footer.setOnClickListener(v -> LorreRelCore.getInstance().showCsWebView(activity));
        box.addView(footer);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(box);
        // Filled before the dialog shows. voidList must hold a voided object with an items list,
        // because fill reads both without null checks.
        fill(voidList);

        // Not cancelable, so back presses and outside taps are ignored and only OK or Cancel ends
        // the dialog; Cancel reports error 6000 as it closes. The OK handler is attached to the
        // button after show(), because getButton has no button before then.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(StringIds.voided_purchase_title)
                .setView(scroll)
                .setCancelable(false)
                .setPositiveButton(StringIds.common_ok, null)
                .setNegativeButton(StringIds.common_cancel, (d, which) -> callback.onError(new ApiError(6000, "Void Cancel")))
                .show();
        // OK keeps the dialog open until the server holds nothing left to pay back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> refresh(dialog));
    }

    private void fill(VoidListQuery.VoidListResponse list) {
        rows.removeAllViews();
        for (VoidListQuery.VoidItem item : list.voided().items()) {
            final VoidListQuery.Purchase purchase = item.purchase();
            LinearLayout row = new LinearLayout(activity);
            // Width 0 with weight 1 lets the product and order text take whatever space the pay
            // button leaves.
            row.addView(text(purchase.productId() + " (" + purchase.orderId() + ")"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            Button pay = new Button(activity);
            pay.setText(R.string.voided_purchase_pay);
            pay.setOnClickListener(v -> LorreRelCore.getInstance().handleVoidedPurchase(purchase.token(), purchase.productId()));
            row.addView(pay);
            rows.addView(row);
        }
    }

    private void refresh(final AlertDialog dialog) {
        LorreRelCore core = LorreRelCore.getInstance();
        apiClient.fetchVoidedList(core.getProjectId(), core.getMemberId(), new ApiCallback<VoidListQuery.VoidListResponse>() {
            @Override
            public void onSuccess(VoidListQuery.VoidListResponse result) {
                // Any of these counts as nothing left. A reply with count 0 closes the dialog and
                // reports success even if items still lists entries, while count 2 with two items
                // redraws two rows.
                if (result == null || result.voided() == null || result.voided().count() == 0 || result.voided().items() == null) {
                    dialog.dismiss();
                    callback.onSuccess();
                } else {
                    fill(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                // A failed fetch only logs; the dialog stays open and OK can be pressed again.
                Logger.warn("fetchVoidedList error = " + error);
            }
        });
    }

    private TextView text(String value) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setPadding(0, 12, 0, 12);
        return view;
    }
}
