package com.cydalor.axmobility.transport.http;

/**
 * List of formats for body requests
 */
public enum BodyType{
    /**
     * Form data requires every body value to be a String; Json serializes the map with Gson.
     */
    FormData,
    Json
}
