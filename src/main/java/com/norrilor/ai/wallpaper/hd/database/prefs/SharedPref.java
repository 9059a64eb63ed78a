/*
 * Stores app settings in the "settings" SharedPreferences file, with typed getter and setter pairs
 * for ads, consent, display, media, user, menu and credit values. Each setter writes through one
 * shared Editor and flushes it with apply(), except saveMenuList, which uses commit(). Most
 * getters read SharedPreferences directly with a fixed default. A few values (base URL, premium,
 * theme mode, wallpaper span count, credits, purchased flag, ads-free expiry and its derived
 * active flag) are also kept in volatile fields: the constructor fills them through prewarmCache,
 * getters reuse them, and setters overwrite them. Premium and ads-free state are also published on
 * static StateFlows that every instance shares.
 */
package com.norrilor.ai.wallpaper.hd.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilor.ai.wallpaper.hd.model.Menu;
import com.norrilor.ai.wallpaper.hd.model.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Every instance opens the same file, so instances share stored data but not their instance-level
 * caches; a write through one instance leaves another's cached copy unchanged until that one calls
 * invalidateCache or prewarmCache.
 */
public class SharedPref {

    Context context;
    /**
     * Created once in the constructor and reused by every setter, so puts from separate calls all
     * land on this one editor and are written on its next apply or commit.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    // ── In-memory cache for frequently read values ─────────────────────────
    // Getters return the cached value when present and fill it from
    // SharedPreferences otherwise. Setters update the cache directly.

    private volatile String           cachedBaseUrl           = null;
    /**
     * Derived by comparing cachedAdsFreeUntil with the clock when it is computed; it is not
     * re-evaluated as time passes, so it keeps its value until setAdsFreeUntil, prewarmCache or
     * invalidateCache recomputes it.
     */
    private volatile Boolean          cachedIsAdsFreeActive   = null;
    /**
     * Defaults to 0 when nothing is stored, a value outside the 1 and 2 that setIsDarkTheme
     * writes.
     */
    private volatile Integer          cachedThemeMode         = null;
    private volatile Integer          cachedWallpaperSpanCount= null;
    private volatile Integer          cachedCredits           = null;
    private volatile Boolean          cachedHasPurchasedCredits = null;
    /**
     * Epoch milliseconds; 0 is the default when no expiry was ever saved.
     */
    private volatile Long             cachedAdsFreeUntil      = null;

    // Observable premium/adFree state
    private static final MutableStateFlow<Boolean> adFreeActiveFlow  =
        StateFlowKt.MutableStateFlow(false);
    /**
     * Both flows start at false and are set again by prewarmCache on every construction, so
     * building a new SharedPref republishes the stored premium and ads-free values.
     */
    private static final MutableStateFlow<Boolean> premiumFlow       =
        StateFlowKt.MutableStateFlow(false);
    /**
     * Static, unlike the other caches, so invalidateCache on any instance clears it for all of
     * them, and setPremium on one instance is seen by getIsPremium on another.
     */
    private static volatile Boolean                cachedIsPremium   = null;

    /** Observable ads-free state. false by default. Updated on every setAdsFreeUntil() call. */
    public static StateFlow<Boolean> getAdFreeActiveFlow() { return adFreeActiveFlow; }

    /** Observable premium state. false by default. Updated on every setPremium() call. */
    public static StateFlow<Boolean> getPremiumFlow() { return premiumFlow; }

