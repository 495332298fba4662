/*
 * Reads the integer stored under "category_id"; a stored -1 cannot be told from no value, and a
 * non-integer under that key makes getInt throw ClassCastException.
 */
package com.fenlavia.beachwallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from the default shared preferences.
 */
public final class PrefsHelper {

    /**
     * The stored category ID, -1 when none is stored.
     */
    public static int readCategoryId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("category_id", -1);
    }

}
