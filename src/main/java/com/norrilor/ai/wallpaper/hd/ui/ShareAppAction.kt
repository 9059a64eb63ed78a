package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.content.Intent

import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.Tools

/**
 * Shares a store link carrying this device's referral code through whatever app the user picks.
 */
class ShareAppAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // The server's referral link, or one with the device id as the referral code until that has arrived
        val deviceId = Tools.getAndroidDeviceId(context)
        val referralUrl = CreditManager.playStoreLink.value.ifEmpty { "https://play.google.com/store/apps/details?id=com.norrilor.ai.wallpaper.hd&referrer=credit_$deviceId" }

        // The referral URL fills the placeholder in the share message string.
        val message = context.getString(R.string.ai_wallpaper_lab_share_message, referralUrl)

        // The plain-text type lets any text-sharing app appear in the chooser.
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
            context.startActivity(Intent.createChooser(this, context.getString(R.string.ai_wallpaper_lab_invite_button)))
        }
    }
}
