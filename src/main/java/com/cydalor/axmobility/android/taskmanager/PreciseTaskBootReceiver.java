package com.cydalor.axmobility.android.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.utils.Log;

/**
 * Enqueueing the precise task in case the device performed reboot or it was turned on.
 */
public class PreciseTaskBootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      //should never happen, but let's be safe when it fires null-pointer exception.
      Log.d("com.cydalor.axmobility", "Boot triggered with null Intent, can't continue.");
      return;
    }

    var info = Process.getInfo(context);
    var tag = "com.cydalor.axmobility";
    // Falls back to the package tag when no process record can be read.
    if (!info.notFound) {
      tag = info.tag;
    }

    var action = intent.getAction();
    // A null action is accepted, as BOOT_COMPLETED is.
    if (action != null && !action.equals("android.intent.action.BOOT_COMPLETED")) {
      Log.e(tag, "Receiver triggered with wrong action. Aborting.");
      return;
    }

    System.out.println("cydalor BOOT Receiver");
    // Re-arms with a 1-second delay using the last stored event; info.event is null when no record
    // was found.
    TaskManager.enqueue(
        TaskType.PRECISE, context, info.event, tag, 1, CPE.loadCPE(context).getWorkerTag(), null);
  }
}
