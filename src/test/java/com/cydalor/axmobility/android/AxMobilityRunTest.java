package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cydalor.axmobility.AxEvents;
import com.cydalor.axmobility.android.exception.AnotherTaskRunningException;
import com.cydalor.axmobility.android.taskmanager.TaskManager;
import com.cydalor.axmobility.android.taskmanager.TaskStateListener;
import com.cydalor.axmobility.android.taskmanager.TaskType;
import com.cydalor.axmobility.events.CycleEvents;
import com.cydalor.axmobility.jni.Core;
import com.cydalor.axmobility.type.CycleInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** run starts a manual sync, a second run is refused while it runs, cancel cancels it. */
@RunWith(RobolectricTestRunner.class)
public class AxMobilityRunTest {

    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch canceled = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    private final List<String> states = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        release.countDown();
        AxTest.reset();
    }

    @Test
    public void runCancelAndMonitor() throws Exception {
        CycleEvents cycle = new CycleEvents() {
            public void onStarted(CycleInfo info) {
                started.countDown();
                await(release);
            }
            public void onCanceled(CycleInfo info) { canceled.countDown(); }
            public void onFinished(CycleInfo info) { finished.countDown(); }
        };
        Context context = AxTest.startBehindKey(AxSettings.Builder()
                .withEvents(new AxEvents.Builder().withCycleEvents(cycle).build()));
        TaskStateListener listener = new TaskStateListener() {
            public void onStarting(Context c) { states.add("starting"); }
            public void onRunning(Context c) { states.add("running"); }
            public void onStopped(Context c) { states.add("stopped"); }
        };
        TaskManager.monitor(TaskType.DEFERRABLE, context, listener); // the BOOT cycle is due

        AxMobility.run(context);
        assertTrue(started.await(60, TimeUnit.SECONDS));
        TaskManager.monitor(TaskType.SYNC, context, listener);
        try {
            AxMobility.run(context);
            fail("a second run while one runs");
        } catch (AnotherTaskRunningException e) {
            assertEquals(TaskType.SYNC, e.getTaskState().getType());
            assertTrue(e.getTaskState().isRunning());
        }

        AxMobility.cancel(context);
        Field requested = Core.class.getDeclaredField("cancelRequested");
        requested.setAccessible(true);
        for (int i = 0; i < 1200 && !requested.getBoolean(null); i++) Thread.sleep(50);
        release.countDown();
        assertTrue(canceled.await(60, TimeUnit.SECONDS));
        // the canceled sync is followed by a MANUAL_CANCEL one
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        for (int i = 0; i < 1200 && AxMobility.getTaskState(context).isRunning(); i++) Thread.sleep(50);
        TaskManager.monitor(TaskType.SYNC, context, listener);
        assertEquals(List.of("starting", "running", "stopped"), states);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
