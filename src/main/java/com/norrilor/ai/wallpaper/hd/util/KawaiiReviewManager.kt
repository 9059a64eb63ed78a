package com.norrilor.ai.wallpaper.hd.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * UI observes the flows below. The activity is held only until the dialog is resolved.
 */
object KawaiiReviewManager {
    private const val TAG = "KawaiiReviewManager"
    
    private val _showReviewDialog = MutableStateFlow(false)
    val showReviewDialog: StateFlow<Boolean> = _showReviewDialog.asStateFlow()
    
    private val _currentTriggerType = MutableStateFlow<String?>(null)
    val currentTriggerType: StateFlow<String?> = _currentTriggerType.asStateFlow()
    
    /**
     * Holds a strong reference to the activity. Every exit path (rate now, later, dismissed) sets
     * it back to null.
     */
    private var pendingActivity: Activity? = null
    
    const val TRIGGER_DOWNLOAD = "download"
    const val TRIGGER_AI_GENERATION = "ai_generation"
    
    /**
     * Show the review dialog to the user.
     */
    fun showReviewDialog(activity: Activity, triggerType: String, sharedPref: SharedPref) {
        // Mark as completed first to prevent re-showing
        when (triggerType) {
            // Any other trigger string sets no flags, so the dialog can keep reappearing for it.
            TRIGGER_DOWNLOAD -> {
                sharedPref.setFirstDownloadCompleted()
                sharedPref.setReviewShownForDownload()
            }
            TRIGGER_AI_GENERATION -> {
                sharedPref.setFirstAiGenerationCompleted()
                sharedPref.setReviewShownForAiGeneration()
            }
        }
        
        // The activity and trigger type are set before the flag turns true. Observers that react
        // to the flag therefore already see the type.
        pendingActivity = activity
        _currentTriggerType.value = triggerType
        _showReviewDialog.value = true
    }
    
    /**
     * Called when user clicks "Rate Now" in the dialog.
     * Launches Google's native in-app review.
     */
    fun onRateNowClicked() {
        _showReviewDialog.value = false
        // When no activity is pending, nothing is launched, but the state is still reset.
        pendingActivity?.let { launchGoogleReview(it) }
        pendingActivity = null
        _currentTriggerType.value = null
    }
    
    /**
     * Called when user postpones rating in the dialog.
     */
    fun onRateLaterClicked() {
        _showReviewDialog.value = false
        pendingActivity = null
        _currentTriggerType.value = null
    }
    
    /**
     * Called when the dialog is dismissed.
     */
    fun onDialogDismissed() {
        _showReviewDialog.value = false
        pendingActivity = null
        _currentTriggerType.value = null
    }
    
    /**
     * Every outcome ends at the Play Store listing: after the review flow completes, when the
     * request fails, or when it throws.
     */
    private fun launchGoogleReview(activity: Activity) {
        try {
            val reviewManager = ReviewManagerFactory.create(activity)
            reviewManager.requestReviewFlow().addOnCompleteListener { task -> handleReviewRequestComplete(reviewManager, activity, task) }
        } catch (e: Exception) {
            // Fallback to Play Store
            openPlayStoreForRating(activity)
        }
    }

    @JvmStatic
    fun handleReviewRequestComplete(reviewManager: ReviewManager, activity: Activity, task: Task<*>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener { t -> handleReviewFlowFallback(activity, t) }
        } else {
            // If Google's API fails, fall back to Play Store directly
            openPlayStoreForRating(activity)
        }
    }

    @JvmStatic
    fun handleReviewFlowFallback(activity: Activity, task: Task<*>) {
        // Once the review flow finishes, open the Play Store listing as well
        openPlayStoreForRating(activity)
    }
    
    private fun openPlayStoreForRating(activity: Activity) {
        val packageName = activity.packageName
        try {
            // Try to open Play Store app
            val rateIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            // Play Store app not available, open in browser
            val rateIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(rateIntent)
        }
    }
    
    /**
     * Check if we should show the review dialog after AI generation.
     */
    fun shouldShowReviewForAiGeneration(sharedPref: SharedPref): Boolean {
        // True only while neither flag is set. Once either flag is stored, this returns false for
        // good.
        return !sharedPref.hasCompletedFirstAiGeneration() &&
                !sharedPref.hasShownReviewForAiGeneration()
    }
    
    /**
     * Check if we should show the review dialog after a download.
     */
    fun shouldShowReviewForDownload(sharedPref: SharedPref): Boolean {
        return !sharedPref.hasCompletedFirstDownload() &&
                !sharedPref.hasShownReviewForDownload()
    }
    
    /**
     * Mark AI generation as completed and trigger review if appropriate.
     * Returns true if review dialog was shown.
     */
    fun triggerReviewAfterAiGeneration(activity: Activity, sharedPref: SharedPref): Boolean {
        // First generation: both flags are unset, so the dialog shows and both get stored. Every
        // later call takes the else branch and returns false.
        return if (shouldShowReviewForAiGeneration(sharedPref)) {
            showReviewDialog(activity, TRIGGER_AI_GENERATION, sharedPref)
            true
        } else {
            // Still mark as completed even if we don't show dialog
            if (!sharedPref.hasCompletedFirstAiGeneration()) {
                sharedPref.setFirstAiGenerationCompleted()
            }
            false
        }
    }
    
    /**
     * Mark download as completed and trigger review if appropriate.
     * Returns true if review dialog was shown.
     */
    fun triggerReviewAfterDownload(activity: Activity, sharedPref: SharedPref): Boolean {
        return if (shouldShowReviewForDownload(sharedPref)) {
            showReviewDialog(activity, TRIGGER_DOWNLOAD, sharedPref)
            true
        } else {
            // Still mark as completed even if we don't show dialog
            if (!sharedPref.hasCompletedFirstDownload()) {
                sharedPref.setFirstDownloadCompleted()
            }
            false
        }
    }
    
    /**
     * Marks the first AI generation as completed.
     */
    fun markAiGenerationCompleted(sharedPref: SharedPref) {
        // Setting this alone suppresses any future review prompt after AI generation.
        sharedPref.setFirstAiGenerationCompleted()
    }
    
    /**
     * Marks the first download as completed.
     */
    fun markDownloadCompleted(sharedPref: SharedPref) {
        // Setting this alone suppresses any future review prompt after a download.
        sharedPref.setFirstDownloadCompleted()
    }
}