    /**
     * Loads all cached values from SharedPreferences and publishes the
     * premium and ads-free state to their flows.
     */
    public void prewarmCache() {
        // Uses the same keys and defaults as the matching getters, so a warm cache and a cold read
        // return the same values.
        cachedBaseUrl = sharedPreferences.getString("base_url", "https://api-server.example");
        cachedIsPremium = sharedPreferences.getBoolean("is_premium", false);
        premiumFlow.setValue(cachedIsPremium);
        cachedThemeMode = sharedPreferences.getInt("theme_mode", 0);
        cachedWallpaperSpanCount = sharedPreferences.getInt("wallpaper_span_count", 3);
        cachedCredits = sharedPreferences.getInt("user_credits", 0);
        cachedHasPurchasedCredits = sharedPreferences.getBoolean("has_purchased_credits", false);
        cachedAdsFreeUntil = sharedPreferences.getLong("ads_free_until", 0L);
        // Example: a stored expiry of 0 gives false; an expiry one hour after now gives true.
        cachedIsAdsFreeActive = cachedAdsFreeUntil > System.currentTimeMillis();
        adFreeActiveFlow.setValue(cachedIsAdsFreeActive);
    }

    /** Invalidate the in-memory cache after externally mutating SharedPreferences. */
    public void invalidateCache() {
        // Only the caches are cleared; the two flows keep their last values, and the next getter
        // call for each key reloads it from SharedPreferences.
        cachedBaseUrl = null;
        cachedIsPremium = null;
        cachedIsAdsFreeActive = null;
        cachedThemeMode = null;
        cachedWallpaperSpanCount = null;
        cachedCredits = null;
        cachedHasPurchasedCredits = null;
        cachedAdsFreeUntil = null;
    }

    public SharedPref(Context context) {
        this.context = context;
        // Must be opened before prewarmCache runs, because prewarmCache reads every cached key
        // from sharedPreferences.
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Warm the cache at construction time so later reads come from memory.
        prewarmCache();
    }

    public void setAdsFreeUntil(long adsFreeUntilEpochMs) {
        // Cache and flow change before the write is queued, so getters and observers see the new
        // value at once, even though apply() persists later. Example: now plus 86,400,000 ms makes
        // the flag true; 0 or any past time makes it false.
        cachedAdsFreeUntil = adsFreeUntilEpochMs;
        long now = System.currentTimeMillis();
        cachedIsAdsFreeActive = adsFreeUntilEpochMs > now;
        adFreeActiveFlow.setValue(cachedIsAdsFreeActive);
        editor.putLong("ads_free_until", adsFreeUntilEpochMs);
        editor.apply();
    }

    public void clearGdprConsent() {
        // Both flags are written as explicit false rather than removed, so hasGdprConsentBeenAsked
        // and getGdprPersonalizedAdsConsent both return false afterwards.
        editor.putBoolean("gdpr_consent_asked", false);
        editor.putBoolean("gdpr_personalized_ads_consent", false);
        editor.apply();
    }

    public long getAdsFreeUntil() {
        // A cached value is returned even if SharedPreferences was changed elsewhere; call
        // invalidateCache after such changes.
        if (cachedAdsFreeUntil != null) return cachedAdsFreeUntil;
        long v = sharedPreferences.getLong("ads_free_until", 0L);
        cachedAdsFreeUntil = v;
        return v;
    }

    public boolean isAdsFreeActive() {
        if (cachedIsAdsFreeActive != null) return cachedIsAdsFreeActive;
        // Going through getAdsFreeUntil means a cold active-flag read also fills the expiry cache.
        boolean active = getAdsFreeUntil() > System.currentTimeMillis();
        cachedIsAdsFreeActive = active;
        return active;
    }

    // ── Ads Referral settings ──────────────────────────────────────────────

    public void saveAdsReferralState(boolean enabled,
                                     boolean countryEligible,
                                     int sharesRequired,
                                     int successfulShares,
                                     int remainingShares,
                                     int rewardDays,
                                     String shareLink) {
        // All seven referral fields go into one editor batch and are applied together. A null
        // shareLink becomes "", so getAdsRefShareLink returns "" rather than null after a save.
        editor.putBoolean("ads_ref_enabled", enabled);
        editor.putBoolean("ads_ref_country_eligible", countryEligible);
        editor.putInt("ads_ref_shares_required", sharesRequired);
        editor.putInt("ads_ref_successful_shares", successfulShares);
        editor.putInt("ads_ref_remaining_shares", remainingShares);
        editor.putInt("ads_ref_reward_days", rewardDays);
        editor.putString("ads_ref_share_link", shareLink == null ? "" : shareLink);
        editor.apply();
    }

