/*
 * Packs one of three AdManager actions with its target object into a Runnable; kind picks the
 * action and also fixes which type target must be.
 */
package com.norrilor.ai.wallpaper.hd.ad;

public final class AdSwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public AdSwitchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 cast target to AdManager and every other kind casts it to
        // AdManager.ConfigCallback, so a mismatch fails only when run.
        switch (this.kind) {
            case 0:
                AdManager.markInitializedFromCallback((AdManager) this.target);
                return;
            case 1:
                AdManager.markInitialized((AdManager) this.target);
                return;
            default:
                AdManager.ConfigCallback.deliverInvalidConfigError((AdManager.ConfigCallback) this.target);
                return;
        }
    }
}
