/*
 * Reads and sets the app-wide locale through AppCompatDelegate using language tags. An empty tag
 * stands for an empty locale list, which means following the system language.
 */
package com.norrilor.ai.wallpaper.hd.util

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

object LocaleHelper {

    /**
     * A linked map, so iteration follows the written order. Keys are tags accepted by setLocale,
     * and values are display names, each written in its own language.
     */
    val SUPPORTED_LANGUAGES: LinkedHashMap<String, String> = linkedMapOf(
        ""      to "System Default",
        "en"    to "English",
        "ar"    to "العربية",
        "cs"    to "Čeština",
        "da"    to "Dansk",
        "de"    to "Deutsch",
        "el"    to "Ελληνικά",
        "es"    to "Español",
        "fa"    to "فارسی",
        "fi"    to "Suomi",
        "fr"    to "Français",
        "hi"    to "हिन्दी",
        "hu"    to "Magyar",
        "id"    to "Bahasa Indonesia",
        "it"    to "Italiano",
        "he"    to "עברית",
        "ja"    to "日本語",
        "ko"    to "한국어",
        "ms"    to "Bahasa Melayu",
        "nl"    to "Nederlands",
        "no"    to "Norsk",
        "pl"    to "Polski",
        "pt-BR" to "Português (Brasil)",
        "ro"    to "Română",
        "ru"    to "Русский",
        "sv"    to "Svenska",
        "th"    to "ไทย",
        "tr"    to "Türkçe",
        "uk"    to "Українська",
        "ur"    to "اردو",
        "vi"    to "Tiếng Việt",
        "zh-CN" to "中文 (简体)",
        "zh-TW" to "中文 (繁體)",
    )

    fun getCurrentLocaleTag(): String {
        val current = AppCompatDelegate.getApplicationLocales()
        // An empty list maps back to "", the first key, so a later setLocale with the same value
        // restores the system default. Otherwise the tags are joined, for example "pt-BR".
        return if (current.isEmpty()) "" else current.toLanguageTags()
    }

    fun setLocale(tag: String) {
        val appLocale = if (tag.isEmpty()) {
            LocaleListCompat.getEmptyLocaleList()
        } else {
            LocaleListCompat.forLanguageTags(tag)
        }
        AppCompatDelegate.setApplicationLocales(appLocale)
    }
}
