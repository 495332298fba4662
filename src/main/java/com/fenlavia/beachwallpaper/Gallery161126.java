/*
 * Shows the bundled photos as a grid of thumbnails and lets the user open one full screen, set it
 * as wallpaper, or share it. The file names come from two string arrays read by position: the
 * adapter uses the thumbnail list and getPhotoAssetPath uses the full-size list, so both lists
 * must stay in the same order. A tap opens the full-screen activity at that index. A long press
 * builds a context menu whose group ID picks the action and whose item ID carries the position.
 * Setting a wallpaper may first need storage permission, so the position and request code are kept
 * in fields until onRequestPermissionsResult resumes the work. The wallpaperSetInProgress flag
 * links setPhotoAsWallpaper to the receiver, which shows a success toast only for a change this
 * screen started.
 */
package com.fenlavia.beachwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity for selecting a photo to display full screen.
 */
public class Gallery161126 extends AndromoActivity implements OnPhotoClickListener {

    // whether sharing is possible in this operating system and configuration
    private static boolean canShare = true;

    // whether setting wallpaper is possible in this operating system and configuration
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();

    /**
     * A single static helper shared by every instance of this screen; isParentReachable uses it to
     * test the parent screen under the "material" key.
     */
    private static AndromoActivity.ParentNavigationHelper sharedHelper = new AndromoActivity.ParentNavigationHelper();

    // photo thumbnail loader
    Gallery161126.PhotoAdapter photoAdapter;

    /**
     * Looked up in onCreate and left null when the layout has no recycler view, in which case no
     * layout manager or adapter is set up.
     */
    protected RecyclerView recyclerView;

    /**
     * A grid with spanCount columns when layoutMode is 1, otherwise a vertical list.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before a storage permission request and matched against case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Holds the long-pressed position across the asynchronous permission request, so the wallpaper
     * can be set once the result comes back.
     */
    private int selectedPosition;

    /**
     * -1 means no category is chosen yet; onCreate then loads the stored category from
     * preferences.
     */
    int categoryId = -1;

    private int lastSelectedIndex = -1;

    /**
     * Whether a wallpaper set operation is running which has not yet completed.
     */
    private boolean wallpaperSetInProgress = false;

    /**
     * Broadcast receiver to display toast message when wallpaper has been changed, if
     * <code>setPhotoAsWallpaper()</code> has been used previously to trigger wallpaper change.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Full width/height of a thumbnail item in the grid on screen.
     */
    private int itemSize = 0;

    /**
     * Number of spans calculated based on the screen size and <code>itemSize</code>.
     */
    private int spanCount = 0;

    /**
     * Layout mode, either grid (1) or linear (0).
     */
    private int layoutMode = 1;



    /**
     * Supplies the layout, which must hold the recycler and contentAdLayout views that onCreate
     * looks up.
     */
    @Override
    protected void setContentView() {

        setContentView(com.fenlavia.beachwallpaper.R.layout.photo_index_main);
    }



    @Override
    public String[] getParentClassNamesArray() {
        // Parent screens are listed by class name in a string-array resource, not in code.
        return getResources().getStringArray(com.fenlavia.beachwallpaper.R.array.activity_000_classes);
    }