    public boolean getAdsRefEnabled() {
        return sharedPreferences.getBoolean("ads_ref_enabled", false);
    }

    public boolean getAdsRefCountryEligible() {
        return sharedPreferences.getBoolean("ads_ref_country_eligible", false);
    }

    public int getAdsRefSharesRequired() {
        // With nothing saved, this default and getAdsRefRemainingShares both give 5 and
        // getAdsRefSuccessfulShares gives 0.
        return sharedPreferences.getInt("ads_ref_shares_required", 5);
    }

    public int getAdsRefSuccessfulShares() {
        return sharedPreferences.getInt("ads_ref_successful_shares", 0);
    }

    public int getAdsRefRemainingShares() {
        return sharedPreferences.getInt("ads_ref_remaining_shares", 5);
    }

    public int getAdsRefRewardDays() {
        // Defaults to 30 days when no referral state has been saved.
        return sharedPreferences.getInt("ads_ref_reward_days", 30);
    }

    public String getAdsRefShareLink() {
        return sharedPreferences.getString("ads_ref_share_link", "");
    }

    // ── GDPR Consent settings ─────────────────────────────────────────────

    public boolean hasGdprConsentBeenAsked() {
        return sharedPreferences.getBoolean("gdpr_consent_asked", false);
    }

    public void setGdprConsentAsked() {
        // Only ever set to true here; clearGdprConsent is the only method that sets it back to
        // false.
        editor.putBoolean("gdpr_consent_asked", true);
        editor.apply();
    }

    public boolean getGdprPersonalizedAdsConsent() {
        return sharedPreferences.getBoolean("gdpr_personalized_ads_consent", false);
    }

    public void setGdprPersonalizedAdsConsent(boolean consent) {
        editor.putBoolean("gdpr_personalized_ads_consent", consent);
        editor.apply();
    }

    // ── AI Privacy Consent ────────────────────────────────────────────────────

    public boolean hasAiPrivacyConsent() {
        return sharedPreferences.getBoolean("ai_privacy_consent", false);
    }

    public void setAiPrivacyConsent(boolean consent) {
        editor.putBoolean("ai_privacy_consent", consent);
        editor.apply();
    }

    // ── AI Creations (stored as JSON) ────────────────────────────────────────

    public String getAiCreationsJson() {
        // The default "[]" is an empty JSON array, so an unsaved value parses as an empty list.
        return sharedPreferences.getString("ai_creations_json", "[]");
    }

    public void setAiCreationsJson(String json) {
        editor.putString("ai_creations_json", json);
        editor.apply();
    }

    // In-app review token
    public void updateInAppReviewToken(int launchCount) {
        // Stores the given launch count as-is; getInAppReviewToken returns 0 until something has
        // been stored.
        editor.putInt("in_app_review_token", launchCount);
        editor.apply();
    }

    public Integer getInAppReviewToken() {
        return sharedPreferences.getInt("in_app_review_token", 0);
    }


    // Wallpaper sort order
    public void updateSortWallpaper(int position) {
        // 0 is both the read default and the value setDefaultSortWallpaper writes, so a reset and
        // a never-set order read the same.
        editor.putInt("sort_act", position);
        editor.apply();
    }

    public Integer getCurrentSortWallpaper() {
        return sharedPreferences.getInt("sort_act", 0);
    }

    // Reset sort order to the default
    public void setDefaultSortWallpaper() {
        editor.putInt("sort_act", 0);
        editor.apply();
    }

    // Category position and span count
    public void updateDisplayCategoryPosition(int position) {
        editor.putInt("display_category_position", position);
        editor.apply();
    }

    public Integer getDisplayCategoryPosition(int default_value) {
        // Unlike most getters here, the caller supplies the default.
        return sharedPreferences.getInt("display_category_position", default_value);
    }

    public void updateDisplayWallpaperPosition(int position) {
        editor.putInt("display_wallpaper_position", position);
        editor.apply();
    }

