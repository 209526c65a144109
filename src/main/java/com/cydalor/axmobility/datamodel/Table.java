package com.cydalor.axmobility.datamodel;

import com.cydalor.axmobility.jni.JNI;

/**
 * Wraps a native table instance handle used by the JNI calls.
 */
public final class Table {
    private long handle;

    public Table(long handle) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    /**
     * Gets the object path for this table.
     *
     * @return The object path for this table without its trailing character, or null if
     * no path is available.
     */
    public String objectPath() {
        String path = JNI.dm_instance_object_path(handle);

        // Drop the trailing dot of the native object path.
        return (path != null) ? path.substring(0, path.length() - 1) : path;
    }
}
