/*
 * Completion listener for Play In-App Review tasks that keeps the ReviewManager and Activity
 * needed to continue the flow. Kind 0 hands the task to
 * KawaiiReviewManager.handleReviewRequestComplete. Any other kind, such as the 1 that
 * ReviewPromptHelper uses, goes to ReviewPromptHelper.handleReviewInfo.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewCompleteListener implements com.google.android.gms.tasks.OnCompleteListener {
    public final int kind;

    public ReviewCompleteListener(ReviewManager manager, Activity activity, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
    }

        public final Activity activity;
        public final ReviewManager manager;

            @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                KawaiiReviewManager.handleReviewRequestComplete(this.manager, this.activity, task);
                return;
            default:
                ReviewPromptHelper.handleReviewInfo(this.manager, this.activity, task);
                return;
        }
    }
}
