/*
 * Starts a thread that throws, waits for it to end, and expects exactly one BaseActivity.Event on
 * the default EventBus, carrying code 1009, seen by a subscriber registered beforehand.
 */
package com.melrerex.gzmetro.util.exception;

import static org.junit.Assert.assertEquals;

import com.melrerex.gzmetro.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MetroApp registers NeverCrash: a crash of a worker thread is reported as app event 1009. */
@RunWith(RobolectricTestRunner.class)
public class NeverCrashTest {

    public static class Codes {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(BaseActivity.Event event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void workerThreadCrashIsReportedAsEvent1009() throws Exception {
        Codes seen = new Codes();
        // Registered before the worker starts, so the event posted for its crash cannot be missed.
        EventBus.getDefault().register(seen);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crash");
        });
        worker.start();
        // The assertions rely on the event having been delivered by the time join returns.
        worker.join();
        assertEquals(1, seen.codes.size());
        assertEquals(1009, (int) seen.codes.get(0));
    }
}
