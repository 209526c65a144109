package com.cydalor.axmobility.android.taskmanager;

import android.content.Context;

/**
 * The task state listeners
 *
 */
public interface TaskStateListener {

    /**
     * Called when the task state starts
     *
     * @param context the context
     */
    void onStarting(Context context);

    /**
     * Called while it is running
     *
     * @param context the context
     */
    void onRunning(Context context);

    /**
     * Called when is not running
     *
     * @param context the context
     */
    void onStopped(Context context);

}
