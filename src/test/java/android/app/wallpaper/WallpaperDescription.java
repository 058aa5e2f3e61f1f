package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method
 * signatures; SDK 35 has none, so without it the shadow can't load and WallpaperManager fails.
 */
public final class WallpaperDescription {
}
