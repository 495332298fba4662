/*
 * Ties the full-screen viewer to this gallery's file-name array and the asset folder those files
 * sit in.
 */
package com.fenlavia.beachwallpaper;

/**
 * Full screen photos of the Gallery161126 screen.
 */
public class Gallery161126_Content extends PhotoContentActivity {

    public Gallery161126_Content() {
        super(com.fenlavia.beachwallpaper.R.array.Gallery161126_photo_files, "Gallery161126/gallery_830973_698072_161126");
    }

}
