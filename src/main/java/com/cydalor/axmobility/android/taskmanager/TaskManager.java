package com.cydalor.axmobility.android.taskmanager;

import android.content.Context;

import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.type.TR69Event;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Manages all types of tasks the AxMobility plugin
 *
 */
public class TaskManager {

    private enum Flag {
        MIGRATE
    }

    /**
     * A plain HashMap with no synchronization; the MIGRATE entry is consumed by the next enqueue.
     */
    private static final HashMap<Flag, Object> flags = new HashMap<>();

    /**
     * Starts the plugin
     *
     * @param taskType the task type
     * @param context  the context
     * @param tag      the tag
     */
    public static void start(final TaskType taskType,
                             final Context context,
                             final String tag,
                             final String workerTag) {

        // Only start passes allowMigration, so only a boot start clears the other task types'
        // schedules.
        runWork(taskType, true, context, TR69Event.BOOT, tag, workerTag, null);

    }

    public static void startWithCommand(final TaskType taskType,
                                        final Context context,
                                        final TR69Event tr69Event,
                                        final String tag,
                                        final String workerTag,
                                        final Datamodel.Values values) {

        runWork(taskType, false, context, tr69Event, tag, workerTag, values);

    }

    private static void runWork(final TaskType taskType,
                                final boolean allowMigration,
                                final Context context,
                                final TR69Event tr69Event,
                                final String tag,
                                final String workerTag,
                                final Datamodel.Values values) {

        Task task = TaskFactory.getTask(taskType);

        // The state is read before migrating, so clearScheduled cannot change the decision below.
        TaskState taskState = getState(taskType, context);

        if (allowMigration && SDK.isCydalorFlavor()) {
            migrate(taskType, context);
        }

        if (taskType == TaskType.NO_TASK) {
            return;
        }

        // If the event cannot be handed to the running task, this falls through and cancels and
        // re-enqueues instead.
        if (taskState.isRunning()) {

            try {

                AxMobility.scheduleEvent(tr69Event);
                return;

            } catch (Exception e) {

                Log.e(tag, "Could not schedule event " + tr69Event + ":" + e.getMessage());

            }

        }

        // An existing enqueued or running task is cancelled before enqueuing with an interval of
        // 1.
        if (!taskState.isNotFound()) {
            task.cancel(context, taskState.getUuid());
        }

        task.enqueue(context, tr69Event, tag, 1, workerTag, values);

    }

    /**
     * Clears scheduled work of every type except the target, NO_TASK and UNKNOWN included.
     */
    private static void migrate(final TaskType taskType, Context context) {

        TaskType[] types = TaskType.values();
        Log.d("com.cydalor.axmobility", "Migrating to the " + taskType + " task");

        for (TaskType type : types) {

            if (type == taskType) {
                continue;
            }

            TaskFactory.getTask(type).clearScheduled(context);

            Log.d("com.cydalor.axmobility", "clear scheduled task " + type);

        }

    }

    /**
     * Monitors the current state of a given task type
     *
     * @param type     the task type
     * @param context  the context
     * @param listener the changes callback listener
     */
    public static void monitor(TaskType type, Context context, TaskStateListener listener) {

        if (type == TaskType.NO_TASK) {

            return;

        }

        TaskFactory.getTask(type).monitor(context, listener);

    }

    /**
     * Returns the state of a current running task.
     *
     * @param context the application context
     * @return the state
     */
    public static TaskState getRunningTaskState(Context context) {

        // Keeps the last found state in enum order, but stops at the first running one. So running
        // wins, and otherwise the later type does.
        TaskState running = TaskState.asNotFound(TaskType.UNKNOWN);
        TaskType[] values = TaskType.values();

        boolean isRetrying = isRetrying();

        for (TaskType t : values) {
            // One retry flag, from the last cycle state, is given to every type.
            final TaskState state = TaskFactory.getTask(t).getState(context, isRetrying);

            if (!state.isNotFound()) {
                running = state;
            }

            if (state.isRunning()) {
                break;
            }

        }

        return running;

    }

