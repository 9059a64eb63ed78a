/*
 * Declares the palette colours and corner shapes, and builds a light and a dark Material 3 colour
 * scheme from them. KawaiiAppTheme picks one scheme by darkTheme and passes the shapes and content
 * through MaterialTheme.
 */
package com.norrilor.ai.wallpaper.hd.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val kawaiiPink = Color(0xFFFFB7CE)
val kawaiiDeepPink = Color(0xFFE91E63)
val kawaiiPinkPrimary = Color(0xFFFF6FA3)
val kawaiiPinkDark = Color(0xFFAD1457)
val kawaiiDarkSurface = Color(0xFF2B1F27)
val kawaiiDarkTextPrimary = Color(0xFFFCE4EC)
val kawaiiTextSecondary = Color(0xFF8E6A7A)
val AccentRed = Color(0xFFE53935)

/**
 * Both schemes share these shapes. Material components choose a size by their role, such as small
 * for chips and large for sheets.
 */
val kawaiiShapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(24.dp),
)

/**
 * Roles not set here keep lightColorScheme's defaults, including onSurface.
 */
private val lightColors = lightColorScheme(
    primary = kawaiiDeepPink,
    onPrimary = Color.White,
    secondary = kawaiiPinkPrimary,
    primaryContainer = kawaiiPink,
    background = Color(0xFFFFF7FA),
    surface = Color.White,
    surfaceVariant = Color(0xFFF8E1EA),
    onSurfaceVariant = Color(0xFF5C4650),
)

/**
 * Unlike the light scheme, onSurface is set here so that text contrasts with the dark surface
 * colour.
 */
private val darkColors = darkColorScheme(
    primary = kawaiiPinkPrimary,
    onPrimary = Color.Black,
    secondary = kawaiiPink,
    primaryContainer = kawaiiPinkDark,
    background = Color(0xFF1C1419),
    surface = kawaiiDarkSurface,
    surfaceVariant = Color(0xFF3A2A33),
    onSurface = kawaiiDarkTextPrimary,
    onSurfaceVariant = Color(0xFFD9BFCA),
)

/** The app's Material theme: pink on white by day, pink on plum by night. */
@Composable
fun KawaiiAppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // darkTheme follows the system setting unless a caller passes a value, for example to force
    // one look in a preview.
    MaterialTheme(
        colorScheme = if (darkTheme) darkColors else lightColors,
        shapes = kawaiiShapes,
        content = content,
    )
}
