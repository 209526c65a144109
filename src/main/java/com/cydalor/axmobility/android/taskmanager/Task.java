/*
 * Contract that each task type implements, so TaskManager can query state, enqueue, cancel,
 * monitor and clear scheduled work without knowing the type.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.content.Context;

import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.type.TR69Event;

import java.util.UUID;

interface Task {

     TaskState getState(Context context, boolean isRetrying);

     void cancel(Context context, UUID uuid);

     void monitor(Context context, TaskStateListener listener);

     void clearScheduled(Context context);

     UUID enqueue(Context context, TR69Event tr69Event, String tag, int timeInterval, String next, Datamodel.Values values);

}
