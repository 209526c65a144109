/*
 * Empty marker interface; declares no methods for implementers to provide.
 */
package com.cydalor.axmobility.type;

public interface WifiEntry {
}
