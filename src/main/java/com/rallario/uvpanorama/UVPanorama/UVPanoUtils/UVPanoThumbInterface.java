/*
 * Drives thumbnail capture. Camera frames passed to update go to a background worker thread, which
 * feeds each one to the native processor. The native callbacks then either refresh the thumb
 * preview or, for a finished picture, convert NV21 data to a rotated Bitmap on an AsyncTask and
 * hand it to the PanoPictureCallback. init must run before update and destroy, since it creates
 * the worker and the JNI object. Frames that arrive while the worker is busy are dropped.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceView;

import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoCallback;
import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoThumbPreview;
import com.rallario.uvpanorama.UVPanorama.UVPanoramaInterface;

import java.io.ByteArrayOutputStream;

public class UVPanoThumbInterface {
    private static final String TAG = "UVPanoThumbInterface";

    private UVPanoThumbThread mUVThumbThread;
    private UVPanoThumbJni mUVPanoJni;
    private boolean mIsUVPanoJniInited = false;
    /**
     * Last status reported by native code; destroy waits while it equals 1, and its initial 0
     * means no wait before the first report.
     */
    private volatile int mUVPanoCurrSts = 0;
    private int mWidth;
    private int mHeight;
    /**
     * Format passed with each frame to native run; only the final call in destroy uses NV21
     * instead.
     */
    private int mFormat;

    private IUVPanoThumbPreview mIUVPanoThumbPreview;
    private UVPanoramaInterface.PanoPictureCallback mPanoPictureCallback;

    public UVPanoThumbInterface(IUVPanoThumbPreview iUVPanoThumbPreview) {
        mIUVPanoThumbPreview = iUVPanoThumbPreview;
    }

    /**
     * Chooses the picture rotation in PictureTask: id 0 gives 90 degrees, any other id gives 270.
     */
    private int mCameraId = 0;
    public void setCameraId(int cameraID){
        this.mCameraId = cameraID;
    }

    public boolean init(SurfaceView surfaceView, int previewWidth, int previewHeight, int format, int orientation) {
        mWidth = previewWidth;
        mHeight = previewHeight;
        mFormat = format;

        if (null != mIUVPanoThumbPreview) {
            mIUVPanoThumbPreview.initThumbPreview(surfaceView, previewWidth, previewHeight);
            mIUVPanoThumbPreview.setThumbPreviewCapOrientation(orientation);
        } else {
            Log.e(TAG, "init null == mIUVPanoThumbPreview");
        }

        mUVThumbThread = new UVPanoThumbThread();
        // false keeps the worker looping over frames instead of exiting after one.
        mUVThumbThread.init(false);
        mUVThumbThread.setThreadCallback(mThumbThreadCallback);

        mUVPanoJni = new UVPanoThumbJni();
        // This result gates every later native call; if it is false, frames reaching the worker
        // are only logged.
        mIsUVPanoJniInited = mUVPanoJni.init(previewWidth, previewHeight, orientation);

        mUVPanoJni.setThumbDataCallback(new UVPanoThumbJni.ThumbDataCallback() {
            @Override
            public void onStatus(int status) {
                Log.e(TAG, "Dana_0408 onStatus status:" + status);
                mUVPanoCurrSts = status;
            }

            @Override
            public void onData(byte[] data, int picWidth, int width, int height, int[] para, boolean bIsPicture) {
                Log.e(TAG, "Dana_0408 ThumbDataCallback onData isPicture:" + (bIsPicture ? 1 : 0));
                // A picture still restarts the preview with para but no data, then decodes off the
                // UI thread.
                if (bIsPicture) {
                    if (null != mIUVPanoThumbPreview) {
                        mIUVPanoThumbPreview.startThumbPreview(para, null);
                    }
                    Log.e(TAG, "ThumbDataCallback width:" + width + " height:" + height);
                    new PictureTask(data, picWidth, width, height).execute();
                } else if (null != mIUVPanoThumbPreview) {
                    mIUVPanoThumbPreview.startThumbPreview(para, data);
                }
            }
        });

        return mIsUVPanoJniInited;
    }

    public void setThumbPreviewScreenSize(int smallPreviewWidth, int smallPreviewHeight, float smallPreviewRatio) {
        if (null != mIUVPanoThumbPreview) {
            mIUVPanoThumbPreview.setThumbPreviewScreenSize(smallPreviewWidth, smallPreviewHeight, smallPreviewRatio);
        } else {
            Log.e(TAG, "update null == mUVThumbThread err");
        }

    }

    /**
     * The picture callback is stored only when a thumb preview exists, so without one, finished
     * pictures reach no listener.
     */
    public void setThumbPreviewInteractive(Bitmap right, Bitmap left, IUVPanoCallback iUVPanoCallback, UVPanoramaInterface.PanoPictureCallback panoPictureCallback) {
        if (null != mIUVPanoThumbPreview) {
            mPanoPictureCallback = panoPictureCallback;
            mIUVPanoThumbPreview.setThumbPreviewInteractive(right, left, iUVPanoCallback);
        } else {
            Log.e(TAG, "update null == mUVThumbThread err");
        }

    }

    /**
     * The object must be a byte[] frame, since the worker casts it; it is dropped if the worker is
     * busy or stopped.
     */
    public void update(Object object) {
        if (null != mUVThumbThread) {
            mUVThumbThread.doProcess(object);
        } else {
            Log.e(TAG, "update null == mUVThumbThread err");
        }
    }

    /**
     * Order: stop the preview and the worker, wait for native work to finish, send the last-frame
     * call, then free native state.
     */
    public void destroy() {
        if (null != mIUVPanoThumbPreview) {
            mIUVPanoThumbPreview.stopThumbPreview();
        }

        if (null != mUVThumbThread) {
            mUVThumbThread.destroy();
        } else {
            Log.e(TAG, "destroy null == mUVThumbThread err");
        }

        if (mIsUVPanoJniInited && null != mUVPanoJni) {

            Log.e(TAG, "destroy sleep begin mUVPanoCurrSts:" + mUVPanoCurrSts);

            // Polls every 10 ms; an interrupt is printed and the loop keeps waiting.
            while (1 == mUVPanoCurrSts) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.e(TAG, "destroy sleep end mUVPanoCurrSts:" + mUVPanoCurrSts);

            byte[] inData = new byte[4];

            // Passes a 4-byte array rather than a frame, with isLast true, the stored size and
            // NV21 regardless of the format given to init.
            mUVPanoJni.run(inData, mWidth, mHeight, ImageFormat.NV21, true);

            mUVPanoJni.destroy();
        } else {
            Log.e(TAG, "destroy null == mUVPanoJni err");
        }
    }

    private ThumbThreadCallback mThumbThreadCallback = new ThumbThreadCallback();

    /**
     * Runs on the worker thread, so each native run with isLast false happens there, never on the
     * thread that called update.
     */
    private class ThumbThreadCallback implements UVPanoThumbThread.ThreadCallback {
        @Override
        public void callbackData(Object object) {
            if (mIsUVPanoJniInited && null != mUVPanoJni) {
                mUVPanoJni.run((byte[]) object, mWidth, mHeight, mFormat, false);
            } else {
                Log.e(TAG, "callbackData null == mUVPanoJni err");
            }
        }
    }

    /**
     * Its fields shadow the outer ones: mWidth here is the width from native code, not the preview
     * width.
     */
    private class PictureTask extends AsyncTask {
        private byte[] mData = null;
        private int mPicWidth = 0;
        private int mWidth = 0;
        private int mHeight = 0;

        public PictureTask(byte[] data, int picWidth, int width, int height) {
            mData = data;
            mPicWidth = picWidth;
            mWidth = width;
            mHeight = height;
        }

        /**
         * The YuvImage uses picWidth as its row width while the crop Rect uses the native width,
         * so only the left width columns are kept; for example, picWidth 1200 and width 1000
         * encode 1000 by height pixels at quality 98 before rotation.
         */
        private Bitmap convertYUVtoJpeg(byte[] data, int picWidth, int height) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();

            final YuvImage image = new YuvImage(data, ImageFormat.NV21, picWidth, height, null);

            int angle = 90;
            Log.e(TAG, "mCameraId:" + UVPanoThumbInterface.this.mCameraId + " mWidth:" + mWidth + " width:" + picWidth);
            if (0 == UVPanoThumbInterface.this.mCameraId ){
                angle = 90;
            } else {
                angle = 270;
            }

            image.compressToJpeg(new Rect(0, 0, mWidth, height), 98, stream);
            // decodeByteArray returns null when it cannot decode, and rotateAndMirror passes null
            // through unchanged.
            return rotateAndMirror(BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size()), angle, false);
        }

        /**
         * Builds one matrix: an optional horizontal flip shifted back into view, then a clockwise
         * turn about the centre; createBitmap applies it, so 90 degrees on a 1000x600 bitmap
         * yields 600x1000. The source is recycled only when a new bitmap comes back, and on
         * OutOfMemoryError the unrotated source is returned.
         */
        private Bitmap rotateAndMirror(Bitmap b, int degrees, boolean mirror) {
            if ((degrees != 0 || mirror) && b != null) {
                Matrix m = new Matrix();
                if (mirror) {
                    m.postScale(-1, 1); // Left-right mirror
                    // Normalizes negative angles, so -90 becomes 270; only multiples of 90 pass
                    // the check below.
                    degrees = (degrees + 360) % 360;
                    if (degrees == 0 || degrees == 180) {
                        m.postTranslate(b.getWidth(), 0);
                    } else if (degrees == 90 || degrees == 270) {
                        m.postTranslate(b.getHeight(), 0);
                    } else {
                        throw new IllegalArgumentException("Invalid degrees=" + degrees);
                    }
                }

                if (degrees != 0) {
                    // clockwise
                    m.postRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
                }

                try {
                    Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

                    if (b != b2) {
                        b.recycle();
                        b = b2;
                    }
                } catch (OutOfMemoryError ex) {
                }
            }
            return b;
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return convertYUVtoJpeg(mData, mPicWidth, mHeight);
        }

        /**
         * Runs on the UI thread; the Bitmap may be null if decoding failed.
         */
        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            if (null != mPanoPictureCallback) {
                mPanoPictureCallback.onData((Bitmap) object);
            }
        }
    }
}
