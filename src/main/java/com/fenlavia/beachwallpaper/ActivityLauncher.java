/*
 * Starts the screen the intent names from the given activity, adding no flags or checks of its
 * own.
 */
package com.fenlavia.beachwallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

}
