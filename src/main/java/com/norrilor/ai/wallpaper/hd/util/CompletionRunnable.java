/*
 * Turns a single-object callback into a Runnable. Kind 0 reports an empty sync response, 1 updates
 * an ANRWatchdog tick, 2 runs BillingUtils premium activation, and any other kind calls onComplete
 * on the target.
 */
package com.norrilor.ai.wallpaper.hd.util;

public final class CompletionRunnable implements Runnable {
    public final int kind;

    public CompletionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

        /**
         * Cast to the type the chosen kind expects, so a mismatch throws ClassCastException inside
         * run.
         */
        public final Object target;

            @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DeviceSyncCallback.deliverEmptyResponse((DeviceSyncHelper.SyncListener) this.target);
                return;
            case 1:
                ANRWatchdog.updateTick((ANRWatchdog) this.target);
                return;
            case 2:
                BillingUtils.onPremiumActivated((BillingUtils) this.target);
                return;
            default:
                ((OnCompleteListener) this.target).onComplete();
                return;
        }
    }
}
