/*
 * Pairs one ImageView with the asset path it asked BitmapCache for, and on load checks the view's
 * tag against that path.
 */
package com.fenlavia.beachwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a drawable that BitmapCache loaded in the background on the view that asked for it, as long
 * as the view, which may have been recycled since, still waits on that asset path.
 */
public class ThumbnailLoadCallback {

    private final ImageView view;

    private final String assetPath;

    public ThumbnailLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable drawable) {

        // Compared with equals, so a view retagged for another photo, or cleared to null, is left
        // alone; clearing the tag afterwards marks the view as no longer waiting.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }

}
