// Stands in for Play In-App Review (com.google.android.play:review): there is no store here, so a
// requested flow is always granted, and launching it only counts the review cards shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private static int launched;

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), true);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewManager.class) {
            launched++;
        }
        return new Task<>(null, true);
    }

    /** How many review flows were launched in this process. */
    public static synchronized int launched() {
        return launched;
    }
}
