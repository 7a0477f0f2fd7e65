/*
 * Java side of the native thumbnail processor. Loading the class loads the jni_uvpanorama library;
 * init, run and destroy are native; and the two public callback methods forward native results to
 * one registered ThumbDataCallback.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

public class UVPanoThumbJni {

    private ThumbDataCallback mThumbDataCallback;

    static{
        System.loadLibrary("jni_uvpanorama");
    }

    public native boolean init(int previewWidth, int previewHeight, int orientation);

    public native int run(byte[] data, int width, int height, int format, boolean isLast);

    public native void destroy();

    /**
     * Events are dropped when no callback is registered, and they run on whatever thread invokes
     * them.
     */
    public void nativeStatusCallback(int status) {
        if(null != mThumbDataCallback){
            mThumbDataCallback.onStatus(status);
        }
    }

    public void nativeDataCallback(byte[] data, int picWidth, int width, int height, int[] para, boolean bIsPicture) {
        if(null != mThumbDataCallback){
            mThumbDataCallback.onData(data, picWidth, width, height, para, bIsPicture);
        }
    }

    public void setThumbDataCallback(ThumbDataCallback thumbDataCallback) {
        mThumbDataCallback = thumbDataCallback;
    }

    public interface ThumbDataCallback {
        public void onStatus(int status);

        public void onData(byte[] data, int picWidth, int width, int height, int[] para, boolean bIsPicture);
    }
}
