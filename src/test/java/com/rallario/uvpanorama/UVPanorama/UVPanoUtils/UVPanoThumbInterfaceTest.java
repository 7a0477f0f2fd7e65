/*
 * Drives UVPanoThumbInterface end to end under Robolectric, using a fake thumb preview that logs
 * each call. Frames go in through update and reach the fake's startThumbPreview with a non-null
 * object on the worker thread, where the shared FrameFeeder catches them. destroy then makes one
 * last startThumbPreview call with a null object, and finish idles the main looper until the
 * picture callback holds the stitched Bitmap. The tests check the call order, the counts and
 * widths handed on, the rotated picture's size and the grey level in each frame's strip, then a
 * zero width and a missing preview.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Looper;
import android.view.SurfaceView;

import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoCallback;
import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoThumbPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UVPanoThumbInterfaceTest {
    private static final int WIDTH = 20;
    private static final int HEIGHT = 16;

    private final FrameFeeder mFeeder = new FrameFeeder();
    private final List<String> mCalls = new CopyOnWriteArrayList<>();
    /**
     * Both fields are volatile because the callbacks that read or write them may run on threads
     * other than the test's.
     */
    private volatile Bitmap mPicture;
    private volatile UVPanoThumbInterface mRunning;

    private final IUVPanoThumbPreview mPreview = new IUVPanoThumbPreview() {
        @Override
        public void initThumbPreview(SurfaceView surfaceView, int width, int height) {
            mCalls.add("init " + width + "x" + height);
        }

        @Override
        public void setThumbPreviewScreenSize(int screenWidth, int screenHeight, float ratio) {
            mCalls.add("screen " + screenWidth + "x" + screenHeight);
        }

        @Override
        public void setThumbPreviewCapOrientation(int orientation) {
            mCalls.add("orientation " + orientation);
        }

        @Override
        public void setThumbPreviewInteractive(Bitmap right, Bitmap left, IUVPanoCallback callBack) {
            mCalls.add("interactive");
        }

        @Override
        public void startThumbPreview(int[] para, Object object) {
            // A null object marks the final call made during destroy, with para holding the frame
            // count and the total width. Non-null calls are per-frame and go to the feeder.
            if (null == object) {
                mCalls.add("picture " + Arrays.toString(para));
                // A camera frame that comes while destroy sends the last call.
                mRunning.update(frame(250));
            } else {
                mFeeder.received(para, object);
            }
        }

        @Override
        public void stopThumbPreview() {
            mCalls.add("stop");
        }
    };

    private UVPanoThumbInterface start(int cameraId, int width) {
        UVPanoThumbInterface thumbInterface = new UVPanoThumbInterface(mPreview);
        thumbInterface.setCameraId(cameraId);
        // init reports whether the engine started. A width of 0 is expected to fail, and
        // engineThatFailsToStartIsSkipped depends on that.
        boolean started = thumbInterface.init(new SurfaceView(RuntimeEnvironment.getApplication()), width, HEIGHT, ImageFormat.NV21, 90);
        assertEquals(width > 0, started);
        thumbInterface.setThumbPreviewScreenSize(320, 240, 1.5f);
        // Only the last argument matters here: it stores the finished picture for the asserts.
        thumbInterface.setThumbPreviewInteractive(null, null, null, bitmap -> mPicture = bitmap);
        mRunning = thumbInterface;
        return thumbInterface;
    }

    /** A grey NV21 frame: every Y byte is the luma, every V and U byte 128. */
    private static byte[] frame(int luma) {
        // NV21 is a full Y plane followed by interleaved V and U at quarter resolution, so 20 * 16
        // * 3 / 2 = 480 bytes: 320 luma, then 160 chroma.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) luma);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        return frame;
    }

    private void finish(UVPanoThumbInterface thumbInterface) throws InterruptedException {
        // Waiting first lets the last fed frame finish before destroy.
        mFeeder.awaitWaiting();
        thumbInterface.destroy();
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so that
        // posted work, such as the picture delivery, can run.
        for (int i = 0; i < 500 && null == mPicture; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Feeds one grey frame a luma, finishes, and returns the picture. */
    private Bitmap capture(int cameraId, int... lumas) throws InterruptedException {
        mCalls.clear();
        mPicture = null;
        UVPanoThumbInterface thumbInterface = start(cameraId, WIDTH);
        for (int i = 0; i < lumas.length; i++) {
            byte[] frame = frame(lumas[i]);
            Object[] thumb = mFeeder.feed(thumbInterface::update, frame);
            // After frame i the engine reports i + 1 frames and a width of (i + 1) * 20, for
            // example [2, 40] after the second frame, and hands on the same bytes.
            assertArrayEquals(new int[] {i + 1, (i + 1) * WIDTH}, (int[]) thumb[0]);
            assertArrayEquals(frame, (byte[]) thumb[1]);
        }
        finish(thumbInterface);
        // The luma-250 frame sent from inside the final call must not reach the worker.
        assertNull(mFeeder.next(100));
        int visibleWidth = lumas.length * WIDTH;
        // The orientation comes from init's argument 90. stop comes before the final picture call.
        assertEquals(Arrays.asList("init " + WIDTH + "x" + HEIGHT, "orientation 90", "screen 320x240", "interactive",
                "stop", "picture [" + lumas.length + ", " + visibleWidth + "]"), mCalls);
        // Rotated a quarter turn: the picture's visible width, not its padded row width, is the height.
        assertEquals(HEIGHT, mPicture.getWidth());
        assertEquals(visibleWidth, mPicture.getHeight());
        return mPicture;
    }

    private static void assertGrey(int luma, int pixel) {
        // A pixel counts as grey at a luma when red, green and blue are each within 6 of it. The
        // pixel's hex value is the failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - luma) <= 6
                && Math.abs(Color.green(pixel) - luma) <= 6 && Math.abs(Color.blue(pixel) - luma) <= 6);
    }

    @Test
    public void framesFedEndInAPictureOfThemSideBySide() throws Exception {
        // 3 frames of 20 make 60 columns in rows of 64; camera 0 turns the first frame to the top.
        Bitmap picture = capture(0, 40, 120, 200);
        // x = HEIGHT / 2 = 8 is the middle column. y = 10, 30 and 50 are the middles of rows 0 to
        // 19, 20 to 39 and 40 to 59, one strip per frame.
        assertGrey(40, picture.getPixel(HEIGHT / 2, 10));
        assertGrey(120, picture.getPixel(HEIGHT / 2, 30));
        assertGrey(200, picture.getPixel(HEIGHT / 2, 50));

        // Any other camera turns the other way: the first frame ends at the bottom.
        picture = capture(1, 40, 200);
        assertGrey(200, picture.getPixel(HEIGHT / 2, 10));
        assertGrey(40, picture.getPixel(HEIGHT / 2, 30));
    }

    @Test
    public void engineThatFailsToStartIsSkipped() throws Exception {
        // Width 0 makes init return false.
        UVPanoThumbInterface thumbInterface = start(0, 0);
        // The frames are fed blind, with sleeps, because no worker ever reports to the feeder
        // here.
        for (int i = 0; i < 5; i++) {
            thumbInterface.update(frame(40));
            Thread.sleep(20);
        }
        finish(thumbInterface);
        // Nothing reaches the engine and no picture comes, yet the setup calls and stop still
        // happen, with no final picture call.
        assertNull(mFeeder.next(100));
        assertNull(mPicture);
        assertEquals(Arrays.asList("init 0x" + HEIGHT, "orientation 90", "screen 320x240", "interactive", "stop"), mCalls);
    }

    @Test
    public void captureRunsWithoutAThumbPreview() throws Exception {
        // With a null preview, init still returns true, and update and destroy must finish without
        // throwing.
        UVPanoThumbInterface thumbInterface = new UVPanoThumbInterface(null);
        assertTrue(thumbInterface.init(null, WIDTH, HEIGHT, ImageFormat.NV21, 90));
        for (int i = 0; i < 5; i++) {
            thumbInterface.update(frame(40));
            Thread.sleep(20);
        }
        thumbInterface.destroy();
    }
}
