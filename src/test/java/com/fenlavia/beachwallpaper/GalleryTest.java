/*
 * Runs each test once per gallery screen, fed by the parameter rows: the gallery name, its grid
 * activity, its full-screen activity and the toolbar title expected. The tests drive the screens
 * under Robolectric and check results against the app's own assets, decoded or read afresh through
 * assetPath, so a thumbnail, page, shared stream or saved file counts only if it carries the very
 * photo asked for. Background decodes are waited out with awaitLoads, and long presses are
 * imitated by building the thumbnail's context menu directly.
 */
package com.fenlavia.beachwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of both gallery screens, each run on both.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The first column names each run; the last holds the toolbar title expected for that screen.
     */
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
        // substring(7) drops "Gallery", its first seven characters, and the index is zero-based
        // while file names start at photo1: Gallery161126 and index 1 give
        // "Gallery161126/gallery_830973_698072_161126/photo2.jpg".
        return name + "/gallery_830973_698072_" + name.substring(7) + "/photo" + (index + 1) + ".jpg";
    }

    private Bitmap decodeAsset(int index) throws Exception {
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(assetPath(index))) {
            // A fresh decode of the asset, for pixel comparison with sameAs.
            return BitmapFactory.decodeStream(is);
        }
    }

    /** Runs the main looper until the background decodes have handed on every photo asked for. */
    private static void awaitLoads(ImageView... views) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
        // caller's assertions on the drawables fail instead.
        for (int i = 0; i < 500; i++) {
            // Idling runs the callbacks BitmapCache posted to the main looper; the worker thread
            // keeps decoding between rounds.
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
            // Each grid child is an item layout holding the thumbnail view.
            views[i] = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
        }
        return views;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void opensWithTitleAndAGridOfItsPhotos() throws Exception {
        // The launcher intent must resolve to this gallery, so the manifest is checked to list it
        // as a launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.fenlavia.beachwallpaper");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(gallery.getName())));
        Activity activity = Robolectric.buildActivity(gallery, launch).setup().get();

        assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // At w360dp and xxhdpi, density 3, the screen is 1080 px wide; three columns of 360 px
        // fill it, as the width check below expects.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        ImageView[] thumbnails = thumbnails(recycler);
        // Three children, the same count the photo pager reports for each gallery, so every photo
        // is laid out.
        assertEquals(3, thumbnails.length);
        awaitLoads(thumbnails);
        for (int i = 0; i < 3; i++) {
            assertEquals(360, thumbnails[i].getLayoutParams().width);
            Bitmap shown = ((BitmapDrawable) thumbnails[i].getDrawable()).getBitmap();
            // sameAs compares pixels, so the thumbnail must be the i-th asset itself, in grid
            // order.
            assertTrue(assetPath(i), shown.sameAs(decodeAsset(i)));
        }
    }

    private static View secondThumbnail(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1);
    }

    @Test
    public void tapOpensThePhotoFullScreenAmongItsGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        // Child 1 of the grid is the photo at index 1.
        secondThumbnail(activity).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getName(), started.getComponent().getClassName());
        // The extra the full-screen screen reads to choose its first page; the default of -1 keeps
        // a missing extra from passing.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Built from the very intent the gallery started, so the extra travels as it does in the
        // app.
        Activity photo = Robolectric.buildActivity(content, started).setup().get();
        assertTrue((photo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = (ViewPager) photo.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is current, so the pager opened on the tapped photo.
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager's children need not be in page order; the page in view is the one whose
            // left edge matches the current scroll offset.
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? (ImageView) pager.getChildAt(i) : shown;
        }
        awaitLoads(shown);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(decodeAsset(1)));
    }

    /** Builds the context menu of the second thumbnail, as a long press does. */
    private ContextMenuBuilder longPressSecondPhoto(Activity activity) {
        // Filling a ContextMenuBuilder through createContextMenu runs the same onCreateContextMenu
        // code a long press on the view triggers.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        secondThumbnail(activity).createContextMenu(menu);
        return menu;
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        ContextMenuBuilder menu = longPressSecondPhoto(activity);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // The two items and their group and item IDs are pinned exactly as the gallery's menu sets
        // them.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(1, menu.getItem(1).getItemId());

        // Share reports the item handled and starts a chooser around a send intent.
        assertTrue(activity.onContextItemSelected(menu.getItem(1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's authority is the provider class's full name and its path is the asset path,
        // which FileAssetProvider strips of its leading slash to open the asset.
        assertEquals("content://com.fenlavia.beachwallpaper.provider.FileAssetProvider/" + assetPath(1), stream.toString());
        ContentResolver resolver = activity.getContentResolver();
        // Answered by the provider itself through the resolver.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream shared = resolver.openInputStream(stream)) {
            // Byte for byte the asset file, read through openAssetFile.
            assertArrayEquals(assetBytes(1), shared.readAllBytes());
        }
        try {
            // A path with no asset behind it must surface as FileNotFoundException from the
            // provider.
            resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
            fail("a missing asset opens");
        }
        catch (FileNotFoundException expected) {
        }
    }

    private byte[] assetBytes(int index) throws Exception {
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(assetPath(index))) {
            return is.readAllBytes();
        }
    }

    private File wallpaperFile(String name) {
        // Where the set-wallpaper action exports photos: a folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper Alam/" + name);
    }

    @Test
    public void setAsWallpaperAsksForStorageFirstAndADenialDoesNothing() {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        assertTrue(activity.onContextItemSelected(longPressSecondPhoto(activity).getItem(0)));

        // The permission request, not a started activity, must be the first effect of choosing the
        // item.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same code is handed back with the denial below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        // Drains any started activity recorded so far, so the check at the end sees only what the
        // denial led to.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        // A denial writes no file and starts nothing.
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperExplainsWhereTheSystemSaysSoThenAsks() {
        // The system asking for a rationale makes the gallery explain before it requests.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        activity.onContextItemSelected(longPressSecondPhoto(activity).getItem(0));
        // No request yet: the explanation dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click is handled through the main looper, so it is idled before the
        // request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedSetExportsThePhotoAndOffersItToTheWallpaperApps() throws Exception {
        // With the permission granted up front the export runs as soon as the item is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        MenuItem setItem = longPressSecondPhoto(activity).getItem(0);
        activity.onContextItemSelected(setItem);

        File saved = wallpaperFile("wallpaper.jpg");
        // The export is a plain byte copy of the asset, not a re-encoded bitmap.
        assertArrayEquals(assetBytes(1), Files.readAllBytes(saved.toPath()));
        // The export is registered with MediaStore by an insert that records the file's path, the
        // first statement the resolver saw.
        ShadowContentResolver.InsertStatement insert =
                (ShadowContentResolver.InsertStatement) shadowOf(activity.getContentResolver()).getStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The chooser carries ATTACH_DATA for a MediaStore images URI, with an image type any
        // wallpaper app can accept.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write grants must be set on the attached URI.
        assertEquals(grants, attach.getFlags() & grants);

        // A second set, with wallpaper.jpg already there, writes wallpaper1.jpg instead of
        // overwriting it.
        activity.onContextItemSelected(setItem);
        assertArrayEquals(assetBytes(1), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
        // a change that this screen did not cause shows nothing
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withNothingToTakeTheChooserThePhotoIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity throw when no activity handles the intent, so the
        // chooser cannot start and the gallery sets the wallpaper through WallpaperManager itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        activity.onContextItemSelected(longPressSecondPhoto(activity).getItem(0));

        // The shadow WallpaperManager keeps the bitmap set as system wallpaper, compared by pixels
        // with the asset.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decodeAsset(1)));
        // Two change broadcasts after one direct set must give one toast, so only the change
        // following the screen's own set is announced.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

}
