/*
 * Ties the full-screen viewer to this gallery's file-name array and the asset folder those files
 * sit in.
 */
package com.fenlavia.beachwallpaper;

/**
 * Full screen photos of the Gallery161128 screen.
 */
public class Gallery161128_Content extends PhotoContentActivity {

    public Gallery161128_Content() {
        super(com.fenlavia.beachwallpaper.R.array.Gallery161128_photo_files, "Gallery161128/gallery_830973_698072_161128");
    }

}
