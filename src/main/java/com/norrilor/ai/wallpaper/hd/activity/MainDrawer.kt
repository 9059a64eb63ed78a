/*
 * Builds the main screen's navigation drawer. SettingsDrawerContent collects the credit balance
 * from CreditManager and passes it, with the activity, context and callbacks, into the sheet body,
 * which is built from the rows here. Most rows go through DrawerRow, which is clickable only when
 * given a handler and can end in a trailing widget such as the notifications switch. Dialog flags
 * and the notification toggle live in local Compose state seeded from SharedPref.
 * PrivacyPolicyAction and DeviceIdClick are plain callable classes that open a page or copy to the
 * clipboard.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Toll
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.settings.RateAppClick
import com.norrilor.ai.wallpaper.hd.ui.screens.settings.ShareAppClick
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.LocaleHelper

/** The drawer sheet of the main screen. */
@Composable
internal fun MainActivity.SettingsDrawerContent(themeMode: Int, onThemeChange: (Int) -> Unit, onPremiumClick: () -> Unit) {
    // collectAsState starts from the flow's current value and recomposes the drawer on each new
    // balance while the drawer is composed.
    val creditBalance = CreditManager.credits.collectAsState()
    ModalDrawerSheet {
        // this@SettingsDrawerContent is the MainActivity receiver, passed on so rows can call its
        // DrawerItem helpers. LocalContext.current is the context the rows use to start
        // activities.
        SettingsDrawerContentBody(sharedPref, creditBalance, themeMode, this@SettingsDrawerContent, onThemeChange, LocalContext.current, onPremiumClick)
    }
}

/**
 * Writes the flag; composables that read state.value recompose after the write.
 */
