package com.cydalor.axmobility.os;

/**
 * An enumeration for describing the OS kind of the device.
 */
public enum OSKind {
    /**
     * Microsoft windows
     */
    WINDOWS,

    /**
     * macOS
     */
    MAC_OS
}
