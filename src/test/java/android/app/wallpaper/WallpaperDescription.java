package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's shadow of WallpaperManager names this Android 16 class, which
 * the SDK 35 android-all jar lacks, so WallpaperManager fails to load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