    public Integer getDisplayWallpaperPosition(int default_value) {
        return sharedPreferences.getInt("display_wallpaper_position", default_value);
    }

    public void updateCategorySpanCount(int item_count) {
        editor.putInt("category_span_count", item_count);
        editor.apply();
    }

    public Integer getCategorySpanCount() {
        // The category grid defaults to 1 column and the wallpaper grid to 3.
        return sharedPreferences.getInt("category_span_count", 1);
    }

    public void setWallpaperSpanCount(int item_count) {
        // The cache is updated before the write, so getWallpaperSpanCount returns the new count
        // immediately.
        cachedWallpaperSpanCount = item_count;
        editor.putInt("wallpaper_span_count", item_count);
        editor.apply();
    }

    public Integer getWallpaperSpanCount() {
        if (cachedWallpaperSpanCount != null) return cachedWallpaperSpanCount;
        int v = sharedPreferences.getInt("wallpaper_span_count", 3);
        cachedWallpaperSpanCount = v;
        return v;
    }

    // ── Backend Base URL ──────────────────────────────────────────────────────

    public void setBaseUrl(String url) {
        // A null url leaves the cache empty, so the next getBaseUrl falls back to reading
        // SharedPreferences.
        cachedBaseUrl = url;
        editor.putString("base_url", url);
        editor.apply();
    }

    public String getBaseUrl() {
        if (cachedBaseUrl != null) return cachedBaseUrl;
        String v = sharedPreferences.getString("base_url", "https://api-server.example");
        cachedBaseUrl = v;
        return v;
    }

    // ── Privacy Policy & More Apps config ────────────────────────────────────

    public void saveConfig(String privacyPolicy,
                           String moreAppsUrl,
                           String redirectUrl) {
        // Null arguments are stored as "", so all three getters return non-null strings after a
        // save.
        editor.putString("privacy_policy", privacyPolicy != null ? privacyPolicy : "");
        editor.putString("more_apps_url",  moreAppsUrl  != null ? moreAppsUrl  : "");
        editor.putString("redirect_url",   redirectUrl  != null ? redirectUrl  : "");
        editor.apply();
    }

    public String getPrivacyPolicy() {
        return sharedPreferences.getString("privacy_policy", "");
    }

    public String getMoreAppsUrl() {
        return sharedPreferences.getString("more_apps_url", "");
    }

    public String getRedirectUrl() {
        return sharedPreferences.getString("redirect_url", "");
    }

    /** Save only the redirect URL; null is stored as an empty string. */
    public void setRedirectUrl(String url) {
        editor.putString("redirect_url", url != null ? url : "");
        editor.apply();
    }

    /**
     * Premium status. Updates the cache, the premium flow and the stored value.
     */
    public void setPremium(boolean isPremium) {
        // Order is cache, flow, then storage, so getIsPremium and flow observers reflect the
        // change before apply() finishes writing.
        cachedIsPremium = isPremium;
        premiumFlow.setValue(isPremium);
        editor.putBoolean("is_premium", isPremium);
        editor.apply();
    }

    public boolean getIsPremium() {
        if (cachedIsPremium != null) return cachedIsPremium;
        boolean v = sharedPreferences.getBoolean("is_premium", false);
        cachedIsPremium = v;
        return v;
    }

    // Theme mode (1 = light, 2 = dark)
    public void setThemeMode(int mode) {
        cachedThemeMode = mode;
        editor.putInt("theme_mode", mode);
        editor.apply();
    }

    public int getThemeMode() {
        if (cachedThemeMode != null) return cachedThemeMode;
        // Same default of 0 as prewarmCache, so cold and warm reads agree.
        int v = sharedPreferences.getInt("theme_mode", 0);
        cachedThemeMode = v;
        return v;
    }

