/*
 * Logs each thumb-preview call with its arguments and does nothing else: it keeps no state and
 * never calls the callback it is given.
 */
package com.rallario.uvpanorama.UVPanorama.Panorama.impl;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceView;

import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoCallback;
import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoThumbPreview;

import java.util.Arrays;

/**
 * Stand-in for the thumb preview renderer of the device jar /system/lib/uvsl_uvpano_dsp.jar. It
 * draws nothing; each call is only logged.
 */
public class UVPanoThumbPreviewImpl implements IUVPanoThumbPreview {
    private static final String TAG = "UVPanoThumbPreviewImpl";

    public UVPanoThumbPreviewImpl() {
    }

    @Override
    public void initThumbPreview(SurfaceView surfaceView, int width, int height) {
        Log.d(TAG, "initThumbPreview " + surfaceView + " " + width + "x" + height);
    }

    @Override
    public void setThumbPreviewScreenSize(int screenWidth, int screenHeight, float ratio) {
        Log.d(TAG, "setThumbPreviewScreenSize " + screenWidth + "x" + screenHeight + " ratio:" + ratio);
    }

    @Override
    public void setThumbPreviewCapOrientation(int orientation) {
        Log.d(TAG, "setThumbPreviewCapOrientation " + orientation);
    }

    @Override
    public void setThumbPreviewInteractive(Bitmap right, Bitmap left, IUVPanoCallback callBack) {
        Log.d(TAG, "setThumbPreviewInteractive right:" + right + " left:" + left + " callBack:" + callBack);
    }

    @Override
    public void startThumbPreview(int[] para, Object object) {
        Log.d(TAG, "startThumbPreview para:" + Arrays.toString(para) + " data:" + object);
    }

    @Override
    public void stopThumbPreview() {
        Log.d(TAG, "stopThumbPreview");
    }
}
