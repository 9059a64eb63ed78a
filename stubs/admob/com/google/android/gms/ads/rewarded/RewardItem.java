// Stand-in for the Google Mobile Ads API's RewardItem (play-services-ads-api is served by no
// registry).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
