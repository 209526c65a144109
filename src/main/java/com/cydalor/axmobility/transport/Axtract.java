package com.cydalor.axmobility.transport;

import com.cydalor.axmobility.transport.http.AsyncResponseFetcher;
import com.cydalor.axmobility.transport.http.Http;
import com.cydalor.axmobility.transport.http.HttpCollector;
import com.cydalor.axmobility.transport.http.OnCompletedListener;
import com.cydalor.axmobility.transport.http.Parameters;
import com.cydalor.axmobility.transport.http.RequestMode;
import com.cydalor.axmobility.utils.Option;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementation of axtract transport driver
 */
public class Axtract implements TransportDriver {
    /**
     * Decoded lazily from rawKey on first use by handleCollector or extract, then cached for the
     * life of this driver.
     */
    private Key key;
    private final String rawKey;
    /**
     * One cached pool shared by every Http this driver builds; it runs the listener callbacks and
     * the async polling loops.
     */
    private final ExecutorService threadpool = Executors.newCachedThreadPool();
    private final Builder builder;
    private final AsyncResponseFetcher asyncResponseFetcher;

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()}
     *
     * @param id of a {@link HttpCollector}
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(int id) throws RuntimeException {
        httpCollect(null, id, Option.None(), Option.None());
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with {@param parameters}
     *
     * @param id         of a {@link HttpCollector}
     * @param parameters for the request like body, headers, query and path
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(int id, Parameters parameters) throws RuntimeException {
        httpCollect(null, id, Option.Some(parameters), Option.None());
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with {@param parameters} and {@param listener}
     *
     * @param id         of a {@link HttpCollector}
     * @param parameters for the request like body, headers, query and path
     * @param listener   will be called when {@link HttpCollector} finish the request
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(int id, Parameters parameters, OnCompletedListener listener) throws RuntimeException {
        httpCollect(null, id, Option.Some(parameters), Option.Some(listener));
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with {@param listener}
     *
     * @param id       of a {@link HttpCollector}
     * @param listener will be called when {@link HttpCollector} finish the request
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(int id, OnCompletedListener listener) throws RuntimeException {
        httpCollect(null, id, Option.None(), Option.Some(listener));
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()}
     *
     * @param id           id of a {@link HttpCollector}
     * @param rawKeyCommon as an argument will be overwritten the default connection key passed
     *                     to {@link Axtract.Builder#build(String)} when make an http call,
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(String rawKeyCommon, int id) throws RuntimeException {
        httpCollect(rawKeyCommon, id, Option.None(), Option.None());
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with optional {@param rawKeyCommon} and {@param parameters}
     *
     * @param rawKeyCommon as an argument will be overwritten the default connection key passed
     *                     to {@link Axtract.Builder#build(String)} when make an http call,
     * @param id           of a {@link HttpCollector}
     * @param parameters   for the request like body, headers, query and path
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(String rawKeyCommon, int id, Parameters parameters) throws RuntimeException {
        httpCollect(rawKeyCommon, id, Option.Some(parameters), Option.None());
    }


    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with optional {@param rawKeyCommon} and {@param listener}
     *
     * @param rawKeyCommon as an argument will be overwritten the default connection key passed
     *                     to {@link Axtract.Builder#build(String)} when make an http call,
     * @param id           of a {@link HttpCollector}
     * @param listener     will be called when {@link HttpCollector} finish the request
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(String rawKeyCommon, int id, OnCompletedListener listener) throws RuntimeException {
        httpCollect(rawKeyCommon, id, Option.None(), Option.Some(listener));
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with optional {@param rawKeyCommon},
     * {@param parameters} and {@param listener}
     *
     * @param rawKeyCommon as an argument will be overwritten the default connection key passed
     *                     to {@link Axtract.Builder#build(String)} when make an http call,
     * @param id           of a {@link HttpCollector}
     * @param parameters   for the request like body, headers, query and path
     * @param listener     will be called when {@link HttpCollector} finish the request
     * @throws RuntimeException if no collector is registered for the id
     */
    public void httpCollect(String rawKeyCommon, int id, Parameters parameters, OnCompletedListener listener) throws RuntimeException {
        httpCollect(rawKeyCommon, id, Option.Some(parameters), Option.Some(listener));
    }

    /**
     * Collects data from Axtract endpoint registered to the {@link Builder}
     * {@link HttpCollector#getID()} with optional {@param rawKeyCommon},
     * {@param parameters} and {@param listener}
     *
     * @param rawKeyCommon as an argument will be overwritten the default connection key passed
     *                     to {@link Axtract.Builder#build(String)} when make an http call,
     * @param id           of a {@link HttpCollector}
     * @param parameters   for the request like body, headers, query and path
     * @param listener     will be called when {@link HttpCollector} finish the request
     * @throws RuntimeException if no collector is registered for the id
     */
    private void httpCollect(String rawKeyCommon, int id, Option<Parameters> parameters, Option<OnCompletedListener> listener) throws RuntimeException {
        // Lookup is by the id the collector reported when registered; registering two collectors
        // with the same id keeps only the last one.
        HttpCollector collector = builder.collectors.get(id);
        if (collector == null) {
            throw new RuntimeException(Constants.Error_ENDPOINT_NOT_FOUND);
        }

        // The collector is resolved before any key decoding, so an unknown id fails fast without
        // touching the key.
        handleCollector(collector, parameters, rawKeyCommon, listener);
    }

    /**
     * Handles the {@param collector} configuration and call {@link Http} to make the
     * connection, if the {@param parameters} or {@param listener} are present they will be
     * passed to {@link Http.Builder} to be added as values of the connection
     *
     * @param collector  {@link HttpCollector}
     * @param parameters optional for the request like body, headers, query and path
     * @param listener   will be called when {@link HttpCollector} finish the request
     */
    private void handleCollector(HttpCollector collector, Option<Parameters> parameters, String rawKeyCommon, Option<OnCompletedListener> listener) {
        Http.Builder httpBuilder = new Http.Builder();

        // Basic auth is set only when both username and password are non-empty; a user with an
        // empty password sends no credentials.
        if (!builder.username.isEmpty() && !builder.password.isEmpty()) {
            httpBuilder.withBasicAuth(builder.username, builder.password);
        }

        // When parameters are absent the Http.Builder options stay null, and Http treats a null
        // option as an absent value.
        if (parameters.isSome()) {
            Parameters param = parameters.unwrap();
            httpBuilder.withBody(param.getBodyParameters());
            httpBuilder.withHeaders(param.getHeaderParameters());
            httpBuilder.withQuery(param.getQueryParameters());
            httpBuilder.withPath(param.getPathParameters());
        }


        if (listener.isSome()) {
            httpBuilder.withOnCompletedListener(listener.unwrap());
        }

        // Only ASYNC collectors get the fetcher; the fetcher built in Builder.build is shared
        // across calls, so its last polled state carries over between requests.
        if (collector.getRequestMode() == RequestMode.ASYNC) {
            httpBuilder.withAsyncFetcher(asyncResponseFetcher);
        }

        // The default key is decoded once and reused; a per-call rawKeyCommon never replaces it.
        if (key == null) {
            key = new Key(rawKey);
        }

        String url = key.getUrl();
        // A per-call key is decoded again on every call and only its URL is used; the credentials
        // still come from the builder.
        if (rawKeyCommon != null) {
            Key commonKey = new Key(rawKeyCommon);
            url = commonKey.getUrl();
        }
        Http http = httpBuilder.build(threadpool, collector, url);
        http.request();
    }

    /**
     * Used to identify the driver
     *
     * @return {@link TransportDriverModel#AXTRACT}
     */
    @Override
    public TransportDriverModel getType() {
        return TransportDriverModel.AXTRACT;
    }

    /**
     * Returns the decoded axkey
     *
     * @return {@link Key}
     */
    @Override
    public Key extract() {
        // Same lazy decode as handleCollector, so both paths share one cached Key.
        if (key == null) {
            key = new Key(rawKey);
        }
        return key;
    }

    /**
     * Returns the raw key passed at registration time, the rawKey is not the decoded
     *
     * @return string
     */
    @Override
    public String getRawKey() {
        // Reads builder.key, which build() sets to the same value stored in rawKey.
        return builder.key;
    }

    /**
     * Convenience method to extract the baseUrl from the {@link Key}
     *
     * @return {@link Key#getUrl()}
     */
    public String getBaseURL() {
        return this.extract().getUrl();
    }

    /**
     * Private so instances come only from Builder.build, which sets the key before this runs.
     */
    private Axtract(Builder builder, AsyncResponseFetcher asyncResponseFetcher) {
        this.builder = builder;
        this.rawKey = builder.key;
        this.asyncResponseFetcher = asyncResponseFetcher;
    }

    @Override
    public Object serialize() {
        // The Builder itself is the serialized form; deserialize calls build on it again with its
        // stored key.
        return this.builder;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Handles the {@link TransportDriver} setup
     */
    public static class Builder implements TransportDriverBuilder, Serializable {
        /**
         * Keyed by HttpCollector.getID(), so ids must be unique per builder.
         */
        private final HashMap<Integer, HttpCollector> collectors;
        private String username;
        private String password;
        private String key;
        private String asyncEndpoint;
        private int asyncInterval;
        private int maxAsyncAttempts;

        public Builder() {
            collectors = new HashMap<>();
            // Empty credentials mean basic auth is skipped, see handleCollector.
            username = "";
            password = "";
            asyncEndpoint = Constants.ASYNC_ENDPOINT;
            asyncInterval = Constants.ASYNC_INTERVAL_CHECK;
            maxAsyncAttempts = Constants.MAX_ASYNC_ATTEMPTS;
        }

        /**
         * Endpoint used on the GET request sent to check an async id
         *
         * @param endpoint endpoint for the get request
         */
        public Builder withAsyncEndpoint(String endpoint) {
            this.asyncEndpoint = endpoint;
            return this;
        }

        /**
         * Interval between get request to check the async id
         *
         * @param seconds number of seconds for the interval
         */
        public Builder withAsyncIntervalCheck(int seconds) {
            this.asyncInterval = seconds;
            return this;
        }

        /**
         * Number of max async attempts
         *
         * @param attempts
         */
        public Builder withAsyncMaxAttempts(int attempts) {
            this.maxAsyncAttempts = attempts;
            return this;
        }

        /**
         * Configure http basic for every request
         *
         * @param username
         * @param password
         */
        public Builder withHttpBasic(String username, String password) {
            this.username = username;
            this.password = password;
            return this;
        }

        /**
         * Registers an {@link HttpCollector} to the builder
         *
         * @param collector
         */
        public Builder registerHttpCollector(HttpCollector collector) {
            this.collectors.put(collector.getID(), collector);
            return this;
        }

        /**
         * Needs to be called at the end of the builder usage to create the {@link Axtract}
         *
         * @param key
         */
        public Axtract build(String key) {
            // Stores the key on the builder so the serialized builder can rebuild the same driver.
            this.key = key;
            // Snapshots the async settings now, so with* calls made after build do not affect this
            // driver.
            AsyncResponseFetcher asyncResponseFetcher = new AsyncResponseFetcher(this.asyncEndpoint, this.asyncInterval, this.maxAsyncAttempts);
            return new Axtract(this, asyncResponseFetcher);
        }

        @Override
        public Axtract deserialize(Object data){
            Builder builder = (Builder) data;
            // Rebuilds from the stored key, producing a new driver with a fresh thread pool and
            // fetcher.
            return builder.build(builder.key);
        }
    }
}
