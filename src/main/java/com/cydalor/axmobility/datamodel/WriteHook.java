package com.cydalor.axmobility.datamodel;

/**
 * The interface that should be implemented by data model write hooks.
 */
public interface WriteHook extends Hook {
    /**
     * The hook callback.
     *
     * @param request The data model write request.
     *
     * @return The response to the write hook request.
     */
    HookResponse hook(WriteHookRequest request);
}
