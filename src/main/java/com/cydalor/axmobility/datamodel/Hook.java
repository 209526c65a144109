package com.cydalor.axmobility.datamodel;

/**
 * Definition of an interface that should be derived from by handlers to data model hooking.
 */
public interface Hook {
    /**
     * Retrieving the name of an object to which this hook is attached.
     *
     * @return The name of the object to which this hook is attached.
     */
    String name();

    /**
     * Method for cleaning up the registered hook.
     */
    void cleanup();
}
