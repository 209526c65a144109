package com.cydalor.axmobility.transport.http;

import java.util.Map;

/**
 * Interface used when the {@link HttpCollector} needs to send a body with a POST request
 */
public interface BodyHttpCollector extends HttpCollector {
    /**
     * Used to get the body parameters
     *
     * @param parameters to be passed to the body of the request
     * @return parameters
     * @throws RuntimeException in case of any error creating the parameters
     */
    Map<String, Object> getBodyParameters(Map<String, Object> parameters) throws RuntimeException;

    /**
     * Used to get the format of the body
     *
     * @return BodyType
     */
    BodyType getBodyType();
}