    // Dark theme flag; also updates the theme mode
    public void setIsDarkTheme(Boolean darkTheme) {
        // darkTheme is unboxed here, so null throws NullPointerException. True stores theme=true
        // and mode 2; false stores theme=false and mode 1. setThemeMode alone does not touch
        // "theme", so the two keys can differ if it is called directly.
        editor.putBoolean("theme", darkTheme);
        editor.apply();
        setThemeMode(darkTheme ? 2 : 1);
    }

    public Boolean getIsDarkTheme() {
        return sharedPreferences.getBoolean("theme", false);
    }

    // Wallpaper Mode
    public void setWallpaperMode(int mode) {
        editor.putInt("wallpaper_mode", mode);
        editor.apply();
    }

    public int getWallpaperMode() {
        // Defaults to 3 when no mode has been stored.
        return sharedPreferences.getInt("wallpaper_mode", 3);
    }

    // First launch flag
    public void setAppFirstLauncher(Boolean first_launch) {
        editor.putBoolean("app_first_launcher", first_launch);
        editor.apply();
    }

    public Boolean getAppFirstLauncher() {
        // Defaults to true, so a missing key reads as a first launch until
        // setAppFirstLauncher(false) is stored.
        return sharedPreferences.getBoolean("app_first_launcher", true);
    }

    // Notification
    public void setIsNotification(Boolean enabled) {
        // enabled is unboxed; null throws NullPointerException.
        editor.putBoolean("noti", enabled);
        editor.apply();
    }

    public Boolean getIsNotification() {
        // Notifications read as enabled when the key has never been written.
        return sharedPreferences.getBoolean("noti", true);
    }

    // GIF
    public void saveGif(String gif_path, String gif_name, String playback_mode) {
        // The three GIF fields are saved in one batch; the getters fall back to "0" for path and
        // name and to "loop" for playback mode.
        editor.putString("gif_path", gif_path);
        editor.putString("gif_name", gif_name);
        editor.putString("gif_playback_mode", playback_mode);
        editor.apply();
    }

    public String getGifPath() {
        return sharedPreferences.getString("gif_path", "0");
    }

    public String getGifName() {
        return sharedPreferences.getString("gif_name", "0");
    }

    public String getGifPlaybackMode() {
        return sharedPreferences.getString("gif_playback_mode", "loop");
    }

    // MP4
    public void saveMp4(String mp4_path, String mp4_name, String playback_mode) {
        // The MP4 fields follow the same pattern as the GIF ones, with the same "0" and "loop"
        // fallbacks.
        editor.putString("mp4_path", mp4_path);
        editor.putString("mp4_name", mp4_name);
        editor.putString("mp4_playback_mode", playback_mode);
        editor.apply();
    }

    public String getMp4Path() {
        return sharedPreferences.getString("mp4_path", "0");
    }

    public String getMp4Name() {
        return sharedPreferences.getString("mp4_name", "0");
    }

    public String getMp4PlaybackMode() {
        return sharedPreferences.getString("mp4_playback_mode", "loop");
    }

    // User data save
    public void saveUser(String item_id, String item_name, String buyer, String license_type) {
        // The four fields are saved together; each getter below returns "" when its key is absent.
        editor.putString("item_id", item_id);
        editor.putString("item_name", item_name);
        editor.putString("buyer", buyer);
        editor.putString("license_type", license_type);
        editor.apply();
    }

    // String set storage
    public void putStringSet(String key, Set<String> value) {
        // The key is chosen by the caller, so it must not collide with any key used elsewhere in
        // this class.
        editor.putStringSet(key, value);
        editor.apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        // By the SharedPreferences contract the returned set must not be modified; copy it before
        // changing it.
        return sharedPreferences.getStringSet(key, defValue);
    }

    // Getters
    public String getItemId() {
        return sharedPreferences.getString("item_id", "");
    }

    public String getItemName() {
        return sharedPreferences.getString("item_name", "");
    }

    public String getBuyer() {
        return sharedPreferences.getString("buyer", "");
    }

    public String getLicenseType() {
        return sharedPreferences.getString("license_type", "");
    }

