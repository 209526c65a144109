package com.cydalor.axmobility.android.taskmanager;

/**
 * Representation of different types of tasks
 *
 */
public enum TaskType {
    /**
     * The type given to getRunningTaskState's default not-found state.
     */
    UNKNOWN,
    PRECISE,
    DEFERRABLE,
    SYNC, // Implementation using AsyncTask
    /**
     * Every public TaskManager entry point returns early for it.
     */
    NO_TASK // Does nothing
}
