/*
 * Runs the SYNC task type as AsyncTasks on the shared thread pool rather than through a scheduler.
 * When no SYNC cycle is running, enqueue starts a Runner at once; when one is running, it passes
 * the event to AxMobility.scheduleEvent instead. Static fields shared by every instance hold the
 * start time and event of the last Runner, and these hold back a second start within one second.
 * The Runner marks the task running in Process before its cycle and enqueued after it, and
 * getState reads that record back.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.cydalor.axmobility.AxMobility;
import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.type.TR69Event;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

class Sync implements Task {

    /**
     * Minimum gap in milliseconds between two starts, checked by canScheduleTask.
     */
    private static final int MIN_INTERVAL = 1000;

    /**
     * Wall-clock milliseconds of the last start; it is 0 until the first start, so the first check
     * passes.
     */
    private static long lastScheduledTask;
    /**
     * Event given to the most recently started Runner, compared by reference in
     * enqueueWhileRunning.
     */
    private static TR69Event lastTR69Event;

    @Override
    public TaskState getState(Context context, boolean isRetrying) {
        ProcessInfo info = Process.getInfo(context);

        // A Process record for another task type, or no record at all, reads as not found for
        // SYNC.
        if (info.taskType == TaskType.SYNC && !info.notFound) {

            if (info.isRunning) {
                return TaskState.asRunning(TaskType.SYNC, info.id, isRetrying);
            }

            return TaskState.asEnqueued(TaskType.SYNC, info.id, isRetrying);

        }


        return TaskState.asNotFound(TaskType.SYNC);

    }

    @Override
    public void cancel(Context context, UUID uuid) {

        TaskState state = TaskManager.getRunningTaskState(context);

        if (!state.isRunning()) {
            Log.d("com.cydalor.axmobility", "Nothing to cancel since no task is running");
            return;
        }

        // The running check covers every task type, and the uuid is ignored; the Canceller cancels
        // whatever cycle is current for SYNC.
        new Canceller().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void monitor(Context context, TaskStateListener listener) {

        TaskState state = getState(context, false);

        if (state.isRunning()) {
            listener.onRunning(context);
            return;
        }

        listener.onStopped(context);

    }

    @Override
    public void clearScheduled(Context context) {
    }

    /**
     * delay and next are ignored here; a null result means the event went to the running cycle,
     * and TaskManager.enqueue then logs nothing.
     */
    @Override
    public UUID enqueue(Context context, TR69Event tr69Event, String tag, int delay, String next, Datamodel.Values values) {

        if (getState(context, false).isRunning()) {

            enqueueWhileRunning(tr69Event, tag);

            return null;

        }

        return enqueueWhileFree(context, tr69Event, tag, values);

    }

    private void enqueueWhileRunning(TR69Event tr69Event, String tag) {
        // the event that started the running task is not scheduled again
        if (tr69Event == lastTR69Event) {

            Log.d(tag, "Cannot schedule repeated events while running");
            return;

        }


        // If the last start was under a second ago, this waits once via Utils.delay(1) and does
        // not check again.
        if (!canScheduleTask()) {

            // delay in order to prevent run twice
            Utils.delay(1);

        }

        try {

            Log.d(tag,"SYNC task is already running. Schedules the next event.");
            // If scheduling throws, the event is logged and dropped.
            AxMobility.scheduleEvent(tr69Event);

        } catch (Exception e) {

            Log.e(tag, String.format(
                    Locale.getDefault(),
                    "Could not schedule event '%s' in this cycle.",
                    tr69Event.name())
            );

        }
    }

    private UUID enqueueWhileFree(Context context, TR69Event tr69Event, String tag, Datamodel.Values values) {

        if (!canScheduleTask()) {

            // delay in order to prevent double start
            Utils.delay(1);

        }

        // Set before the Runner launches, because Process reports running only after
        // doInBackground calls setRunning; a second enqueue in that gap takes the free path and is
        // held back by canScheduleTask.
        updateScheduledTaskTimestamp();
        updateCurrentEvent(tr69Event);

        // The same uuid becomes the cycle's task id and the id stored in Process.
        UUID uuid = UUID.randomUUID();

        new Runner(context, uuid, tr69Event, tag, values).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return uuid;

    }


    private static synchronized void updateScheduledTaskTimestamp() {
        Calendar calendar = Calendar.getInstance();
        lastScheduledTask = calendar.getTimeInMillis();
    }

    private static synchronized boolean canScheduleTask() {
        Calendar calendar = Calendar.getInstance();
        // Example: last start at 10,000 ms and now 10,400 ms gives a diff of 400, below 1000, so
        // this returns false.
        long diff = calendar.getTimeInMillis() - lastScheduledTask;
        return diff >= MIN_INTERVAL;
    }

    private static synchronized void updateCurrentEvent(TR69Event tr69Event) {
        lastTR69Event = tr69Event;
    }

    private static class Runner extends AsyncTask<Void, Void, Void> {

        /**
         * Held weakly so that a queued Runner does not keep the context alive.
         */
        private final WeakReference<Context> context;
        private final UUID taskId;
        private final TR69Event tr69Event;
        private final String tag;
        private final Datamodel.Values values;

        Runner(Context context, UUID taskId, TR69Event tr69Event, String tag, Datamodel.Values values) {
            this.context = new WeakReference<>(context);
            this.taskId = taskId;
            this.tr69Event = tr69Event;
            this.tag = tag;
            this.values = values;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Context context = this.context.get();

            // Marked running before the cycle, so that enqueue sends new events to scheduleEvent.
            Process.setRunning(context, TaskType.SYNC, taskId, tag, tr69Event);

            new com.cydalor.axmobility.android.AxMobility.Cycle.Builder()
                    .withTaskId(taskId)
                    .withTag(tag)
                    .withTR69Event(tr69Event)
                    .withValues(values)
                    .build(TaskType.SYNC)
                    .run(context);

            // Reset to enqueued with delay 0 after the cycle, so getState stops reporting running.
            Process.setEnqueued(context, TaskType.SYNC, taskId, tag, tr69Event, 0);

            // A canceled cycle enqueues a new SYNC task with MANUAL_CANCEL through TaskManager,
            // which starts a new Runner because Process no longer reports running.
            if (Datamodel.lastCycleState() == Datamodel.CycleState.CYCLE_STATE_CANCELED){

                CPE cpe = CPE.loadCPE(context);

                TaskManager.enqueue(TaskType.SYNC, context, TR69Event.MANUAL_CANCEL, tag, 0, cpe.getWorkerTag(), null);

            }

            return null;

        }


    }

    private static class Canceller extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs off the calling thread and cancels the cycle registered as current for SYNC.
            com.cydalor.axmobility.android.AxMobility.Cycle.getCurrentCycle(TaskType.SYNC).cancel();

            return null;

        }

    }

}
