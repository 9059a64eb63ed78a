package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiCard
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import kotlinx.coroutines.CoroutineScope
import org.apache.commons.io.FileUtils

// Settings screen: a back bar over the rows of SettingsListBuilder
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val sharedPref = remember { SharedPref(context) }
    val scope = rememberCoroutineScope()
    val cacheSize = remember { mutableStateOf(getCacheSize(context)) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title)) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            content = SettingsListBuilder(sharedPref, context, cacheSize, scope)
        )
    }
}

@Composable
internal fun SectionHeader(title: String) {
    Text(
        text = title,
        color = kawaiiDeepPink,
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp,
        modifier = Modifier.padding(start = 8.dp, top = 16.dp, bottom = 8.dp)
    )
}

@Composable
internal fun SettingItem(title: String, subtitle: String? = null, icon: ImageVector, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, tint = kawaiiDeepPink)
        Spacer(Modifier.width(16.dp))
        Column {
            Text(title, fontSize = 16.sp)
            if (subtitle != null) {
                Text(subtitle, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

@Composable
internal fun ColumnScope.GeneralSettingsCardContent(sharedPref: SharedPref, context: Context) {
    ThemeSettingsColumn(pref = sharedPref, context = context)
}

// Size of the internal and external cache directories, e.g. "1.2 MB"
internal fun getCacheSize(context: Context): String {
    val bytes = listOfNotNull(context.cacheDir, context.externalCacheDir)
        .filter { it.exists() }
        .sumOf { FileUtils.sizeOfDirectory(it) }
    return Formatter.formatShortFileSize(context, bytes)
}

@Composable
internal fun SettingsPrefsItem(sharedPref: SharedPref) {
    GeneralSettingsItem(sharedPref = sharedPref, context = LocalContext.current)
}

// Privacy policy and more apps
@Composable
internal fun SettingsAboutItem(sharedPref: SharedPref, context: Context) {
    SectionHeader(title = "About")
    KawaiiCard(modifier = Modifier.fillMaxWidth()) {
        SettingItem(title = stringResource(R.string.menu_privacy_policy), icon = Icons.Default.PrivacyTip, onClick = PrivacyPolicyClick(sharedPref, context))
        SettingItem(title = stringResource(R.string.menu_more_apps), icon = Icons.Default.Apps, onClick = MoreAppsClick(sharedPref, context))
    }
}

@Composable
internal fun CacheSizeItem(cacheSize: MutableState<String>, scope: CoroutineScope, context: Context) {
    MaintenanceSettingsItem(cacheSize = cacheSize, coroutineScope = scope, context = context)
}

// The notifications row itself lives in the general card; this heads the share and rate rows
@Composable
internal fun SettingsSupportHeader(sharedPref: SharedPref, context: Context) {
    SectionHeader(title = "Support")
}

@Composable
internal fun SettingsShareItem(context: Context) {
    SettingItem(title = stringResource(R.string.share_app), icon = Icons.Default.Share, onClick = ShareAppClick(context))
}

@Composable
internal fun SettingsRateItem(context: Context) {
    SettingItem(title = stringResource(R.string.rate_app), icon = Icons.Default.Star, onClick = RateAppClick(context))
}
