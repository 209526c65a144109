/*
 * Turns an object-valued parameter map into string query parameters, possibly throwing
 * RuntimeException.
 */
package com.cydalor.axmobility.transport.http;

import java.util.Map;

public interface QueryHttpCollector extends HttpCollector {
    Map<String, String> getQueryParameters( Map<String, Object> parameters ) throws RuntimeException;
}
