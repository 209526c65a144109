package com.cydalor.axmobility.android.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.type.TR69Event;

/**
 * Task which runs the sync cycle in the deferred background mode.
 */
public class DeferrableTask extends Worker {

  /**
   * constructor
   *
   * @param context is an instance of a Context class
   * @param workerParams Parameters to setup the internal state of this worker
   */
  @SuppressWarnings("WeakerAccess")
  public DeferrableTask(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  @NonNull
  public ListenableWorker.Result doWork() {

    // Retrying under low memory hands rescheduling to the exponential backoff set at enqueue.
    var memoryInfo = new ActivityManager.MemoryInfo();
    var activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

    activityManager.getMemoryInfo(memoryInfo);
    if (memoryInfo.lowMemory) {
      Log.e("com.cydalor.axmobility", "Postponing Task due to low device memory");
      return ListenableWorker.Result.retry();
    }

    var tag = getInputData().getString("logtag");
    // The stored event value is used as an ordinal index into TR69Event.values(); a missing key
    // falls back to BOOT's value.
    var event = TR69Event.values()[getInputData().getInt("event", TR69Event.BOOT.getValue())];

    Log.d(tag, "Starting deferrable task => event:" + event.name());

    // check if a task is already running
    var ts = TaskManager.getRunningTaskState(getApplicationContext());

    // Only a running SYNC task defers this one; other running types do not block.
    if (ts.getType() == TaskType.SYNC && ts.isRunning()) {
      Log.d(tag, "A SYNC task is already running. Retrying the work.");
      return ListenableWorker.Result.retry();
    }

    var result =
        new AxMobility.Cycle.Builder()
            .withTag(tag)
            .withTaskId(getId())
            .withTR69Event(event)
            .withValues(Datamodel.fromData(getInputData().getKeyValueMap()))
            .build(TaskType.DEFERRABLE)
            .run(getApplicationContext());

    // In case user canceled sync, sync manually.
    if (result && Datamodel.lastCycleState() == Datamodel.CycleState.CYCLE_STATE_CANCELED) {

      // Sync after cancel
      var cpe = CPE.loadCPE(getApplicationContext());
      // A cancelled cycle that still returned true queues an immediate SYNC with MANUAL_CANCEL.
      TaskManager.enqueue(
        TaskType.SYNC,
        getApplicationContext(),
          TR69Event.MANUAL_CANCEL,
        tag,
        0,
        cpe.getWorkerTag(),
        null);
    }

    // A false result retries with backoff instead of failing the work.
    return result ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
  }
}