    // Menu list
    public void saveMenuList(List<Menu> list) {
        // The list is serialized to a JSON array string, and commit() writes it synchronously,
        // blocking until it is stored, unlike the apply() used elsewhere.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("menu", json);
        editor.commit();
    }

    public List<Menu> getMenuList() {
        Gson gson = new Gson();
        // With a null default, Gson.fromJson returns null, so getMenuList gives null rather than
        // an empty list when no menu has been saved.
        String json = sharedPreferences.getString("menu", null);
        // The TypeToken keeps the generic element type, so Gson builds Menu objects rather than
        // plain maps.
        Type type = new TypeToken<ArrayList<Menu>>() {}.getType();
        return gson.fromJson(json, type);
    }

    // User list
    public void saveUserList(List<User> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // Saved with apply(), so unlike saveMenuList this returns before the write reaches
        // storage.
        editor.putString("key_user", json);
        editor.apply();
    }

    public List<User> getUserList() {
        Gson gson = new Gson();
        // As with the menu list, no saved value makes this return null.
        String json = sharedPreferences.getString("key_user", null);
        Type type = new TypeToken<ArrayList<User>>() {}.getType();
        return gson.fromJson(json, type);
    }

    // ── Post-action prompts (download / AI generation) ────────────────────────

    /** Mark that the first download has been completed. */
    public void setFirstDownloadCompleted() {
        // This flag and the three below are one-way: their setters only ever write true, and
        // nothing in this class resets them.
        editor.putBoolean("first_download_completed", true);
        editor.apply();
    }

    public boolean hasCompletedFirstDownload() {
        return sharedPreferences.getBoolean("first_download_completed", false);
    }

    /** Mark that the review has been shown after the first download. */
    public void setReviewShownForDownload() {
        editor.putBoolean("review_shown_for_download", true);
        editor.apply();
    }

    public boolean hasShownReviewForDownload() {
        return sharedPreferences.getBoolean("review_shown_for_download", false);
    }

    /** Mark that the first AI generation has been completed. */
    public void setFirstAiGenerationCompleted() {
        editor.putBoolean("first_ai_generation_completed", true);
        editor.apply();
    }

    public boolean hasCompletedFirstAiGeneration() {
        return sharedPreferences.getBoolean("first_ai_generation_completed", false);
    }

    /** Mark that the review has been shown after the first AI generation. */
    public void setReviewShownForAiGeneration() {
        editor.putBoolean("review_shown_for_ai_generation", true);
        editor.apply();
    }

    public boolean hasShownReviewForAiGeneration() {
        return sharedPreferences.getBoolean("review_shown_for_ai_generation", false);
    }

    // ── Credit system ─────────────────────────────────────────────────────────

    /**
     * Set the user's total credit balance.
     */
    public void setCredits(int credits) {
        // Overwrites the whole balance; no adding or subtracting happens here, so any change must
        // be computed before the call.
        cachedCredits = credits;
        editor.putInt("user_credits", credits);
        editor.apply();
    }

    /**
     * Get the user's cached credit balance. Returns 0 if not set.
     * Result is cached in memory after the first read.
     */
    public int getCredits() {
        // The first read caches the stored value, or 0 if none, and later reads skip
        // SharedPreferences.
        if (cachedCredits != null) return cachedCredits;
        int v = sharedPreferences.getInt("user_credits", 0);
        cachedCredits = v;
        return v;
    }

    /**
     * Returns true if the user has made at least one credit purchase.
     */
    public boolean getHasPurchasedCredits() {
        if (cachedHasPurchasedCredits != null) return cachedHasPurchasedCredits;
        boolean v = sharedPreferences.getBoolean("has_purchased_credits", false);
        cachedHasPurchasedCredits = v;
        return v;
    }

    /**
     * Mark whether the user has made a credit purchase.
     */
    public void setHasPurchasedCredits(boolean purchased) {
        // The cache changes first, so getHasPurchasedCredits returns the new value before apply()
        // completes.
        cachedHasPurchasedCredits = purchased;
        editor.putBoolean("has_purchased_credits", purchased);
        editor.apply();
    }

}