internal object ThemeDialogFlag {
    fun setShowThemeDialog(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}

/** One drawer row: icon, title and an optional second line. */
@Composable
internal fun DrawerRow(icon: ImageVector, title: String, subtitle: String?, onClick: (() -> Unit)?, trailing: @Composable () -> Unit = {}) {
    // clickable is added only for a non-null onClick, so a row given null, like the credit balance
    // row, ignores taps. It comes before padding, so the touch area includes the 24dp and 12dp
    // padding.
    Row(
        Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text column the remaining width, which pushes trailing to the end
        // of the row.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            // A null subtitle leaves a single title line.
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        trailing()
    }
}

/**
 * A non-interactive row. creditBalance.value is read here, so the row recomposes whenever the
 * collected balance changes.
 */
@Composable
internal fun CreditBalanceItem(@Suppress("UNUSED_PARAMETER") sharedPref: SharedPref, creditBalance: State<Int>) {
    // CreditManager starts from the balance stored on this device until the first refresh answers.
    DrawerRow(Icons.Default.Toll, stringResource(R.string.drawer_credits), stringResource(R.string.drawer_credits_balance, creditBalance.value), null)
}

/** Language row and its dialog over LocaleHelper.SUPPORTED_LANGUAGES. */
@Composable
internal fun LanguageItem(activity: MainActivity) {
    // The flag starts false. remember keeps it across recompositions but not across activity
    // recreation.
    val showLangDialog = remember { mutableStateOf(false) }
    // Read on each composition, so the subtitle follows the locale in effect.
    val currentTag = LocaleHelper.getCurrentLocaleTag()
    // The entry list is built once, so item indices stay stable for the lazy list.
    val items = remember { LocaleHelper.SUPPORTED_LANGUAGES.entries.toList() }
    // The subtitle is the language's name from SUPPORTED_LANGUAGES, or the raw tag when the
    // current tag has no entry.
    activity.DrawerItem(Icons.Default.Language, stringResource(R.string.drawer_language), LocaleHelper.SUPPORTED_LANGUAGES[currentTag] ?: currentTag, OpenLangDialog(showLangDialog))
    // Back presses and outside taps call DismissLangDialogButton. The only button cancels; picking
    // a language is left to each row's content.
    if (showLangDialog.value) {
        AlertDialog(
            onDismissRequest = DismissLangDialogButton(showLangDialog),
            confirmButton = { LangDialogCancelButton(showLangDialog)() },
            title = LanguageDialogTitle.content,
            text = {
                LazyColumn(Modifier.heightIn(max = 420.dp)) {
                    // Each row is keyed by its entry's map key, which is unique within the map.
                    // The row content also receives the dialog flag and the current tag.
                    items(items.size, LangItemKey({ it.key }, items), LangItemContentType(LangItemNoContentType, items)) { index ->
                        LangItemContent(items, showLangDialog, currentTag)(this, index)
                    }
                }
            },
        )
    }
}

/** Opens the settings screen. */
@Composable
internal fun SettingsScreenItem(activity: MainActivity, context: Context) =
    activity.SettingsDrawerItem(Icons.Default.Settings, stringResource(R.string.drawer_settings)) {
        // Started from the passed context, which the drawer takes from LocalContext.
        context.startActivity(Intent(context, ActivitySettings::class.java))
    }

/**
 * Uses the same inset as PremiumDivider.
 */
@Composable
internal fun FirstGroupDivider() = HorizontalDivider(Modifier.padding(horizontal = 24.dp, vertical = 8.dp))

/** Rates the app on its store page. */
@Composable
internal fun RateAppItem(activity: MainActivity, context: Context) =
    activity.SettingsDrawerItem(Icons.Default.Star, stringResource(R.string.rate_app), RateAppClick(context))

/** Shares the app's store link. */
@Composable
internal fun ShareAppItem(activity: MainActivity, context: Context) =
    activity.SettingsDrawerItem(Icons.Default.Share, stringResource(R.string.share_app), ShareAppClick(context))

/** Opens the privacy policy page. */
internal class PrivacyPolicyAction(
    private val sharedPref: SharedPref,
    private val context: Context,
    private val title: String,
) : () -> Unit {
    // The URL is read at click time, so a value saved after the drawer was built is still used.
    override fun invoke() {
        val url = sharedPref.privacyPolicy
        // A null or empty URL shows a short toast and opens nothing.
        if (url.isNullOrEmpty()) {
            Toast.makeText(context, R.string.no_privacy_policy, Toast.LENGTH_SHORT).show()
            return
        }
        // The web view screen gets the URL and title under the extras keys url and title.
        context.startActivity(Intent(context, ActivityWebView::class.java).putExtra("url", url).putExtra("title", title))
    }
}

/** Notifications on or off. */
@Composable
internal fun NotificationsItem(activity: MainActivity, context: Context, sharedPref: SharedPref) {
    // Seeded once from SharedPref; changes made to the preference elsewhere are not seen while
    // this state lives.
    val enabled = remember { mutableStateOf(sharedPref.isNotification) }
    // Flips the value and then persists it. The row and the switch share this lambda, so
    // onCheckedChange ignores its argument: tapping either while the switch is on stores false.
    val toggle = {
        enabled.value = !enabled.value
        sharedPref.setIsNotification(enabled.value)
    }
    DrawerRow(Icons.Default.Notifications, stringResource(R.string.drawer_notifications), null, toggle) {
        Switch(checked = enabled.value, onCheckedChange = { toggle() })
    }
}

/** Ad-free status, leading to the subscription screen. */
@Composable
internal fun RemoveAdsItem(activity: MainActivity, context: Context, sharedPref: SharedPref) {
    // Read from SharedPref on each composition. When ad-free is inactive the subtitle is null and
    // the row has one line.
    val subtitle = if (sharedPref.isAdsFreeActive) stringResource(R.string.drawer_ad_free_active) else null
    // Opens the subscription screen whether ad-free is active or not.
    DrawerRow(Icons.Rounded.WorkspacePremium, stringResource(R.string.drawer_remove_ads), subtitle, {
        context.startActivity(Intent(context, ActivitySubscription::class.java))
    })
}

@Composable
internal fun PremiumDivider() = HorizontalDivider(Modifier.padding(horizontal = 24.dp, vertical = 8.dp))

@Composable
internal fun PremiumItem(onPremiumClick: () -> Unit) {
    // The order matters: the outer padding acts as a margin, then come the rounded
    // primaryContainer background, clickable, and the 16dp inner padding. Taps and the ripple
    // therefore cover the card but not the margin.
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(16.dp))
            .clickable(onClick = onPremiumClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.WorkspacePremium, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        // weight(1f) takes the free width, which pushes the badge to the row's end.
        Text(stringResource(R.string.drawer_premium), Modifier.weight(1f), fontWeight = FontWeight.Bold)
        // The badge sits on the primary color, which suits the label's on-primary text.
        Row(Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))) {
            PremiumItemBadgeLabel.content()
        }
    }
}

/** Copies the device id to the clipboard. */
class DeviceIdClick(
    private val context: Context,
    private val deviceId: String?,
    private val menuDeviceIdLabel: String,
) : () -> Unit {
    override fun invoke() {
        // The clip's label is menuDeviceIdLabel and its text is deviceId as given; the toast shows
        // after the clip is set.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(menuDeviceIdLabel, deviceId))
        Toast.makeText(context, R.string.drawer_device_id_copied, Toast.LENGTH_SHORT).show()
    }
}
