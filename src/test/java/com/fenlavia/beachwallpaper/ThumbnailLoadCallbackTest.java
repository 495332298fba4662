/*
 * Checks ThumbnailLoadCallback on two views, one tagged with the path the load is for and one
 * tagged with another, as a recycled view would be.
 */
package com.fenlavia.beachwallpaper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoadCallbackTest {

    @Test
    public void aLoadLandsOnlyOnAViewThatStillWaitsForThatPhoto() {
        Context context = RuntimeEnvironment.getApplication();
        // A small blank bitmap is enough: only the drawable's identity is checked.
        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageView waiting = new ImageView(context);
        waiting.setTag("a.jpg");
        ImageView recycled = new ImageView(context);
        recycled.setTag("b.jpg");

        new ThumbnailLoadCallback(waiting, "a.jpg").onLoaded(loaded);
        // The second view's tag, "b.jpg", differs from the callback's path, so it must keep no
        // drawable.
        new ThumbnailLoadCallback(recycled, "a.jpg").onLoaded(loaded);

        assertSame(loaded, waiting.getDrawable());
        // The tag is cleared once the view has its photo.
        assertNull(waiting.getTag());
        assertNull(recycled.getDrawable());
    }

}
