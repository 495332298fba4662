package com.fenlavia.beachwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The jobs of both gallery screens, each run on both.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
            { "Gallery161126", Gallery161126.class, Gallery161126_Content.class, "Beach Photos" },
            { "Gallery161128", Gallery161128.class, Gallery161128_Content.class, "Beach Wallpapers" } });
    }

    private final String name;

    private final Class<? extends Activity> gallery;

    private final Class<? extends Activity> content;

    private final String title;

    public GalleryTest(String name, Class<? extends Activity> gallery, Class<? extends Activity> content, String title) {
        this.name = name;
        this.gallery = gallery;
        this.content = content;
        this.title = title;
    }

    private String assetPath(int index) {
        return name + "/gallery_830973_698072_" + name.substring(7) + "/photo" + (index + 1) + ".jpg";
    }

    private Bitmap decodeAsset(int index) throws Exception {
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(assetPath(index))) {
            return BitmapFactory.decodeStream(is);
        }
    }

    /** Runs the main looper until the background decodes have handed on every photo asked for. */
    private static void awaitLoads(ImageView... views) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (ImageView view : views) {
                done &= view.getDrawable() != null;
            }
            if (done) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private ImageView[] thumbnails(RecyclerView recycler) {
        ImageView[] views = new ImageView[recycler.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
        }
        return views;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void opensWithTitleAndAGridOfItsPhotos() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.fenlavia.beachwallpaper");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(gallery.getName())));
        Activity activity = Robolectric.buildActivity(gallery, launch).setup().get();

        assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        ImageView[] thumbnails = thumbnails(recycler);
        assertEquals(3, thumbnails.length);
        awaitLoads(thumbnails);
        for (int i = 0; i < 3; i++) {
            assertEquals(360, thumbnails[i].getLayoutParams().width);
            Bitmap shown = ((BitmapDrawable) thumbnails[i].getDrawable()).getBitmap();
            assertTrue(assetPath(i), shown.sameAs(decodeAsset(i)));
        }
    }

}
