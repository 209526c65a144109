/*
 * Runs one sync cycle per start request on its own handler thread, as a foreground service.
 * onStartCommand copies the intent extras into fields and posts a message that carries only the
 * start id. The handler then takes a ten-minute partial wake lock, marks the task as running
 * through Process, runs the cycle and stops the service for that start id. A start with no intent
 * schedules a new precise task ten minutes later instead.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.type.TR69Event;

import java.util.UUID;

/**
 * This class runs the cycle on a background thread as a foreground service and uses a WakeLock to
 * avoid being paused by the OS. The start intent is redelivered if the service gets killed.
 */
public class PreciseTaskService extends Service {

  private ServiceHandler serviceHandler;

  private HandlerThread thread;

  /**
   * These fields are set by each onStartCommand and read by the handler when it runs, so a message
   * still waiting in the queue uses the latest values.
   */
  private TR69Event tr69Event;

  private Datamodel.Values values;

  private String tag;

  private UUID taskId;

  /** ServiceHandler which is run within worker thread */
  private final class ServiceHandler extends Handler {
    ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      var activityService =
          (PowerManager)
              getApplicationContext().getSystemService(Context.POWER_SERVICE);

      var wakeLock =
          activityService.newWakeLock(
              PowerManager.PARTIAL_WAKE_LOCK,
              "com.cydalor.axmobility:__axm_precise_task_wakelock__");
      // The timeout caps the hold at 600000 ms even if the cycle never returns.
      wakeLock.acquire(
          60 * 10 * 1000L /*10 minutes*/);

      // The running record leaves run time 0, which Process.getInfo reads as running while the
      // core reports that it is.
      Process.setRunning(
          getApplicationContext(), TaskType.PRECISE, taskId, tag, tr69Event);

      new AxMobility.Cycle.Builder()
          .withTag(tag)
          .withTaskId(taskId)
          .withTR69Event(tr69Event)
          .withValues(values)
          .build(TaskType.PRECISE)
          .run(getApplicationContext());

      wakeLock.release();

      // stopSelf with the start id stops the service only if no newer start has arrived, so a
      // later request keeps it alive.
      stopSelf(msg.arg1);
    }
  }

  @Override
  public void onCreate() {
    Log.d("com.cydalor.axmobility", "PreciseTaskService: onCreate");
    Utils.startForegroundService(this, Constants.PRECISE_TASK_CHANNEL_ID, Constants.PRECISE_TASK_CHANNEL_ID_NAME, TaskType.PRECISE);

    // Messages are handled one at a time on this single thread, so cycles from several starts run
    // in sequence, never in parallel.
    thread = new HandlerThread("__axm_precise_task_service__", 5);
    thread.start();

    Looper serviceLooper = thread.getLooper();
    serviceHandler = new ServiceHandler(serviceLooper);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("com.cydalor.axmobility", "PreciseTaskService: onStartCommand");
    if (intent == null) {
      Log.e("com.cydalor.axmobility", "The service was created without Intent. Aborting.");
      // reschedule the task, postponed by 10 minutes
      var scheduler = TaskFactory.getTask(TaskType.PRECISE);
      // Goes straight to the precise scheduler with the boot event and an empty worker tag,
      // delayed 600 seconds.
      scheduler.enqueue(getApplicationContext(), TR69Event.BOOT, "com.cydalor.axmobility", 60*10, "", null);
      return START_NOT_STICKY;
    }

    this.tag = intent.getStringExtra("tag");
    this.tr69Event = TR69Event.values()[intent.getIntExtra("event", TR69Event.BOOT.getValue())];
    this.values = (Datamodel.Values) intent.getSerializableExtra("values");

    this.taskId = UUID.fromString(intent.getStringExtra("taskId"));

    Log.d("com.cydalor.axmobility", "PreciseTaskService: starting service");
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = startId;
    serviceHandler.sendMessage(msg);

    // If the process is killed before stopSelf, the system restarts the service with this same
    // intent, so the cycle runs again.
    return START_REDELIVER_INTENT;
  }

  @Override
  public void onDestroy()
  {
    Log.d("com.cydalor.axmobility", "PreciseTaskService: onDestroy");
    super.onDestroy();

    thread.interrupt();
    // quit drops any messages still waiting, so queued cycles do not run after destroy.
    thread.quit();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public static void start(Context ctx, TR69Event event, String tag, UUID taskId, Datamodel.Values values) {

    Intent serviceIntent = new Intent(ctx, PreciseTaskService.class);
    serviceIntent.putExtra("event", event.getValue());
    serviceIntent.putExtra("tag", tag);
    serviceIntent.putExtra("taskId", taskId.toString());
    serviceIntent.putExtra("values", values);

    // From Android O on, a background start must use startForegroundService, which obliges the
    // service to call startForeground promptly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ctx.startForegroundService(serviceIntent);
    } else {
      ctx.startService(serviceIntent);
    }
  }
}
