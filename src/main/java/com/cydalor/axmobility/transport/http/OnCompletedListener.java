/*
 * Callback taking an HttpCollectorResponse; implementers react to its status and code.
 */
package com.cydalor.axmobility.transport.http;

public interface OnCompletedListener {
    void onCompleted(HttpCollectorResponse response);
}
