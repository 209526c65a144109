/*
 * Schedules the sync cycle as a WorkManager one-time job and reports on it. enqueue clears any
 * pending job, packs the event, log tag and datamodel values into the job input, and requires a
 * connected network and a battery that is not low. Jobs are found by a tag built from the CPE
 * worker tag plus a fixed suffix, and the state, cancel, monitor and clear methods query
 * WorkManager by that tag, blocking on the returned future. The last delay and enqueue time are
 * kept in static fields, so they live only in memory; monitor uses them to decide whether a job is
 * about to start.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.content.Context;

import androidx.core.util.Pair;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.type.TR69Event;
import com.google.common.util.concurrent.ListenableFuture;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Implementation of deferrable task */
class Deferrable implements Task {

  /** In  case of Deferred task, we'd like to init the time the next task is going to start */
  private static int delay = 0;

  /**
   * Wall-clock time of the last enqueue, set together with delay; isStartingSoon reads it only
   * when delay is non-zero, and delay only becomes non-zero in the same step that sets this field.
   */
  private static Timestamp timestamp = null;

  /**
   * Logs the per-state job counts for the CPE-derived tag before cancelling or clearing.
   */
  private void printWorkersInfo(final Context ctx) {
    var info = new Info(ctx, getWorkerTag(ctx));
    Log.d("com.cydalor.axmobility", info.toString());
  }

  @Override
  public TaskState getState(final Context ctx, boolean isRetrying) {
    // A null pair means WorkManager holds no running or enqueued job under the tag, or the query
    // failed.
    final Pair<UUID, Boolean> pair = isRunning(ctx);
    if (pair == null) {
      return TaskState.asNotFound(TaskType.DEFERRABLE);
    }

    if (pair.second) {
      return TaskState.asRunning(TaskType.DEFERRABLE, pair.first, isRetrying);
    } else {
      return TaskState.asEnqueued(TaskType.DEFERRABLE, pair.first, isRetrying);
    }
  }

  /** Tells whether the worker is running (Pair.second == true) or enqueued (Pair.second == false) */
  private static Pair<UUID, Boolean> isRunning(final Context ctx) {
    var workManager = WorkManager.getInstance(ctx);
    var future = workManager.getWorkInfosByTag(getWorkerTag(ctx));
    try {
      var infos = future.get();

      // Jobs are checked in list order and the first RUNNING or ENQUEUED one wins, so a running
      // job listed after an enqueued one is reported as enqueued.
      for (var info : infos) {
        var state = info.getState();
        if (state == WorkInfo.State.RUNNING) {
          return Pair.create(info.getId(), true);
        }

        if (state == WorkInfo.State.ENQUEUED) {
          return Pair.create(info.getId(), false);
        }
      }
      return null;
    } catch (Exception ignored) {
    }
    // Any failure of the query, including interruption while blocking on get, is swallowed and
    // reads as no job.
    return null;
  }

  @Override
  public void cancel(final Context ctx, UUID taskId) {
    printWorkersInfo(ctx);
    Log.d("com.cydalor.axmobility", "Cancelling work: " + taskId.toString());
    // WorkManager cancels asynchronously, so the job's state may still read as before right after
    // this returns.
    WorkManager.getInstance(ctx).cancelWorkById(taskId);
  }

  private static String getWorkerTag(final Context ctx) {
    return getWorkerTag(CPE.loadCPE(ctx).getWorkerTag());
  }

  private static String getWorkerTag(String tag) {
    // For example, a CPE tag of abc gives abc.__axmobility_worker__; every tagged query here uses
    // this form except clearOlderWorkersScheduled.
    return String.format(Locale.getDefault(), "%s.%s", tag, "__axmobility_worker__");
  }

  @Override
  public UUID enqueue(
      Context ctx,
      TR69Event event,
      String tag,
      int delay,
      String workerTag,
      Datamodel.Values values) {
    // The tag comes from the workerTag argument, while clearScheduled and the queries derive it
    // from the stored CPE, so both must name the same tag for the clear below to reach this job.
    final String t = getWorkerTag(workerTag);

    var i = new Info(ctx, t);
    Log.d("com.cydalor.axmobility", "Before enqueue:" + i.toString());
    // Only one pending job is kept: any enqueued or running job under the CPE tag is cancelled
    // before the new request goes in.
    if (i.enqueued > 0) {
      Log.d("com.cydalor.axmobility", "Need to clear enqueued workers before enqueue a new one");
      clearScheduled(ctx);
    }

    // The worker reads logtag and event back from this input; values are added after them, so a
    // values entry with the same key replaces them.
    var dataBuilder = new Data.Builder().putString("logtag", tag).putInt("event", event.getValue());
    if (values != null) {
      dataBuilder.putAll(values.data());
    }

    var data = dataBuilder.build();

    var workManager = WorkManager.getInstance(ctx);

    var constraints =
        new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build();

    // The backoff is 18000 seconds (five hours), applied exponentially each time the worker
    // returns retry, for example on low memory or while a SYNC task runs.
    var workRequest =
        new OneTimeWorkRequest.Builder(DeferrableTask.class)
            .addTag(t)
            .setInputData(data)
            .setInitialDelay(delay, TimeUnit.SECONDS)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 5 * 60 * 60, TimeUnit.SECONDS)
            .build();

