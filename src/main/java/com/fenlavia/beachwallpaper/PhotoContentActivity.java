/*
 * Each subclass passes a string-array resource of file names and the asset folder they sit in;
 * onCreate reads the array, wraps it in a pager adapter and moves to the requested page. A page is
 * an ImageView built when the pager asks for it: its asset path is looked up in the shared
 * BitmapCache, shown at once on a hit, or filled later by ThumbnailLoadCallback when the
 * background decode lands. Pages the pager drops are removed and rebuilt if revisited, then
 * usually from the cache.
 */
package com.fenlavia.beachwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows a gallery's photos full screen, one page each, opened on the photo at "index_position".
 * The subclasses name the gallery: its photo file array and its asset folder.
 */
public abstract class PhotoContentActivity extends AppCompatActivity {

    private final int photoFilesResId;

    private final String assetFolder;

    protected PhotoContentActivity(int photoFilesResId, String assetFolder) {
        this.photoFilesResId = photoFilesResId;
        this.assetFolder = assetFolder;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.fenlavia.beachwallpaper.R.layout.photo_content);

        // The file names fix the page count; an empty array gives a pager with no pages.
        final String[] photoFiles = getResources().getStringArray(photoFilesResId);
        final BitmapCache imageCache = BitmapCache.getInstance(this);

        ViewPager pager = findViewById(com.fenlavia.beachwallpaper.R.id.pager);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return photoFiles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself, as instantiateItem returns the
                // ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                ImageView photo = new ImageView(container.getContext());
                // Example: Gallery161126_Content's folder with file "photo2.jpg" at position 1
                // gives "Gallery161126/gallery_830973_698072_161126/photo2.jpg".
                String assetFilePath = assetFolder + "/" + photoFiles[position];

                // as in the gallery's grid: the tag marks the path the view waits on
                photo.setTag(assetFilePath);
                // The tag must be set before the lookup: on a miss the callback compares it with
                // this path when the decode lands.
                BitmapDrawable drawable = imageCache.getDrawable(assetFilePath, new ThumbnailLoadCallback(photo, assetFilePath));
                if (drawable != null) {
                    photo.setImageDrawable(drawable);
                    // On a hit nothing is queued, so the tag is cleared to mark the view as no
                    // longer waiting.
                    photo.setTag(null);
                }

                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page leaving the pager's window is dropped from the container; instantiateItem
                // builds it again when it returns.
                container.removeView((View) object);
            }

        });
        // Without the extra the first photo opens; the pager clamps an index outside the list to
        // the nearest end.
        pager.setCurrentItem(getIntent().getIntExtra("index_position", 0));
    }

}
