// Stand-in for the Google Mobile Ads API's OnInitializationCompleteListener (play-services-ads-api
// is served by no registry).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
