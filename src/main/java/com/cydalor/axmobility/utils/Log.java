package com.cydalor.axmobility.utils;

import java.util.logging.Logger;

/**
 * Debug log of the desktop SDK (java.util.logging, logger "com.cydalor.axmobility").
 */
public class Log {
    private static final Logger LOGGER = Logger.getLogger("com.cydalor.axmobility");

    public static void d(String message) {
        LOGGER.fine(message);
    }
}
