/*
 * Hands frames from a caller to one background worker thread, one frame at a time. init starts the
 * thread, and doProcess passes a frame to the UVRunnable, which wakes the waiting worker to run
 * the ThreadCallback on it. destroy stops and joins the thread. A frame is accepted only while the
 * worker is waiting, so frames that arrive during processing are dropped rather than queued. The
 * callback should be set before frames are sent, since a null callback only logs.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import android.util.Log;

public class UVPanoThumbThread {
    private static final String TAG = "UVThumbThread";

    private Thread mUVThread = null;
    private UVRunnable mUVRunnable = new UVRunnable();

    public UVPanoThumbThread(){

    }

    /**
     * While the thread is still alive this only logs; a single-mode worker exits after one frame,
     * after which init can start a new one.
     */
    public void init(boolean isSingle) {
        if (null == mUVThread || !mUVThread.isAlive()){
            if (null != mUVRunnable) {
                mUVThread = new Thread(mUVRunnable);
            } else {
                Log.e(TAG, "init null == mUVRunnable err");
            }
        }
        // Java lets a Thread start only once, so a thread that has ended is replaced above.
        if (null != mUVThread && !mUVThread.isAlive()) {
            mUVRunnable.ready(isSingle);
            mUVThread.start();
        } else {
            Log.e(TAG, "init mUVThread is null :" + (null == mUVThread ? "yes" : "no"));
            Log.e(TAG, "init mUVThread is alive:" + (null != mUVThread ? mUVThread.isAlive() ? "yes" : "no" : "no"));
        }
    }

    public void destroy() {
        // Signals the runnable first so the worker leaves its loop, then joins; with a dead or
        // never-started thread it only logs.
        if (null != mUVThread && mUVThread.isAlive()) {
            try {
                mUVRunnable.destroy();
                mUVThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "destroy mUVThread is null :" + (null == mUVThread ? "yes" : "no"));
            Log.e(TAG, "destroy mUVThread is alive:" + (null != mUVThread ? mUVThread.isAlive() ? "yes" : "no" : "no"));
        }
    }

    public void doProcess(Object object) {
        // Frames sent before init or after the worker exits are logged and dropped.
        if (null != mUVThread && mUVThread.isAlive()) {
            if (null != mUVRunnable) {
                mUVRunnable.onData(object);
            } else {
                Log.e(TAG, "doProcess mUVRunnable = null err");
            }
        } else {
            Log.e(TAG, "doProcess mUVThread is null :" + (null == mUVThread ? "yes" : "no"));
            Log.e(TAG, "doProcess mUVThread is alive:" + (null != mUVThread ? mUVThread.isAlive() ? "yes" : "no" : "no"));
        }
    }

    public class UVRunnable implements Runnable {
        /**
         * FINISHED means not started or already exited; WAITING means waiting for a frame; RUNNING
         * means processing one.
         */
        private int STS_FINISHED = 0;
        private int STS_RUNNING = 1;
        private int STS_WAITING = 2;

        private volatile int mCurrStatus = STS_FINISHED;
        private Object mRunnableLock = new Object();
        /**
         * true makes the worker exit after handling one frame.
         */
        private boolean mIsSingle = true;
        private volatile boolean mIsDestroy = false;
        /**
         * Written by the caller's thread and read by the worker after wait returns; the notify and
         * wait on mRunnableLock order the two.
         */
        private Object mObject;

        public UVRunnable() {

        }

        public void ready(boolean isSingle) {
            mIsSingle = isSingle;
            mIsDestroy = false;
            mCurrStatus = STS_FINISHED;
        }

        /**
         * Waits out a frame in progress, polling every 10 ms, then wakes a waiting worker, which
         * sees mIsDestroy and exits.
         */
        public void destroy() {
            mIsDestroy = true;
            while (STS_RUNNING == mCurrStatus) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (STS_WAITING == mCurrStatus) {
                synchronized (mRunnableLock) {
                    mRunnableLock.notify();
                }
            }
        }

        public void onData(Object object) {
            if (null == object) {
                Log.e(TAG, "onData input para null err");
                return;
            }
            if (mIsDestroy) {
                Log.e(TAG, "onData destroy-cmd send, do nothing");
                return;
            }
            // mObject is set before taking the lock, and the synchronized notify can run only once
            // the worker has released the lock inside wait.
            if (STS_WAITING == mCurrStatus) {
                mObject = object;
                synchronized (mRunnableLock) {
                    mRunnableLock.notify();
                }
            } else {
                Log.e(TAG, "onData drop this frame");
            }
        }

        @Override
        public void run() {
            while (true) {
                synchronized (mRunnableLock) {
                    // Set under the lock, so a notify sent on seeing it finds the worker waiting.
                    mCurrStatus = STS_WAITING;
                    try {
                        // Skipping the wait when destroy was already requested keeps the worker
                        // from sleeping with nobody left to wake it.
                        if (!mIsDestroy) {
                            mRunnableLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // RUNNING is set before the destroy check, so destroy keeps polling until the
                // callback below returns; on destroy the loop breaks and the status becomes
                // FINISHED.
                mCurrStatus = STS_RUNNING;
                if (mIsDestroy) {
                    break;
                }

                if (null != mThreadCallback) {
                    mThreadCallback.callbackData(mObject);
                } else {
                    Log.e(TAG, "run mThreadCallback = null err");
                }

                if (mIsSingle) {
                    break;
                }
            }
            mCurrStatus = STS_FINISHED;
        }
    }

    public interface ThreadCallback {
        public void callbackData(Object object);
    }

    private ThreadCallback mThreadCallback = null;

    public void setThreadCallback(ThreadCallback threadCallback) {
        mThreadCallback = threadCallback;
    }
}
