/*
 * Receives the alarm set by Precise, rebuilds the event, tag, task id and datamodel values from
 * the intent extras, and hands them to PreciseTaskService. When no internet is available, it
 * schedules the same task again through TaskManager instead of running it.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Network;
import com.cydalor.axmobility.type.TR69Event;

import java.util.UUID;

/** Broadcast which receives alarm and starts Precise task service.*/
public class PreciseTask extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    final var tag = intent.getStringExtra("tag");
    final var taskId = UUID.fromString(intent.getStringExtra("taskId"));
    final var event = TR69Event.values()[intent.getIntExtra("event", TR69Event.BOOT.getValue())];
    Datamodel.Values values = (Datamodel.Values) intent.getSerializableExtra("values");
    if (!Network.isInternetAvailable(context)) {
      // The original delay is reused, falling back to 600 seconds when the extra is missing.
      final var delay = intent.getIntExtra("delay", 600);
      final var cpe = CPE.loadCPE(context);
      Log.d("com.cydalor.axmobility", "No network is available. Rescheduling task.");

      TaskManager.enqueue(
        TaskType.PRECISE, context, event, tag, delay, cpe.getWorkerTag(), values);
      return;
    }

    Log.d("com.cydalor.axmobility", "PRECISE TASK");

    PreciseTaskService.start(context, event, tag, taskId, values);
  }
}
