package com.cydalor.axmobility.android.taskmanager;

import java.util.Locale;
import java.util.UUID;

/**
 * Represents the current state of a Task.
 *
 */
public class TaskState {

    private final TaskType type;

    private UUID uuid;
    private boolean running;
    private boolean retrying;

    /**
     * Fields start as not found: a null uuid and not running.
     */
    private TaskState(TaskType type){

        this.running = false;
        this.uuid = null;

        this.type = type;

    }

    static TaskState asRunning(TaskType type, UUID uuid, boolean isRetrying)  {

        TaskState state = new TaskState(type);
        state.uuid = uuid;
        state.running = true;
        state.retrying = isRetrying;

        return state;

    }

    /**
     * Same as running except the running flag stays false; the uuid alone marks it as found.
     */
    static TaskState asEnqueued(TaskType type, UUID uuid, boolean isRetrying){

        TaskState state = new TaskState(type);
        state.uuid = uuid;
        state.retrying = isRetrying;

        return state;
    }

    static TaskState asNotFound(TaskType type){
        return new TaskState(type);
    }

    /**
     * Check if a given task is not found.
     *
     * @return true if not found, false otherwise.
     */
    public boolean isNotFound(){
        // Found and not found are told apart by the uuid alone, so a running state built with a
        // null uuid still reports not found.
        return uuid == null;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Gets the running state
     * @return true if running, false otherwise.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Returns true if from retrying state otherwise false.
     *
     * @return true or false
     */
    public boolean isRetrying() {
        return retrying;
    }

    public TaskType getType() {
        return type;
    }

    @Override
    public String toString() {

        // Checked first, so a running state with a null uuid prints as not found; the "no-id"
        // branches are never reached.
        if (isNotFound()){
            return "TaskState not found";
        }

        if (isRunning()){
            return String.format(Locale.getDefault(), "TaskState [%s] is running", uuid != null ? uuid.toString() : "no-id");
        }

        return String.format(Locale.getDefault(), "TaskState [%s] is enqueued {retrying:%b}", uuid != null ? uuid.toString() : "no-id", retrying);

    }
}
