package com.cydalor.axmobility.events;

/**
 * Callbacks reporting success or failure of the agent.
 */
public interface CoreEvents {
    /**
     * Only success or failure is reported, with no error details.
     */
    void onSuccess();
    void onError();
}
