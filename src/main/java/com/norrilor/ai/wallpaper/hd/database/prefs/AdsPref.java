package com.norrilor.ai.wallpaper.hd.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings read by the screens, from the same private "settings" file as SharedPref.
 */
public class AdsPref {

    SharedPreferences sharedPreferences;

    public AdsPref(Context context) {
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Whether rewarded wallpapers are locked behind a rewarded ad in their details. */
    public boolean isRewardedPostDetails() {
        return sharedPreferences.getBoolean("rewarded_post_details", true);
    }

    /** When set, a download goes ahead without the ad-or-subscribe dialog. */
    public boolean getPromptEveryTime() {
        return sharedPreferences.getBoolean("prompt_every_time", false);
    }

    /** The user's answer to the GDPR question on personalised ads. */
    public boolean getAdsConsent() {
        return sharedPreferences.getBoolean("gdpr_personalized_ads_consent", false);
    }
}
