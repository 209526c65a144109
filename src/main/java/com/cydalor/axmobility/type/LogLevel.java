package com.cydalor.axmobility.type;

/**
 * Log levels of the SDK.
 */
public enum LogLevel {
    DEBUG,
    INFO
}
