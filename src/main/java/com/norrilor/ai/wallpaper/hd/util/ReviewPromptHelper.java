/*
 * Starts the Play In-App Review flow in two asynchronous steps. showReviewPromptIfNeeded requests
 * a ReviewInfo, and handleReviewInfo, reached through ReviewCompleteListener kind 1, launches the
 * review with it.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Helper class to show Google Play In-App Review prompt.
 */
public class ReviewPromptHelper {

    private static final String TAG = "ReviewPromptHelper";

    /**
     * Show the in-app review UI flow when {@code shouldPrompt} is true.
     */
    public static void showReviewPromptIfNeeded(@NonNull Activity activity, boolean shouldPrompt) {
        if (!shouldPrompt) {
            return;
        }

        try {
            ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            // Kind 1 makes the listener call handleReviewInfo once the request task finishes,
            // whether it succeeded or failed.
            reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(reviewManager, activity, 1));
        } catch (Exception e) {
            // the review prompt is optional
        }
    }

    static void handleReviewInfo(ReviewManager reviewManager, Activity activity, Task task) {
        // getResult is read only after isSuccessful is true, since that task's result is the
        // ReviewInfo needed to launch the flow.
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(activity, (ReviewInfo) task.getResult()).addOnCompleteListener(ReviewPromptHelper::logReviewFailure);
        } else {
            logReviewFailure(task);
        }
    }

    private static void logReviewFailure(Task task) {
    }

}
