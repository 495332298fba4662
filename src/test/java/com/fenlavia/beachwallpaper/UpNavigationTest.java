/*
 * Drives the base activity's Up handling on both gallery screens: from Gallery161128 it must lead
 * to Gallery161126, and Gallery161126 itself must offer no Up.
 */
package com.fenlavia.beachwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpNavigationTest {

    private static Toolbar toolbar(Activity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    @Test
    public void upLeadsFromTheOtherGalleryToTheHomeScreenWhichShowsNone() {
        Activity gallery = Robolectric.buildActivity(Gallery161128.class).setup().get();
        // A navigation icon on the toolbar shows Up is displayed for this screen.
        assertNotNull(toolbar(gallery).getNavigationIcon());

        // clickMenuItem with android.R.id.home reaches onOptionsItemSelected as an Up tap does.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery161126.class.getName(), started.getComponent().getClassName());
        // The base class finishes the screen it leaves.
        assertTrue(gallery.isFinishing());

        assertNull(toolbar(Robolectric.buildActivity(Gallery161126.class).setup().get()).getNavigationIcon());
    }

}
