/*
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it shows no ad and hides
 * the ad area.
 */
package com.fenlavia.beachwallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerLoader {

    public static void load(Activity activity, LinearLayout adLayout) {
        adLayout.setVisibility(View.GONE);
    }

}
