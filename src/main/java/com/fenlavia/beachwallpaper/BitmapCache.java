/*
 * Each asset path is both the cache key and the file opened from assets. getDrawable answers from
 * memory when it can; otherwise it returns null at once and one background worker decodes the
 * file, stores it and posts it to the caller's ThumbnailLoadCallback on the main thread, which
 * places it on the view still waiting for it.
 */
package com.fenlavia.beachwallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory LRU cache of bitmaps decoded from the app's assets, one per app. A miss returns null
 * and decodes the asset on a background thread, then hands the drawable to the callback on the
 * main thread.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final Resources resources;

    /**
     * One worker thread: decodes run one at a time in request order, which is what lets the
     * re-check inside the task find a photo that an earlier queued request for the same path has
     * already decoded.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    // sized in kilobytes, an eighth of the memory the app may use
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {

                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Must use the cache limit's unit, kilobytes. Example: a 1080 x 1920 ARGB_8888
                    // bitmap is 8294400 bytes, 8100 KB; with 256 MB max memory the limit is 32768
                    // KB, so about four such photos fit before the least recently used is evicted.
                    // A bitmap larger than the whole limit is evicted as soon as it is put.
                    return value.getBitmap().getByteCount() / 1024;
                }

            };

    private BitmapCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized BitmapCache getInstance(Context context) {

        if (instance == null) {
            // The application context keeps the process-wide instance from holding on to whichever
            // activity asked first; only its Resources are kept.
            instance = new BitmapCache(context.getApplicationContext());
        }

        return instance;
    }

    public BitmapDrawable getDrawable(final String assetPath, final ThumbnailLoadCallback callback) {

        // A hit returns the drawable and never calls the callback; a miss returns null and queues
        // a decode, so the caller shows nothing until onLoaded runs.
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // an earlier request queued for the same path may have loaded it meanwhile
                    BitmapDrawable cached = cache.get(assetPath);
                    final BitmapDrawable loaded = (cached != null) ? cached : decode(assetPath);
                    // When decoding fails the callback is never called, so a view waiting on this
                    // path stays empty.
                    if (loaded != null) {
                        // Two requests for one path queued before either ran each post their own
                        // callback, both with the same drawable.
                        cache.put(assetPath, loaded);
                        // Posted to the main looper because the callback changes views, which only
                        // the UI thread may touch.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onLoaded(loaded);
                            }

                        });
                    }
                }

            });
        }

        return drawable;
    }

    private BitmapDrawable decode(String assetPath) {

        try {
            InputStream is = resources.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // decodeStream gives null for data it cannot read as an image; that comes back as
                // a failed load.
                return (bitmap != null) ? new BitmapDrawable(resources, bitmap) : null;
            }
            finally {
                is.close();
            }
        }
        catch (IOException e) {
            // A missing asset lands here; it is logged and treated like an undecodable one.
            e.printStackTrace();
            return null;
        }
    }

}
