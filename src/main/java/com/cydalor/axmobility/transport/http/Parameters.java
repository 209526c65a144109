/*
 * Collects four kinds of request parameters (body, query, header and path) in separate containers
 * and hands each back wrapped in an Option, which is None while that container is empty.
 */
package com.cydalor.axmobility.transport.http;

import com.cydalor.axmobility.utils.Option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parameters {
    private final Map<String, Object> bodyParameters = new HashMap<>();
    private final Map<String, Object> queryParameters = new HashMap<>();
    private final Map<String, String> headerParameters = new HashMap<>();
    private final List<String> pathParameters = new ArrayList<>();

    /**
     * A repeated key replaces its earlier value, as in the query and header maps; path values
     * instead keep their order and duplicates.
     */
    public void addBodyParameter(String key, Object value){
        this.bodyParameters.put( key, value );
    }

    public void addQueryParameter(String key, Object value) {
        this.queryParameters.put(key, value);
    }

    public void addHeaderParameter(String key, String value) {
        this.headerParameters.put(key, value);
    }

    public void addPathParameter(String value) {
        this.pathParameters.add(value);
    }

    /**
     * Returns the live internal map, not a copy, so later adds show through it and callers can
     * alter it. The same holds for the other three getters.
     */
    public Option<Map<String, Object>> getBodyParameters(){
        if (this.bodyParameters.size() > 0) {
            return Option.Some( this.bodyParameters );
        }

        return Option.None();
    }

    public Option<Map<String, Object>> getQueryParameters() {
        if (this.queryParameters.size() > 0) {
            return Option.Some(this.queryParameters);
        }

        return Option.None();
    }

    public Option<Map<String, String>> getHeaderParameters() {
        if (this.headerParameters.size() > 0) {
            return Option.Some(this.headerParameters);
        }

        return Option.None();
    }

    /**
     * Example: after addPathParameter("a") is called twice, this yields Some of a two-element list
     * in insertion order.
     */
    public Option<List<String>> getPathParameters() {
        if (this.pathParameters.size() > 0) {
            return Option.Some(this.pathParameters);
        }

        return Option.None();
    }
}
