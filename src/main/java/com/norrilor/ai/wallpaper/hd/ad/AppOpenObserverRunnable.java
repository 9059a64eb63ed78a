/*
 * Defers one of two AppOpenAdLifecycleObserver static steps as a Runnable, with kind choosing
 * which step runs on the given observer.
 */
package com.norrilor.ai.wallpaper.hd.ad;

public final class AppOpenObserverRunnable implements Runnable {
    public final int kind;
    public final AppOpenAdLifecycleObserver observer;

    public AppOpenObserverRunnable(AppOpenAdLifecycleObserver observer, int kind) {
        this.kind = kind;
        this.observer = observer;
    }

    @Override
    public final void run() {
        // Kind 0 runs restoreBannerOnDismiss; any other value, including unexpected ones, falls
        // through to restoreBannerAndLoadNext.
        switch (this.kind) {
            case 0:
                AppOpenAdLifecycleObserver.restoreBannerOnDismiss(this.observer);
                return;
            default:
                AppOpenAdLifecycleObserver.restoreBannerAndLoadNext(this.observer);
                return;
        }
    }
}
