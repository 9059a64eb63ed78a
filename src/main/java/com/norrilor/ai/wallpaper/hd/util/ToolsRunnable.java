/*
 * Defers one of three Tools helpers that take a Context and a follow-up Runnable: kind 0 calls
 * showToastThenRun, 1 calls showDownloadStartedThenRun, and any other kind calls
 * showDownloadFailedThenRun.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.content.Context;

public final class ToolsRunnable implements Runnable {
    public final int kind;

    public ToolsRunnable(Context context, Runnable runnable, int kind) {
        this.kind = kind;
        this.context = context;
        this.runnable = runnable;
    }

        public final Context context;
        /**
         * Handed to the chosen Tools helper, so this class never runs it directly.
         */
        public final Runnable runnable;

            @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Tools.showToastThenRun(this.context, this.runnable);
                return;
            case 1:
                Tools.showDownloadStartedThenRun(this.context, this.runnable);
                return;
            default:
                Tools.showDownloadFailedThenRun(this.context, this.runnable);
                return;
        }
    }
}
