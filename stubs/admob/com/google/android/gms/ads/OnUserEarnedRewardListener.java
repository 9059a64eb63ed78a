// Stand-in for the Google Mobile Ads API's OnUserEarnedRewardListener (play-services-ads-api is
// served by no registry).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
