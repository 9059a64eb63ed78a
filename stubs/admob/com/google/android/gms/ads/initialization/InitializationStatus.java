// Stand-in for the Google Mobile Ads API's InitializationStatus (play-services-ads-api is served by
// no registry).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