    workManager.enqueue(workRequest);
    // Recorded after the enqueue so monitor can estimate when this job starts; a later enqueue
    // overwrites both values.
    Deferrable.delay = delay;
    timestamp = new Timestamp(System.currentTimeMillis());

    i = new Info(ctx, t);
    Log.d("com.cydalor.axmobility", "After enqueue:" + i.toString());
    return workRequest.getId();
  }

  @Override
  public void monitor(Context ctx, final TaskStateListener listener) {
    printWorkersInfo(ctx);

    var workManager = WorkManager.getInstance(ctx);
    var future = workManager.getWorkInfosByTag(getWorkerTag(ctx));
    try {
      var infos = future.get();
      // Stays CANCELLED for an empty list; otherwise it ends as the first RUNNING or ENQUEUED
      // state, or as the last job's state if none match.
      var state = WorkInfo.State.CANCELLED;

      for (var info : infos) {
        state = info.getState();
        if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) {
          break;
        }
      }

      if (state == WorkInfo.State.RUNNING) {
        listener.onRunning(ctx);
        return;
      }

      // Reached when no job is running; the estimate rests on the static delay and timestamp, not
      // on the states just read.
      if (isStartingSoon()) {
        listener.onStarting(ctx);
        return;
      }

      listener.onStopped(ctx);
    } catch (Exception ignored) {
      listener.onStopped(ctx);
    }
  }

  /**
   * Starting soon means fewer than 10 seconds of the last delay remain, or the delay has already
   * passed. For example, a delay of 300 enqueued 295 seconds ago leaves 5, which gives true. A
   * delay of 0 counts as starting soon.
   */
  private boolean isStartingSoon() {

    if(!AxMobility.isInitialized())
      return false;

    if (delay == 0) {
      return true;
    }

    Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
    long timestampDiffInMilliseconds = (currentTimestamp.getTime() - timestamp.getTime()); // ms
    long timestampDiffInSeconds = timestampDiffInMilliseconds / 1000; // s

    // let's consider starting soon when remaining time is below 10 seconds
    return (delay - timestampDiffInSeconds) < 10;
  }

  @Override
  public void clearScheduled(Context ctx) {
    printWorkersInfo(ctx);
    var workManager = WorkManager.getInstance(ctx);
    var future = workManager.getWorkInfosByTag(getWorkerTag(ctx));

    try {
      var infos = future.get();

      for (var info : infos) {
        var state = info.getState();
        // Each match goes through cancel, which logs the counts again before cancelling.
        if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) {
          cancel(ctx, info.getId());
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Works on the bare suffix tag, not the CPE-prefixed one, so it reaches only jobs tagged with
   * that suffix alone. It cancels them directly, without the extra logging.
   */
  public static void clearOlderWorkersScheduled(Context ctx) {
    android.util.Log.d(
        "com.cydalor.axmobility",
        "Older workers " + new Info(ctx, "__axmobility_worker__").toString());
    var workManager = WorkManager.getInstance(ctx);
    var future = workManager.getWorkInfosByTag("__axmobility_worker__");

    try {
      var infos = future.get();

      for (var info : infos) {
        var state = info.getState();
        if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) {
          workManager.cancelWorkById(info.getId());
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Snapshot of how many jobs under one tag sit in each WorkManager state, taken once at
   * construction.
   */
  private static class Info {
    private int running = 0;
    private int enqueued = 0;
    private int cancelled = 0;
    private int blocked = 0;
    private int failed = 0;
    private int succeeded = 0;
    /**
     * Total number of jobs the query returned for the tag.
     */
    private int amount = 0;

    Info(final Context ctx, final String tag) {
      loadInfo(ctx, tag);
    }

    @Override
    public String toString() {
      return String.format(
          Locale.getDefault(),
          "WorkManager status: [%s] running [%d] enqueued [%d] cancelled [%d] blocked [%d] failed [%d] succeeded [%d] total workers ",
          this.running,
          this.enqueued,
          this.cancelled,
          this.blocked,
          this.failed,
          this.succeeded,
          this.amount);
    }

    private void loadInfo(final Context ctx, final String tag) {
      var workManager = WorkManager.getInstance(ctx);
      var future = workManager.getWorkInfosByTag(tag);
      try {
        var infos = future.get();
        this.amount = infos.size();
        for (var info : infos) {
          var state = info.getState();
          if (state == WorkInfo.State.RUNNING) {
            running++;
          }

          if (state == WorkInfo.State.ENQUEUED) {
            enqueued++;
          }

          if (state == WorkInfo.State.CANCELLED) {
            cancelled++;
          }

          if (state == WorkInfo.State.BLOCKED) {
            blocked++;
          }

          if (state == WorkInfo.State.FAILED) {
            failed++;
          }

          if (state == WorkInfo.State.SUCCEEDED) {
            succeeded++;
          }
        }
      } catch (Exception e) {
        // On failure all counts stay zero, so enqueue sees no enqueued job and skips clearing.
        Log.e("com.cydalor.axmobility", "could not retrieve workers", e);
      }
    }
  }
}