    private static TaskState getState(TaskType type, Context context) {

        return TaskFactory.getTask(type).getState(context, isRetrying());

    }

    private static boolean isRetrying() {

        // getting latest available cycle state
        Datamodel.CycleState state = Datamodel.lastCycleState();

        return (state == Datamodel.CycleState.CYCLE_STATE_RETRY);

    }

    /**
     * Enqueues a task to be executed
     *
     * @param type         the task type
     * @param context      the context
     * @param tr69Event    the TR69 event
     * @param tag          the tag name
     * @param timeInterval the time interval to enqueue the task.
     * @param workerTag    the worker tag
     * @param values       the extra values coming from enqueued event
     */
    public static void enqueue(final TaskType type,
                               final Context context,
                               final TR69Event tr69Event,
                               final String tag,
                               final int timeInterval,
                               final String workerTag,
                               final Datamodel.Values values) {

        if (type == TaskType.NO_TASK) {
            return;
        }

        // remove() makes a pending migration happen at most once.
        TaskType migrateTo = (TaskType) flags.remove(Flag.MIGRATE);

        // Old schedules are cleared only when the target differs from the requested type, yet the
        // target type is used either way.
        if (migrateTo != null && migrateTo != type) {

            migrate(migrateTo, context);

        }

        // With a pending migration the event goes to the migration target instead of the requested
        // type.
        Task task = TaskFactory.getTask(migrateTo != null ? migrateTo : type);

        final UUID uuid = task.enqueue(context, tr69Event, tag, timeInterval, workerTag, values);

        if (uuid == null) {
            return;
        }

        // Sync starts immediately, so timeInterval does not apply to it.
        if (task instanceof Sync) {
            Log.i(tag, String.format(Locale.getDefault(), "Running task [%s] with event: %d", uuid.toString(), tr69Event.getValue()));
        } else {
            Log.i(tag, String.format(Locale.getDefault(), "Adding next worker [%s] to run after %d seconds, starting with event: %d", uuid.toString(), timeInterval, tr69Event.getValue()));
        }

    }

    /**
     * Cancels a current running task
     *
     * @param type    the task type
     * @param context the context
     * @param uuid    the uuid to be cancelled
     * @param tag     the tag name
     */
    public static void cancel(TaskType type,
                              Context context,
                              UUID uuid,
                              String tag,
                              String workerTag) {

        if (type == TaskType.NO_TASK) {
            return;
        }

        Task task = TaskFactory.getTask(type);

        // Any running type counts here, yet the cancel is sent to the requested type's task.
        TaskState runningTask = TaskManager.getRunningTaskState(context);

        if (runningTask.isRunning()) {

            Log.d(tag, String.format(Locale.getDefault(), "There is a task of type [%s] running. Send a direct cancel call.", runningTask.getType()));

            task.cancel(context, uuid);

        } else {

            Log.d(tag, "Enqueuing a MANUAL_CANCEL to be executed.");

            // With nothing running, the cancel is delivered as a MANUAL_CANCEL event that runs
            // immediately, with interval 0.
            enqueue(type, context, TR69Event.MANUAL_CANCEL, tag, 0, workerTag, null);

        }


    }

    public static void checkIfNeedsMigrate(TaskType taskType) {

        if (taskType == TaskType.NO_TASK){
            return;
        }

        // The migration is deferred; it is applied by the next call to enqueue.
        flags.put(Flag.MIGRATE, taskType);

    }

    public static void clearOlderWorkers(Context context, TaskType taskType) {

        if (taskType != TaskType.DEFERRABLE) {
            return;
        }

        // clearing older scheduled workers
        android.util.Log.d("com.cydalor.axmobility", "Removing older workers");
        Deferrable.clearOlderWorkersScheduled(context);

    }


}
