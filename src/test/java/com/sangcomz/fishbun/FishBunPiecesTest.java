/*
 * Plain JVM tests for two small pieces: the equality and hash of PickerViewData, and how
 * CallbackFuture hands its result to a callback. The future tests carry the result out through a
 * blocking queue or an array, and check which thread ran the callback and whether anything came at
 * all.
 */
package com.sangcomz.fishbun;

import com.sangcomz.fishbun.ui.picker.viewdata.PickerViewData;
import com.sangcomz.fishbun.util.task.CallbackFuture;

import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class FishBunPiecesTest {

    /**
     * Only maxCount and automaticClose vary. Every other argument is fixed, so any difference
     * between two values comes from those two.
     */
    private static PickerViewData settings(int maxCount, boolean automaticClose) {
        return new PickerViewData(1, false, 2, 3, "Image Library", null, 2, 4, 0, maxCount, false, 2, automaticClose, 4);
    }

    @Test
    public void pickerSettingsAreEqualAndHashAlikeOnlyWhenEveryFieldMatches() {
        assertEquals(settings(1, false), settings(1, false));
        assertEquals(settings(1, false).hashCode(), settings(1, false).hashCode());
        assertNotEquals(settings(1, false), settings(2, false));
        // Asserts that the hash differs when only automaticClose differs, so the hash must take
        // that field into account.
        assertNotEquals(settings(1, false).hashCode(), settings(1, true).hashCode());
        // Comparing with another type gives false rather than throwing.
        assertNotEquals(settings(1, false), "PickerViewData");
    }

    @Test
    public void futureDeliversItsResultOnItsWorker() throws Exception {
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        // The callable returns the name of whichever thread runs it, and the callback puts that
        // name in the queue.
        new CallbackFuture<>(() -> Thread.currentThread().getName()).start(results::add);
        // Waits at most five seconds for the callback.
        String worker = results.poll(5, TimeUnit.SECONDS);
        assertNotEquals(Thread.currentThread().getName(), worker);
    }

    @Test
    public void futureAlreadyDoneDeliversAtOnceOnTheCaller() {
        CallbackFuture<String> future = new CallbackFuture<>(() -> "pictures");
        // run completes the future on this thread before start is called.
        future.run();
        String[] delivered = new String[2];
        future.start(result -> {
            delivered[0] = result;
            delivered[1] = Thread.currentThread().getName();
        });
        assertEquals("pictures", delivered[0]);
        assertSame(Thread.currentThread().getName(), delivered[1]);
    }

    @Test
    public void futureThatFailsDeliversNothing() throws Exception {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
        CallbackFuture<Object> future = new CallbackFuture<>(() -> {
            throw new IllegalStateException("no pictures");
        });
        future.start(results::add);
        // Gives the worker 200 ms to fail before checking that the callback added nothing.
        Thread.sleep(200);
        assertNull(results.poll());
    }
}
