/*
 * Contract for a thumbnail preview on a SurfaceView, implemented by the class that UVPanoLoad
 * loads at run time. UVPanoThumbInterface sets it up, calls startThumbPreview with native results
 * and stops it on teardown.
 */
package com.rallario.uvpanorama.UVPanorama.Panorama;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public interface IUVPanoThumbPreview {
    public void initThumbPreview(SurfaceView surfaceView, int width, int height);

    public void setThumbPreviewScreenSize(int screenWidth, int screenHeight, float ratio);

    public void setThumbPreviewCapOrientation(int orientation);

    public void setThumbPreviewInteractive(Bitmap right, Bitmap left, IUVPanoCallback callBack);

    public void startThumbPreview(int[] para, Object object);

    public void stopThumbPreview();
}
