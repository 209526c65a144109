/*
 * Defaults used by Axtract.Builder, plus the name strings that TransportDriverModel wraps.
 */
package com.cydalor.axmobility.transport;

class Constants {
    final static String ASYNC_ENDPOINT = "/getResponseByID";
    final static String TR069_DRIVER = "tr069";
    final static String AXTRACT_DRIVER = "axtract";
    final static String USP_DRIVER = "usp";
    final static String UNKNOWN_DRIVER = "unknown";
    final static String Error_ENDPOINT_NOT_FOUND = "endpoint not found";
    final static String Error_EMPTY_KEY = "key is empty";
    /**
     * Seconds between status polls; Http multiplies this by 1000 before sleeping.
     */
    final static int ASYNC_INTERVAL_CHECK = 15;
    final static int MAX_ASYNC_ATTEMPTS = 5;
}
