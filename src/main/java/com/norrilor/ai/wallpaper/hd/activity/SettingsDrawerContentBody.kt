/*
 * Builds the scrollable body of the settings drawer as a LazyColumn whose rows appear in the same
 * order as the item calls below. It covers credit balance, theme, language, settings, rate, share,
 * the two policy pages, more apps, notifications, remove ads, premium and device id, with two
 * dividers. Most click actions start an activity through the given context, and row chrome comes
 * from the activity's SettingsDrawerItem.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref

@Composable
internal fun ColumnScope.SettingsDrawerContentBody(
    sharedPref: SharedPref,
    creditBalance: State<Int>,
    currentThemeMode: Int,
    activity: MainActivity,
    onThemeChange: (Int) -> Unit,
    context: Context,
    onPremiumClick: () -> Unit,
) {
    // Fills the space the drawer gives it, and the 16dp vertical padding keeps the first and last
    // rows off the edges.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp),
    ) {
        item { CreditBalanceItem(sharedPref, creditBalance) }
        // ThemeModeItem returns something that is then called with this item's scope as `this`.
        item { ThemeModeItem(currentThemeMode, activity, onThemeChange)(this) }
        item { LanguageItem(activity) }
        item { SettingsScreenItem(activity, context) }
        item { FirstGroupDivider() }
        item { RateAppItem(activity, context) }
        item { ShareAppItem(activity, context) }
        item {
            // Title handed to the click action, separate from the row label
            val policyTitle = stringResource(R.string.privacy_policy_title)
            activity.SettingsDrawerItem(
                icon = Icons.Default.Lock,
                title = stringResource(R.string.menu_privacy_policy),
                onClick = PrivacyPolicyAction(sharedPref, context, policyTitle),
            )
        }
        item {
            // The title is resolved here because stringResource is composable and cannot run
            // inside the non-composable onClick lambda.
            val copyrightTitle = stringResource(R.string.copyright_policy_title)
            activity.SettingsDrawerItem(
                icon = Icons.Default.Gavel,
                title = stringResource(R.string.menu_copyright),
                onClick = {
                    val intent = Intent(context, ActivityWebView::class.java)
                    intent.putExtra("url", "file:///android_asset/copyright_policy.html")
                    intent.putExtra("title", copyrightTitle)
                    context.startActivity(intent)
                },
            )
        }
        item {
            // The URL is read from preferences at click time, not at composition. If it is null or
            // empty, the tap does nothing.
            activity.SettingsDrawerItem(
                icon = Icons.Default.Apps,
                title = stringResource(R.string.menu_more_apps),
                onClick = {
                    val url = sharedPref.getMoreAppsUrl()
                    if (!url.isNullOrEmpty()) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                },
            )
        }
        item { NotificationsItem(activity, context, sharedPref) }
        item { RemoveAdsItem(activity, context, sharedPref) }
        item { PremiumDivider() }
        item { PremiumItem(onPremiumClick) }
        // Uses the same pattern as ThemeModeItem: the returned value is invoked with this item's
        // scope.
        item { DeviceIdItem(context)(this) }
    }
}
