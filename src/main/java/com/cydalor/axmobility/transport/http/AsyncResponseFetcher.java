/*
 * Polls the status of an ASYNC job and keeps the latest successful answer. Http uses it as a
 * QueryHttpCollector: getQueryParameters turns the job id into the query string, and onCompleted
 * stores the parsed JSON and headers, but only for status 200, so a failed poll leaves the earlier
 * state in place. getId, getData and getDataHeaders then read that stored state, which every
 * request using this instance shares.
 */
package com.cydalor.axmobility.transport.http;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Class used to check for the async responses from axtract
 */
public class AsyncResponseFetcher implements QueryHttpCollector {
    private final String endpoint;
    /**
     * Null until the first 200 reply; until then getId reports Unknown and getData returns an
     * empty string.
     */
    private Info info;
    private Headers headers;
    private final int interval;
    private final int attempts;

    public AsyncResponseFetcher(String endpoint, int interval, int attempts) {
        this.endpoint = endpoint;
        this.interval = interval;
        this.attempts = attempts;
    }

    int getInterval() {
        return interval;
    }

    int getAttempts() {
        return attempts;
    }

    String getData() {
        if (info == null || info.data == null) {
            return "";
        }

        return new Gson().toJson(info.data);
    }

    Id getId() {
        if (info == null) {
            return Id.Unknown;
        }

        return Id.fromValue(info.id);
    }

    Headers getDataHeaders() {
        return headers;
    }

    enum Id {
        Unknown,
        Pending,
        Ok,
        Expired,
        Error;

        /**
         * Maps the status numbers in the reply's "id" field; any unmapped value falls back to
         * Unknown.
         */
        private static final HashMap<Integer, Id> mappedValue = new HashMap<>();

        static {
            mappedValue.put(0, Pending);
            mappedValue.put(1, Ok);
            mappedValue.put(2, Expired);
            mappedValue.put(3, Error);
        }

        static Id fromValue(int id) {
            Id mapped = mappedValue.get(id);
            if (mapped != null) {
                return mapped;
            }

            return Unknown;
        }
    }

    @Override
    public Map<String, String> getQueryParameters(Map<String, Object> parameters) {
        // Expects an Integer under "id"; Http supplies one taken from the first response, so a job
        // id of 42 gives the query id=42.
        int id = (int) parameters.get(Constants.ASYNC_RESPONSE_ID);
        HashMap<String, String> query = new HashMap<>();
        // Locale.US keeps the digits ASCII whatever the device locale is.
        query.put(Constants.ASYNC_RESPONSE_ID, String.format(Locale.US, "%d", id));
        return query;
    }

    @Override
    public String getEndpoint() {
        return this.endpoint;
    }

    @Override
    public RequestMode getRequestMode() {
        return RequestMode.SYNC;
    }

    @Override
    public void onCompleted(HttpCollectorResponse response) {
        if (response.getCode() == 200) {
            // The "id" read here is a status number that Id.fromValue maps, not the job id sent in
            // the query.
            this.info = new Gson().fromJson(response.getMessage(), Info.class);
            this.headers = response.getHeaders();
        }
    }

    @Override
    public int getID() {
        return Constants.ASYNC_FETCHER_UNIQUE_ID;
    }

    @Override
    public Map<String, String> getHeaders(Map<String, String> headers) throws RuntimeException {
        return null;
    }


    private static class Info {
        @SerializedName("data")
        Object data;
        @SerializedName("id")
        int id;
    }
}
