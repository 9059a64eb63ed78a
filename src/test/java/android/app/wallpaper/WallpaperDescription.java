package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
 * signatures, which android-all for SDK 35 lacks; without it WallpaperManager can't load under the tests.
 */
public final class WallpaperDescription {
}
