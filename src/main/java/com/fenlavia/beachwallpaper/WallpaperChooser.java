/*
 * isPreferred and hasFallback return false on every system and read no state. showFallback starts
 * the system's set-wallpaper action from the given activity; startActivity throws
 * ActivityNotFoundException where no installed app handles it.
 */
package com.fenlavia.beachwallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's policy for the wallpaper chooser: it is not forced on systems below 2.3, and the app has
 * no fallback screen of its own, so the galleries set the wallpaper straight through
 * WallpaperManager instead.
 */
public final class WallpaperChooser {

    public static boolean isPreferred() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

}
