package com.cydalor.axmobility.datamodel;

/**
 * The interface that should be implemented by data model read hooks.
 */
public interface ReadHook extends Hook {
    /**
     * The hook callback.
     *
     * @param request The data model read request.
     *
     * @return The response to the read hook request.
     */
    HookResponse hook(ReadHookRequest request);
}
