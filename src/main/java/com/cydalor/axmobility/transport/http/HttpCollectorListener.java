package com.cydalor.axmobility.transport.http;

/**
 * Called once per request with the final result, always from a pool thread.
 */
public interface HttpCollectorListener {
    /**
     * Result of the created connection for the http request
     * @param res
     */
    void onCompleted(HttpCollectorResponse res);
}