    /**
     * This screen does not apply a custom window color.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }



    /**
     * Marks this as an index (list) screen, not a detail screen.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }



    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }



    @Override
    protected String getActivityTitleForAnalytics() {
        // Reuses the toolbar title string as the analytics title.
        return getString(com.fenlavia.beachwallpaper.R.string.Gallery161126_activity_title);
    }



    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }



    @Override
    protected boolean isParentReachable() {
        // Asks the shared helper whether the parent screen can be reached from here.
        return sharedHelper.isReachable(this, "material");
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base class runs first, before the receiver, toolbar and views are set up.
        super.onCreate(savedInstanceState);

        // register broadcast receiver to display message when wallpaper has been changed
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Stays registered for the whole life of the activity and is unregistered in onDestroy, so
        // each onCreate has exactly one matching unregister.
        registerReceiver(wallpaperChangedReceiver, ifilter);

        // Only replaces the default -1; a value that is already set is kept.
        if (categoryId == -1) {
            categoryId = PrefsHelper.readCategoryId(this);
        }

        setToolbarTitle(com.fenlavia.beachwallpaper.R.string.Gallery161126_activity_title);

        recyclerView = findViewById(com.fenlavia.beachwallpaper.R.id.recycler);

        if (recyclerView != null) {

            // calculate number of columns and thumbnail size for the current screen
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The cell edge starts as a third of the shorter screen side. Example: on a 1000x1800
            // display, dim = min(333, 600) = 333.
            int dim = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division gives the whole number of cells that fit across. With the example,
            // 1000 / 333 = 3.
            spanCount = display.getWidth() / dim;
            // Adds one more column when the exact ratio has a remainder, so the cells shrink
            // rather than leave a gap. With the example, 3 < 3.003, so spanCount becomes 4. On a
            // 1080x1920 display dim is 360 and 1080 / 360 is exactly 3, so it stays 3.
            if (spanCount < (double) (display.getWidth()) / dim) {
                spanCount += 1;
            }
            // The cells fill the width exactly: 1000 / 4 = 250 pixels in the example, 1080 / 3 =
            // 360 in the other.
            itemSize = display.getWidth() / spanCount;

            // The list's own size does not depend on its items, since every thumbnail has the same
            // fixed size.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // create an adapter to get view for each photo thumbnail
            photoAdapter = new PhotoAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                // Spacing is only added in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new com.fenlavia.beachwallpaper.GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = findViewById(com.fenlavia.beachwallpaper.R.id.contentAdLayout);
        // Also runs again from onDelayedAdLoad, so the banner container is filled whichever path
        // triggers the ad load.
        com.fenlavia.beachwallpaper.AdBannerLoader.load(this, adLayout);
    }



    @Override
    public void onDelayedAdLoad() {
        // The base class handles the delayed ad load first, then the banner is loaded into the
        // same container as in onCreate.
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(com.fenlavia.beachwallpaper.R.id.contentAdLayout);
        com.fenlavia.beachwallpaper.AdBannerLoader.load(this, adLayout);
    }



    @Override
    protected void onPause() {
        // The lifecycle, menu and back-press overrides in this class only defer to the base class;
        // they add nothing of their own.
        super.onPause();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // get position of the selected item
        int p = item.getItemId();
        // The item ID carries the adapter position set in onCreateContextMenu, which is
        // RecyclerView.NO_POSITION when the holder had no position.
        if (p != RecyclerView.NO_POSITION) {

            // get group ID of the selected item, depending on the type of information
            // requested
            int groupId = item.getGroupId();

            switch (groupId) {
                case 1:

                    // set photo as wallpaper
                    if (canSetWallpaper) {

                        // Both values are stored before any request, because the permission result
                        // arrives later in onRequestPermissionsResult, which needs them.
                        permissionRequestCode = 2;
                        selectedPosition = p;
                        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
                        // When permission is already granted, this block is skipped and the
                        // wallpaper is set at once below.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                            // permission missing, ask user for the required permissions
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                                String text = getString(com.fenlavia.beachwallpaper.R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener =
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery161126.this,
                                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                            permissionRequestCode);
                                                        break;

                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                    default:
                                                        break;
                                                }
                                            }

                                        };

                                // show dialog asking user for required permission in order
                                // to proceed
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(
                                                android.R.string.cancel, dialogClickListener);
                                builder.create().show();
                                // Consumes the menu event now; the wallpaper is only set later,
                                // once the request is granted.
                                return true;

                            }

                            // No explanation is needed, so the system permission prompt is shown
                            // directly.
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                            return true;
                        }

                        setPhotoAsWallpaper(selectedPosition);
                    }

                    // Returns true even when setting a wallpaper is disabled, so the menu event is
                    // still treated as handled.
                    return true;

                case 2:
                    break;

                case 3:

                    // share photo
                    if (canShare) {
                        Intent sendIntent = null;
                        if (canShare) {
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            // Sharing does not export anything: the asset's relative path is
                            // appended to the app's file provider URI, which the receiving app
                            // reads.
                            String path = getPhotoAssetPath(p);
                            if (path != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.fenlavia.beachwallpaper.provider.FileAssetProvider/" + path));
                                // Wraps the send intent in a chooser so the user picks which app
                                // to share with.
                                sendIntent =
                                        Intent.createChooser(sendIntent, getString(com.fenlavia.beachwallpaper.R.string.share_using));
                            }
                            else {
                                sendIntent = null;
                            }
                        }

                        if (sendIntent != null) {
                            startActivity(sendIntent);
                            return true;
                        }
                    }

                    // Reached when sharing is disabled or the asset path is empty. It still falls
                    // through to return true without starting any activity.
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        // A holder without a position gets no action of its own here.
        return super.onContextItemSelected(item);
    }



    /**
     * Export single photo asset file to external storage and return the file URI.
     */
    private Uri exportPhotoFile(int position, boolean useDefaultNameIfEmpty) {

        Uri uri = null;
        String path = getPhotoAssetPath(position);
        if (path != "") {

            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {

                String fileNameBase = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".jpg" from "sea.jpg".
                String fileNameExt = fileNameBase.substring(fileNameBase.lastIndexOf("."));

                String newBase = "";
                String newExt = "";

                // When true, the base name is always "wallpaper" and only the extension comes from
                // the asset. Example: "sea.png" becomes "wallpaper.png". When false, the asset's
                // own name is kept. Either way, an empty name falls back to ".jpg".
                if (useDefaultNameIfEmpty) {
                    if ((fileNameBase == null) || ("".equals(fileNameBase))) {
                        newBase = "wallpaper";
                        newExt = ".jpg";
                    }
                    else {
                        newBase = "wallpaper";
                        newExt = fileNameBase.substring(fileNameBase.lastIndexOf("."));
                    }
                }
                else {
                    if ((fileNameBase == null) || ("".equals(fileNameBase))) {
                        newBase = "image";
                        newExt = ".jpg";
                    }
                    else {
                        newBase = fileNameBase;
                        newExt = fileNameExt;
                    }
                }

                File dir;
                // From API level 8 the platform's public Pictures directory is used; older systems
                // build the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Alam");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Alam");
                }

                if (!dir.exists()) {
                    // Creates the subfolder and any missing parents on first use.
                    dir.mkdirs();
                }

                String directoryPath = dir.getAbsolutePath();
                if (directoryPath != null) {
                    // Picks a name that does not yet exist, so earlier exports are never
                    // overwritten.
                    String filePath = buildUniqueFilePath(directoryPath, newBase, newExt);
                    if (filePath != null) {
                        uri = Uri.parse(filePath);
                    }

                    File file = null;
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }

                    if (file != null) {
                        AssetFileDescriptor assetFileDescriptor = null;
                        try {
                            // openFd only works on assets stored uncompressed in the package.
                            // Otherwise it throws an IOException, which is logged and shown here,
                            // and the returned URI still points at a file that may not exist.
                            assetFileDescriptor = getResources().getAssets().openFd(path);
                            copyAssetToFile(assetFileDescriptor, file);
                            // Asks the media scanner to index the new file, so gallery apps and
                            // MediaStore can find it.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(mediaScanIntent);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, com.fenlavia.beachwallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        // May be non-null even when the copy failed, since the URI is built before the copy is
        // tried.
        return uri;
    }



    private static String buildUniqueFilePath(String directoryPath, String base, String ext) {

        String fileName = base + ext;
        File file = new File(directoryPath, fileName);
        for (int counter = 1; file.exists(); counter += 1) {
            fileName = base + counter + ext;
            file = new File(directoryPath, fileName);
        }

        return "file://" + directoryPath + File.separator + fileName;
    }



    /**
     * Streams the asset's bytes into the output file, creating or truncating it. Read or write
     * errors are printed and passed on to the caller; both streams are closed in the finally
     * block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile)
            throws IOException {

        InputStream is = null;
        BufferedOutputStream fos = null;
        try {
            try {
                // The stream is copied in 8 KB pieces, so large images are never held fully in
                // memory.
                final int bufferSize = 8192;
                byte[] buffer = new byte[bufferSize];
                int numRead;
                is = new BufferedInputStream(assetFileDescriptor.createInputStream());
                fos = new BufferedOutputStream(new FileOutputStream(outputFile));
                // Writes only numRead bytes, because the last read usually fills just part of the
                // buffer.
                while ((numRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, numRead);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                // Rethrown after logging so that exportPhotoFile can show its failure toast.
                throw e;
            }
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }



    /**
     * Get the path to a photo file from string resources based on index position.
     */
    private String getPhotoAssetPath(int position) {

        String path = "";
        String[] photoAssets = getResources().getStringArray(com.fenlavia.beachwallpaper.R.array.Gallery161126_photo_files);
        if (photoAssets[position] != "") {
            // Full-size files sit in the same asset folder that the adapter uses for thumbnails.
            path = "Gallery161126/gallery_830973_698072_161126/" + photoAssets[position];
        }

        return path;
    }



    /**
     * Set the photo file as wallpaper.
     */
    private void setPhotoAsWallpaper(int position) {

        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    && (!WallpaperChooser.isPreferred())) {

                String path = getPhotoAssetPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so that, when the wallpaper-changed broadcast
                        // arrives, the receiver knows this screen caused it and shows the success
                        // toast.
                        wallpaperSetInProgress = true;
                        InputStream is = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(Gallery161126.this).setStream(is);
                        }
                        finally {
                            // Closed in finally so the asset stream is released whether setStream
                            // succeeds or throws.
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e1) {
                        // Cleared on failure so that a later wallpaper change made by another app
                        // does not show a success toast.
                        wallpaperSetInProgress = false;
                        Toast.makeText(Gallery161126.this, com.fenlavia.beachwallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                if (canSetWallpaper) {

                    String path = getPhotoAssetPath(position);
                    if (path != "") {

                        // canSetWallpaper is true in this branch, so the exported copy is named
                        // wallpaper<N><ext>.
                        Uri uri = exportPhotoFile(position, canSetWallpaper);

                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();

                        Uri contentUri = null;

                        ContentResolver cr = getContentResolver();
                        // Finds an existing MediaStore image row whose _data column equals the
                        // exported path. This can happen when the media scan has already indexed
                        // the file.
                        Cursor cursor =
                                cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] { BaseColumns._ID }, "_data=? ", new String[] { filePath }, null);

                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            // Example: if the row ID is 42, the URI is the external images URI
                            // with "/42" appended.
                            contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else {
                            // With no row yet, one is inserted by hand for the exported path, but
                            // only if the copy actually produced a file.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(Images.Media.DATA, filePath);
                                contentUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {

                            // ATTACH_DATA opens apps that can use the image, such as a wallpaper
                            // setter. The extra repeats the MIME type for apps that read it from
                            // there.
                            Intent wallIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                            wallIntent.setDataAndType(contentUri, "image/*");
                            wallIntent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the content URI for this request
                            // only.
                            wallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            wallIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent wallIntentChooser =
                                    Intent.createChooser(wallIntent, getString(com.fenlavia.beachwallpaper.R.string.set_as_chooser_title));
                            // Added because the chooser is started as a new task.
                            wallIntentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(wallIntentChooser);
                            }
                            catch (ActivityNotFoundException e) {
                                if (WallpaperChooser.hasFallback()) {
                                    WallpaperChooser.showFallback(this);
                                }
                                else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Same flag handling as the direct path above: set
                                                // before the change and cleared on failure.
                                                wallpaperSetInProgress = true;
                                                InputStream is = getResources().getAssets().open(path);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                }
                                                finally {
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e1) {
                                                wallpaperSetInProgress = false;
                                                Toast.makeText(this,
                                                    com.fenlavia.beachwallpaper.R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
        // Matches the registerReceiver in onCreate. If it were left registered, the receiver would
        // outlive the activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }



    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only code 2, the storage request from the wallpaper menu item, is handled here; other
        // codes go to the base class.
        switch (requestCode) {

            case 2: {

                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Continues with the position stored before the request. If the user denies,
                    // nothing happens and no message is shown.
                    setPhotoAsWallpaper(selectedPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }



    /**
     * Opens the full-screen gallery at the tapped index, passed as "index_position". CLEAR_TOP
     * reuses an instance that is already on the back stack. The class is looked up by name, and if
     * it cannot be loaded the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int index) {

        // run full screen photo gallery and display selected photo as the starting
        // position

        try {
            Class<?> activity = Class.forName("com.fenlavia.beachwallpaper.Gallery161126_Content");
            Intent intent = new Intent(this, activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            // The launch is handed to ActivityLauncher rather than calling startActivity directly.
            com.fenlavia.beachwallpaper.ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
        }
    }



    /**
     * Broadcast receiver to display toast message once wallpaper change completed.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        /**
         * ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including changes made by other
         * apps. The flag limits the toast to changes this screen started, and clearing it means
         * each set shows at most one toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (wallpaperSetInProgress) {
                Toast.makeText(context, com.fenlavia.beachwallpaper.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }

    }



    /**
     * Adapter to generate views representing individual thumbnails in the gallery.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        // objects used to display image thumbnails
        private final LayoutInflater inflater;

        /**
         * Kept so that the file list is read from the app's resources.
         */
        Resources resources;

        // array of photo file names
        String[] photoFiles;

        /**
         * A shared cache instance; thumbnails may be returned at once or delivered later through
         * the callback.
         */
        private BitmapCache imageCache = null;

        // thumbnail size
        private int thumbnailSize;

        /**
         * Thumbnail file names, read by the same positions as the full-size list used by
         * getPhotoAssetPath.
         */
        int photoFilesResId = com.fenlavia.beachwallpaper.R.array.Gallery161126_photo_index_files;

        // on photo click listener
        private OnPhotoClickListener clickListener;

        /**
         * The file list is read once here, so the item count is fixed for the life of the adapter.
         */
        public PhotoAdapter(Context context, final int sz, final OnPhotoClickListener listener) {

            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = sz;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent without attaching, as RecyclerView requires; the holder
            // then sets the square size.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.fenlavia.beachwallpaper.R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {

            // The view tag holds the asset path while a load is pending. When the cache already
            // has the image, it is shown at once and the tag is cleared.
            if ((holder != null) && (holder.thumbnail != null)) {

                final String assetFilePath = "Gallery161126/gallery_830973_698072_161126/" + photoFiles[position];

                // The callback is given the view and the asset path it was bound for.
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, assetFilePath);

                holder.thumbnail.setTag(assetFilePath);
                BitmapDrawable drawable = imageCache.getDrawable(assetFilePath, callback);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }



        /**
         * View holder for each photo thumbnail.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Null when the inflated row has no thumbnail view; the size step and binding both
             * skip it.
             */
            ImageView thumbnail = null;

            private OnPhotoClickListener clickListener;

            /**
             * Each holder gets the same listener and a square size in pixels from onCreate.
             */
            public PhotoViewHolder(View view, final int sz, final OnPhotoClickListener listener) {

                super(view);

                clickListener = listener;

                view.setOnClickListener(this);

                // The long-press menu is only attached when at least one action, wallpaper or
                // share, is enabled.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(com.fenlavia.beachwallpaper.R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params are used here, since the thumbnail's parent in the row
                    // layout is expected to be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sz, sz);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View view) {

                if (clickListener != null) {

                    // The adapter position at the moment of the click is passed to onPhotoClick as
                    // the start index.
                    int p = getAdapterPosition();

                    // handle photo click
                    clickListener.onPhotoClick(p);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The position is stored as each menu item's ID, and the group ID selects the
                // action. onContextItemSelected decodes both: group 1 is wallpaper and group 3 is
                // share.
                int p = getAdapterPosition();

                menu.setHeaderTitle(com.fenlavia.beachwallpaper.R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, p, 0, com.fenlavia.beachwallpaper.R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, p, 0, com.fenlavia.beachwallpaper.R.string.photo_context_menu_share);
                }
            }

        }

    }

}
