package com.cydalor.axmobility.transport.http;

import java.io.Serializable;
import java.util.Map;

/**
 * Defines the methods and values used to work with axtract
 */
public interface HttpCollector extends HttpCollectorListener, Serializable {
    /**
     * Returns the endpoint to be used on this driver, this is used in the
     * URL structure like /resource appended to the base url
     *
     * @return string
     */
    String getEndpoint();

    /**
     * Returns the RequestMode of the endpoint being use. The values can be either
     * {@link RequestMode#SYNC} or {@link RequestMode#ASYNC}
     *
     * @return RequestMode
     */
    RequestMode getRequestMode();

    /**
     * Returns the http URI headers used to send with each of the requests
     *
     * @param headers
     * @return map of string
     * @throws RuntimeException if there are an error, for example generating a hash
     */
    Map<String, String> getHeaders(Map<String, String> headers) throws RuntimeException;

    /**
     * Returns a unique ID of the collector
     *
     * @return int
     */
    int getID();
}
