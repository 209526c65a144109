/*
 * Returns a new Task on each call; every type except PRECISE and SYNC, including UNKNOWN and
 * NO_TASK, gets Deferrable.
 */
package com.cydalor.axmobility.android.taskmanager;

class TaskFactory {

    public static Task getTask(TaskType type) {

        if (type == TaskType.PRECISE) {
            return new Precise();
        } else if (type == TaskType.SYNC) {
            return new Sync();
        }

        return new Deferrable();
    }

}
