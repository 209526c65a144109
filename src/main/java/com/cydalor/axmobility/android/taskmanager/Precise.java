/*
 * Schedules the sync cycle with an exact AlarmManager alarm that wakes the device and fires the
 * PreciseTask receiver after the delay. Each enqueue also writes the task id, event, tag and
 * planned run time through Process, and getState and monitor read that record back instead of
 * asking the alarm service. At most one alarm exists at a time, because enqueue and clear always
 * use the same request code and receiver.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.type.TR69Event;

import java.util.UUID;

/** Implementation of precise task */
class Precise implements Task {
  @Override
  public TaskState getState(final Context ctx, boolean isRetrying) {

    final var info = Process.getInfo(ctx);
    // The record is written for whatever task type calls Process, so a record of another type
    // reads as not found here.
    if (info.taskType != TaskType.PRECISE || info.notFound) {
      return TaskState.asNotFound(TaskType.PRECISE);
    }

    if (info.isRunning) {
      return TaskState.asRunning(TaskType.PRECISE, info.id, isRetrying);
    }
    return TaskState.asEnqueued(TaskType.PRECISE, info.id, isRetrying);
  }

  @Override
  public void cancel(final Context ctx, UUID taskId) {
    // Can't perform any cancellation here
  }

  @Override
  public void monitor(final Context ctx, final TaskStateListener listener) {
    final var info = Process.getInfo(ctx);
    if (info.notFound) {
      listener.onStopped(ctx);
      return;
    }

    if (info.isRunning) {
      listener.onRunning(ctx);
      return;
    }

    if (isStartingSoon(info)) {
      listener.onStarting(ctx);
    } else {
      listener.onStopped(ctx);
    }
  }

  private boolean isStartingSoon(final ProcessInfo info) {
    // A run time in the future gives a negative difference and counts as starting soon; a running
    // record keeps run time 0, which gives a huge difference and counts as stopped.
    long timestampDiffInMilliseconds = (System.currentTimeMillis() - info.runTime);
    long timestampDiffInSeconds = timestampDiffInMilliseconds / 1000; // s

    // starting soon while less than 10 seconds past the scheduled run time
    return (timestampDiffInSeconds) < 10;
  }

  @Override
  public UUID enqueue(
      Context ctx,
      TR69Event event,
      String tag,
      int delay,
      String workerTag,
      Datamodel.Values values) {
    // The id is made here and travels in the intent, so the receiver and the service can report
    // under it.
    final var id = UUID.randomUUID();

    final var i = new Intent(ctx, PreciseTask.class);
    i.putExtra("delay", delay);
    i.putExtra("event", event.getValue());
    i.putExtra("tag", tag);
    i.putExtra("taskId", id.toString());
    // TODO check if it's possible to use ConfigManager
    //(need to implement deserialization code of AS values)
    i.putExtra("values", values);

    final var am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

    int flags =
        PendingIntent.FLAG_UPDATE_CURRENT
            | PendingIntent.FLAG_IMMUTABLE;

    // Request code 0 with FLAG_UPDATE_CURRENT makes each enqueue replace the previous pending
    // alarm and its extras instead of adding a second one.
    final var pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, flags);

    am.setExactAndAllowWhileIdle(
        AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + (delay * 1000)), pendingIntent);

    // Written after the alarm is set; Process turns the delay into an absolute run time.
    Process.setEnqueued(ctx, TaskType.PRECISE, id, tag, event, delay);

    return id;
  }

  @Override
  public void clearScheduled(Context ctx) {
    int flags =
        PendingIntent.FLAG_UPDATE_CURRENT
            | PendingIntent.FLAG_IMMUTABLE;
    final var pendingIntent =
        PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, PreciseTask.class), flags);
    final var am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    am.cancel(pendingIntent);
  }
}
