/*
 * Implementers get the index of the tapped photo within its gallery's list.
 */
package com.fenlavia.beachwallpaper;

/**
 * Receives taps on photo thumbnails.
 */
public interface OnPhotoClickListener {

    void onPhotoClick(int index);

}
