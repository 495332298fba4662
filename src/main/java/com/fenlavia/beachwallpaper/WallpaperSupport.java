/*
 * Compares the running API level with 5; any system at level 5 or later counts as able to set
 * wallpapers.
 */
package com.fenlavia.beachwallpaper;

import android.os.Build;

/**
 * Whether this system can set wallpapers at all.
 */
public final class WallpaperSupport {

    /**
     * True where the system has no WallpaperManager, which came with API level 5.
     */
    public static boolean isDisabled() {
        return Build.VERSION.SDK_INT < 5;
    }

}
