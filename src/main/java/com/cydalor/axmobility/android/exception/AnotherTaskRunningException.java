/*
 * Checked exception that carries the TaskState seen when another task was already running, under a
 * fixed message; the second constructor also keeps the underlying cause.
 */
package com.cydalor.axmobility.android.exception;

import com.cydalor.axmobility.android.taskmanager.TaskState;

public class AnotherTaskRunningException extends Exception {

    private final TaskState taskState;

    public AnotherTaskRunningException(TaskState state) {
        super("another task is running at the moment");

        taskState = state;
    }

    public AnotherTaskRunningException(TaskState state, Throwable cause) {
        super("another task is running at the moment", cause);

        taskState = state;
    }

    public TaskState getTaskState() { return taskState; }
}
