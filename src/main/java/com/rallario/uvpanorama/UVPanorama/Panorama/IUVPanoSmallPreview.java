/*
 * Lifecycle of a small preview drawn on a SurfaceView: init it with a size, update it with frame
 * objects, then destroy it.
 */
package com.rallario.uvpanorama.UVPanorama.Panorama;

import android.view.SurfaceView;

public interface IUVPanoSmallPreview{
    public void initSmallPreview(SurfaceView surfaceView, int width, int height);

    public void updateSmallPreview(Object object);

    public void destroySmallPreview();
}
