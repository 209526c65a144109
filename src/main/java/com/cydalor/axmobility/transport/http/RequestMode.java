/*
 * Selects synchronous or asynchronous execution for a request.
 */
package com.cydalor.axmobility.transport.http;

public enum RequestMode {
    SYNC,
    ASYNC,
}
