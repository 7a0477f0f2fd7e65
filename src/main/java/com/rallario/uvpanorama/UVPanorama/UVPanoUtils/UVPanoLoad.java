/*
 * Loads the small-preview and thumb-preview implementations at run time from a jar in a fixed
 * system directory, and returns them as the shared interfaces. Each getter checks the context,
 * then its private loader builds a DexClassLoader whose parent is the app's class loader, resolves
 * the class by name and creates it through its no-argument constructor. Every caught failure is
 * logged or printed and yields null, so callers must null-check the result.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import android.content.Context;
import android.util.Log;

import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoSmallPreview;
import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoThumbPreview;

import dalvik.system.DexClassLoader;

public class UVPanoLoad {
    private static final String TAG = "UVPanoLoad";

    private IUVPanoSmallPreview mIUVPanoSmallPreview = null;
    private IUVPanoThumbPreview mIUVPanoThumbPreview = null;
    private Context mContext = null;
    /**
     * Joined directly to mJarName to form the jar path, so it must end with a separator.
     */
    private String mJarPath = "/system/lib/";
    private String mJarName = "uvsl_uvpano_dsp.jar";
    private String mSmallPreviewClassName = "com.rallario.uvpanorama.UVPanorama.Panorama.impl.UVPanoSmallPreviewImpl"; //uvpano small preview
    private String mThumbPreviewClassName = "com.rallario.uvpanorama.UVPanorama.Panorama.impl.UVPanoThumbPreviewImpl"; //uvpano thumb preview

    public UVPanoLoad(Context context) {
        mContext = context;
    }

    /**
     * Every call builds a fresh class loader and a new instance and overwrites the cached field;
     * the earlier instance is never returned.
     */
    public IUVPanoSmallPreview getSmallPreview() {
        if (null == mContext) {
            Log.e(TAG, "Err 1");
            return null;
        }

        mIUVPanoSmallPreview = loadDexClassSmallPreview(mContext, mJarName, mSmallPreviewClassName);

        return mIUVPanoSmallPreview;
    }

    public IUVPanoThumbPreview getThumbPreview() {
        if (null == mContext) {
            Log.e(TAG, "Err 1");
            return null;
        }

        mIUVPanoThumbPreview = loadDexClassThumbPreview(mContext, mJarName, mThumbPreviewClassName);

        return mIUVPanoThumbPreview;
    }

    private IUVPanoSmallPreview loadDexClassSmallPreview(Context context, String jarName, String className) {
        if (null == context || null == jarName || null == className) {
            Log.e(TAG, "Err 2");
            return null;
        }

        IUVPanoSmallPreview iUVPanoSmallPreview = null;

        // Private app directory where the loader writes optimized dex output; getDir creates it
        // when absent.
        String dexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();

        // Using the app's class loader as parent lets the interface type resolve to the same class
        // the app uses, which the cast below needs; the native library search path is null.
        DexClassLoader classLoader = new DexClassLoader(mJarPath + jarName, dexDir, null, context.getClassLoader());

        try {
            Class libClazz = classLoader.loadClass(className);

            if (null == libClazz) {
                Log.e(TAG, "Err 3");
                return null;
            }

            // newInstance needs a public no-argument constructor; a loaded class that does not
            // implement the interface makes this cast throw ClassCastException, which none of the
            // catches handle.
            iUVPanoSmallPreview = (IUVPanoSmallPreview) libClazz.newInstance();

            if (null != iUVPanoSmallPreview) {
                return iUVPanoSmallPreview;
            } else {
                Log.e(TAG, "Err 4");
                return null;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception, when the local is still null.
        return iUVPanoSmallPreview;
    }

    /**
     * Same steps as loadDexClassSmallPreview, for the thumb-preview class.
     */
    private IUVPanoThumbPreview loadDexClassThumbPreview(Context context, String jarName, String className) {
        if (null == context || null == jarName || null == className) {
            Log.e(TAG, "Err 2");
            return null;
        }

        IUVPanoThumbPreview iUVPanoThumbPreview = null;

        String dexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();

        DexClassLoader classLoader = new DexClassLoader(mJarPath + jarName, dexDir, null, context.getClassLoader());

        try {
            Class libClazz = classLoader.loadClass(className);

            if (null == libClazz) {
                Log.e(TAG, "Err 3");
                return null;
            }

            iUVPanoThumbPreview = (IUVPanoThumbPreview) libClazz.newInstance();

            if (null != iUVPanoThumbPreview) {
                return iUVPanoThumbPreview;
            } else {
                Log.e(TAG, "Err 4");
                return null;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return iUVPanoThumbPreview;
    }
}
