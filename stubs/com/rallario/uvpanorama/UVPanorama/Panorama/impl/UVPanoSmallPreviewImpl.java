/*
 * Logs each small-preview call with its arguments under one tag, keeping no state.
 */
package com.rallario.uvpanorama.UVPanorama.Panorama.impl;

import android.util.Log;
import android.view.SurfaceView;

import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoSmallPreview;

/**
 * Stand-in for the small preview renderer of the device jar /system/lib/uvsl_uvpano_dsp.jar. It
 * draws nothing; each call is only logged.
 */
public class UVPanoSmallPreviewImpl implements IUVPanoSmallPreview {
    private static final String TAG = "UVPanoSmallPreviewImpl";

    public UVPanoSmallPreviewImpl() {
    }

    @Override
    public void initSmallPreview(SurfaceView surfaceView, int width, int height) {
        Log.d(TAG, "initSmallPreview " + surfaceView + " " + width + "x" + height);
    }

    @Override
    public void updateSmallPreview(Object object) {
        Log.d(TAG, "updateSmallPreview " + object);
    }

    @Override
    public void destroySmallPreview() {
        Log.d(TAG, "destroySmallPreview");
    }
}
