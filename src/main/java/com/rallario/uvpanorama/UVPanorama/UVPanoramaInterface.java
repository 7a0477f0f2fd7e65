/*
 * Declares only a nested callback type, whose onData receives the whole panorama as one Bitmap.
 */
package com.rallario.uvpanorama.UVPanorama;

import android.graphics.Bitmap;

/**
 * Callbacks that a camera app hands in to get the finished panorama.
 */
public class UVPanoramaInterface {
    public interface PanoPictureCallback {
        public void onData(Bitmap bitmap);
    }
}
