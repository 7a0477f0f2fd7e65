/*
 * Tests UVPanoThumbThread on its own, with the FrameFeeder as its callback, so each frame the
 * worker takes arrives as a one-element array. In loop mode the worker takes frames until destroy
 * and skips a null frame. destroy ends the thread, and an init followed at once by destroy must
 * not hang. In single mode the worker ends after one frame, and a new init starts another.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UVPanoThumbThreadTest {
    private final FrameFeeder mFeeder = new FrameFeeder();
    private final UVPanoThumbThread mThread = new UVPanoThumbThread();

    @Before
    public void setUp() {
        mThread.setThreadCallback(mFeeder::received);
    }

    @Test
    public void loopModeHandsOnEachFrameUntilDestroyed() throws Exception {
        mThread.init(false);
        for (String frame : new String[] {"a", "b", "c"}) {
            assertArrayEquals(new Object[] {frame}, mFeeder.feed(mThread::doProcess, frame));
        }

        mFeeder.awaitWaiting();
        mThread.doProcess(null);
        // The next frame, not the null one, is what the worker takes.
        assertArrayEquals(new Object[] {"d"}, mFeeder.feed(mThread::doProcess, "d"));

        mFeeder.awaitWaiting();
        mThread.destroy();
        // isAlive is checked with no join, so destroy must have ended the worker before it
        // returns.
        assertFalse(mFeeder.worker().isAlive());
        mThread.doProcess("e");
        assertNull(mFeeder.next(100));

        // Started again and destroyed at once, most often before the new worker first waits.
        Thread stopper = new Thread(() -> {
            mThread.init(false);
            mThread.destroy();
        });
        stopper.start();
        // A stopper still alive after two seconds would mean that init followed by destroy hung.
        stopper.join(2000);
        assertFalse(stopper.isAlive());
    }

    @Test
    public void singleModeEndsAfterOneFrame() throws Exception {
        mThread.init(true);
        assertArrayEquals(new Object[] {"a"}, mFeeder.feed(mThread::doProcess, "a"));

        // Single mode ends by itself, so the test joins instead of calling destroy.
        mFeeder.worker().join(2000);
        assertFalse(mFeeder.worker().isAlive());
        mThread.doProcess("b");
        assertNull(mFeeder.next(100));

        // Started again, it takes one more frame.
        FrameFeeder again = new FrameFeeder();
        // A fresh feeder keeps the ended worker's record apart from the new one.
        mThread.setThreadCallback(again::received);
        mThread.init(true);
        assertArrayEquals(new Object[] {"c"}, again.feed(mThread::doProcess, "c"));
    }
}
