/*
 * A test helper shared by the thread tests. received records each arrival and the thread it came
 * on. awaitWaiting polls that thread's state, so that a frame is only offered while the worker
 * waits and would not be dropped. feed repeats the offer until something shows up in the queue.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Feeds frames one at a time to a worker that drops frames while it is busy, and collects what
 * reaches the far end on the worker thread.
 */
class FrameFeeder {
    private final BlockingQueue<Object[]> mReceived = new LinkedBlockingQueue<>();
    private volatile Thread mWorker;

    /** Called on the worker thread with what reached it. */
    void received(Object... args) {
        // The thread is recorded on every call, so after a restart worker() names the newest
        // worker.
        mWorker = Thread.currentThread();
        mReceived.add(args);
    }

    Thread worker() {
        return mWorker;
    }

    Object[] next(long millis) throws InterruptedException {
        return mReceived.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits until the worker, once known, waits for a frame. */
    void awaitWaiting() throws InterruptedException {
        // At most 2000 sleeps of 1 ms, about two seconds. It returns at once while no worker has
        // reported yet.
        for (int i = 0; i < 2000 && null != mWorker && Thread.State.WAITING != mWorker.getState(); i++) {
            Thread.sleep(1);
        }
    }

    /**
     * Hands the frame on once the worker waits, and again while nothing arrives: before the worker
     * is known, it may not wait yet. Returns what arrived, or null.
     */
    Object[] feed(Consumer<Object> sink, Object frame) throws InterruptedException {
        // There are 25 tries, each waiting up to 200 ms, so feed gives null after about five
        // seconds.
        for (int i = 0; i < 25; i++) {
            awaitWaiting();
            sink.accept(frame);
            Object[] got = next(200);
            if (null != got) {
                return got;
            }
        }
        return null;
    }
}
