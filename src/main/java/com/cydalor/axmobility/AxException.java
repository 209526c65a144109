package com.cydalor.axmobility;

/**
 * An exception class for the AxMobility SDK.
 */
public class AxException extends RuntimeException {
    /**
     * @param message A detailed message about this exception.
     */
    public AxException(String message) {
        // Unchecked, so callers are not required to catch it even where methods declare it.
        super(message);
    }
}
