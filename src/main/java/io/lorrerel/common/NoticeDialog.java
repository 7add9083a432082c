/*
 * Builds and shows a scrollable dialog of notice titles from a NoticeQuery.Notices reply, and each
 * title passes its notice's url to the Listener when tapped. The constructor only stores its
 * arguments and show() does all the work. Because show() creates views and a dialog, it belongs on
 * the activity's UI thread, and each call builds a new dialog. With checkDate, a second button
 * writes the current UTC day number into the "name_gamepotdevice" preferences file before the
 * dialog closes.
 */
package io.lorrerel.common;

import app.login.StringIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The server's notices, one line each; tapping one hands its link to the listener. With checkDate
 * the dialog offers "don't show today", which stores today's day for LorreRelCore.shouldShowIntro.
 */
public class NoticeDialog {

    public interface Listener {
        void onLinkClicked(String url);
    }

    private final Activity activity;
    private final NoticeQuery.Notices notices;
    private final boolean checkDate;
    private final Listener listener;

    public NoticeDialog(Activity activity, NoticeQuery.Notices notices, boolean checkDate, Listener listener) {
        this.activity = activity;
        this.notices = notices;
        this.checkDate = checkDate;
        this.listener = listener;
    }

    public void show() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(48, 24, 48, 0);
        // A reply without an items list shows an empty dialog instead of failing, and null entries
        // in the list are skipped one by one.
        if (notices.items() != null) {
            for (final NoticeQuery.Notice notice : notices.items()) {
                if (notice == null) {
                    continue;
                }
                TextView line = new TextView(activity);
                line.setText(notice.title());
                line.setPadding(0, 16, 0, 16);
                // The lambda captures this loop's notice, so each line reports its own url. With a
                // null listener, a tap does nothing.
                line.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onLinkClicked(notice.url());
                    }
                });
                list.addView(line);
            }
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(StringIds.common_notice)
                .setView(scroll)
                .setPositiveButton(StringIds.noticeui_close, null);
        if (checkDate) {
            builder.setNegativeButton(StringIds.noticeui_donotwatchtoday, (dialog, which) -> {
                // Whole days since the epoch in UTC, as shouldShowIntro counts them.
                long today = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
                // Example: 1,700,000,000,000 ms divides down to day 19675. Only this button writes
                // the key; closing the dialog any other way leaves the stored day as it was.
                PrefsUtil.putLong(activity, "name_gamepotdevice", "key_intro_check_oneday", today);
            });
        }
        builder.show();
    }
}
