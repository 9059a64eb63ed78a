/*
 * Passes the ads SDK's initialization-complete callback, with its InitializationStatus, straight
 * to AdsManager.handleInitializationComplete, and keeps no state of its own.
 */
package com.norrilor.ai.wallpaper.hd.util;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdsManager.handleInitializationComplete(initializationStatus);
    }
}
