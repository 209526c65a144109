/*
 * Strings and numbers for the HTTP layer: messages for internal-error responses, the User-Agent
 * product name, the call timeout and the job id keys.
 */
package com.cydalor.axmobility.transport.http;

class Constants {
    /**
     * Both id keys hold the same text; Http writes the job id under one and AsyncResponseFetcher
     * reads it back under the other, so they must stay equal.
     */
    final static String ASYNC_FETCHER_ID = "id";
    final static String ASYNC_RESPONSE_ID = "id";
    final static String Error_UNKNOWN_RESPONSE_ID = "the received ID is unknown";
    final static String Error_NULL_POINTER = "null pointer";
    final static String Error_ERROR_ID = "an error occurred while retrieving the ID status";
    final static String Error_EXPIRED_ID = "the ID is already expired";
    final static String Error_ATTEMPTS_EXCEEDED = "number of attempts exceeded";
    final static String USER_AGENT = "AxMobility";
    final static int HTTP_CALL_TIMEOUT = 30; // In seconds
    final static int ASYNC_FETCHER_UNIQUE_ID = 10687493;
}
