/*
 * Builds and sends OkHttp requests for one HttpCollector and reports each result to the collector
 * and then to the optional listener, always through the shared thread pool. Axtract fills an
 * Http.Builder with auth, parameters, listener and, for ASYNC collectors, the shared
 * AsyncResponseFetcher; request() then builds the Request from the collector's endpoint, query,
 * body and headers. SYNC calls are enqueued and answered once. ASYNC calls first run a blocking
 * request that returns a job id, then a pool thread polls the fetcher's status endpoint until the
 * id leaves Pending or the attempt limit is reached.
 */
package com.cydalor.axmobility.transport.http;

import com.cydalor.axmobility.utils.Log;
import com.cydalor.axmobility.utils.Option;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

/**
 * Handles the http connections to axtract
 */
public class Http {
    /**
     * Base URL taken from the decoded key, or from the override key passed to Axtract; getUrl
     * joins it with the collector endpoint.
     */
    private final String baseUrl;
    private final OkHttpClient client;
    private final Builder builder;
    private final HttpCollector collector;
    private final ExecutorService threadpool;
    private final AsyncResponseFetcher asyncResponseFetcher;
    private final String userAgent;

    private Http(ExecutorService threadpool, HttpCollector collector, String baseUrl, Builder builder) {
        this.threadpool = threadpool;
        this.collector = collector;
        this.builder = builder;
        this.baseUrl = baseUrl;
        // Stays null unless withAsyncFetcher was called before build; Axtract sets it only for
        // ASYNC collectors, and only the ASYNC path reads it.
        this.asyncResponseFetcher = builder.asyncResponseFetcher;
        this.userAgent = String.format(Locale.getDefault(),"%s/%s", Constants.USER_AGENT, "1.3.0-rc1");

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        // Credentials are sent only after a challenge: OkHttp calls the authenticator when the
        // server answers 401.
        if (!builder.username.isEmpty() && !builder.password.isEmpty()) {
            okHttpClient.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    String credentials = Credentials.basic(builder.username, builder.password);
                    // If the failed request already carried these exact credentials, returning
                    // null makes OkHttp give up instead of retrying the same login endlessly.
                    if (credentials.equals(response.request().header("Authorization"))) {
                        return null;
                    }
                    return response.request().newBuilder()
                            .header("Authorization", credentials)
                            .build();
                }
            });
        }

        // Limits the whole call, including connecting, redirects and reading the body, to 30
        // seconds; this also bounds the blocking calls on the ASYNC path.
        okHttpClient.callTimeout(Constants.HTTP_CALL_TIMEOUT, TimeUnit.SECONDS);

        this.client = okHttpClient.build();
    }


    /**
     * Handles the method called to start the http request, try to pass a method to the
     * {@link Builder#withOnCompletedListener(OnCompletedListener)} in order to
     * handle the result of the connection
     */
    public void request() {
        // For ASYNC collectors this blocks the calling thread during the first request, because
        // asyncRequest uses execute() rather than enqueue().
        try {
            // Options that Axtract never set arrive here as null. The headers that get sent are
            // whatever the collector's getHeaders returns for the caller's map, not the caller's
            // map directly.
            Request request = createRequest(this.collector, unwrapOrNull(this.builder.bodyParameters), this.collector.getHeaders(unwrapOrNull(this.builder.headers)), unwrapOrNull(this.builder.queryParameters), unwrapOrNull(this.builder.pathParameters));

            switch (collector.getRequestMode()) {
                case SYNC:
                    syncRequest(request);
                    break;
                case ASYNC:
                    asyncRequest(request);
                    break;
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            threadpool.submit(new Runnable() {
                @Override
                public void run() {
                    String message  = e.getMessage();
                    // Exceptions such as NullPointerException may carry no message, so a fixed
                    // text keeps the error message non-null.
                    if (message == null) {
                        message = Constants.Error_NULL_POINTER;
                    }
                    HttpCollectorResponse httpCollectorResponse = HttpCollectorResponse.internalError(message);
                    collector.onCompleted(httpCollectorResponse);
                    if (builder.listener != null) {
                        builder.listener.onCompleted(httpCollectorResponse);
                    }
                }
            });
        }
    }

    /**
     * Options that were never set on the builder are treated as absent values
     */
    private static <T> T unwrapOrNull(Option<T> option) {
        return option != null ? option.unwrap() : null;
    }

    /**
     * Which parts get set depends on the interfaces the collector implements: QueryHttpCollector
     * supplies the URL with its query string, and BodyHttpCollector supplies a POST body plus the
     * plain URL when no query URL was set. A collector implementing neither leaves the URL unset,
     * OkHttp's build() then throws IllegalStateException, and request() reports that as an
     * internal error.
     */
    private Request createRequest(HttpCollector collector, Map<String, Object> body, Map<String, String> headers, Map<String, Object> query, List<String> path) throws RuntimeException {
        Request.Builder okhttp = new Request.Builder();

        String dest = getUrl(baseUrl, collector.getEndpoint(), path);

        HttpUrl url = null;
        if (collector instanceof QueryHttpCollector) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(dest).newBuilder();
            // The caller's query map passes through the collector, which returns the final string
            // pairs; a null return adds no query.
            Map<String, String> queryParameters = ((QueryHttpCollector) collector).getQueryParameters(query);
            if (queryParameters != null) {
                for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = urlBuilder.build();
            Log.d("Request URL:" + url.toString());
            okhttp.url(url);
        }

        if (collector instanceof BodyHttpCollector) {
            BodyHttpCollector bodyHttpCollector = (BodyHttpCollector) collector;
            BodyType type = bodyHttpCollector.getBodyType();
            Map<String, Object> returnedBody = bodyHttpCollector.getBodyParameters(body);

            // With a null body map no body is attached and OkHttp keeps its default GET; otherwise
            // the request becomes a POST.
            if (returnedBody != null) {
                switch (type){
                    case FormData:
                        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (Map.Entry<String, Object> entry : returnedBody.entrySet()) {
                            // Each form value is cast to String, so a value of any other type
                            // throws ClassCastException, which request() turns into an internal
                            // error.
                            bodyBuilder.addFormDataPart(entry.getKey(),(String) entry.getValue());
                        }
                        okhttp.post(bodyBuilder.build());
                        break;

                    case Json:
                        // The raw HashMap type token makes Gson serialize the map generically. The
                        // null media type means the body declares no Content-Type, so any
                        // Content-Type comes only from the collector's headers.
                        Type mapType = new TypeToken<HashMap>() {
                        }.getType();
                        okhttp.post(RequestBody.create(new Gson().toJson(returnedBody,mapType), null));
                        break;
                }
            }

            // Query collectors have already set the URL; this branch covers collectors that only
            // send a body.
            if (url == null) {
                okhttp.url(dest);
                Log.d("Request URL:" + dest);
            }
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                okhttp.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Removing the header first leaves exactly one User-Agent and overrides any value the
        // collector supplied.
        okhttp.removeHeader("User-Agent");
        okhttp.addHeader("User-Agent", userAgent);

        return okhttp.build();
    }

    private String getUrl(String baseUrl, String endpoint, List<String> path) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl + endpoint);
        if (path != null) {
            for (String p : path) {
                urlBuilder.append("/").append(p);
            }
        }

        String dest = urlBuilder.toString();

        String regex = "(?<!http:)//";
        // The lookbehind must name the scheme actually in use; otherwise the '//' after the scheme
        // would be the first match and would be collapsed.
        if (dest.contains("https")) {
            regex = "(?<!https:)//";
        }

        dest = dest.replaceFirst(regex, "/");
        return dest;
    }


    /**
     * SYNC requests will have a fast response when the response gets received
     *
     * @param request to be created
     */
    private void syncRequest(Request request) {
        Log.d("Running SYNC request");
        // enqueue runs the call on OkHttp's dispatcher and returns at once; both callbacks hand
        // the result to the shared pool, so the collector and listener do not run on OkHttp's
        // threads.
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, timeouts and cancellations arrive here as IOException and
                // become an internal error.
                HttpCollectorResponse httpCollectorResponse = HttpCollectorResponse.internalError(e.getMessage());
                threadpool.submit(new Runnable() {
                    @Override
                    public void run() {
                        collector.onCompleted(httpCollectorResponse);
                        if (builder.listener != null) {
                            builder.listener.onCompleted(httpCollectorResponse);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String message = null;

                if (body != null) {
                    // string() reads the body fully and closes it, so the body is consumed before
                    // the work moves to the pool.
                    message = body.string();
                }

                int code = response.code();
                Headers headers = new Headers(response.headers().toMultimap());
                // Any HTTP status, 4xx and 5xx included, is wrapped with HttpCollectorResponse.ok
                // together with its code, so collectors must check the code to tell HTTP errors
                // apart.
                HttpCollectorResponse httpCollectorResponse = HttpCollectorResponse.ok(code, message, headers);
                threadpool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The collector is notified before the caller's listener, on the same pool
                        // thread.
                        collector.onCompleted(httpCollectorResponse);
                        if (builder.listener != null) {
                            builder.listener.onCompleted(httpCollectorResponse);
                        }
                    }
                });
            }
        });
    }

    /**
     * ASYNC requests will have a slow response when the response gets received
     *
     * @param request to be created
     */
    private void asyncRequest(Request request) throws IOException {
        Log.d("Running ASYNC request");
        // This first call runs on the caller's thread and is expected to return a JSON body whose
        // "id" field names the pending job.
        HttpCollectorResponse httpCollectorResponse = callAsyncCollector(request);

        // A transport error or any status other than 200 ends the flow here with that response,
        // and no polling starts.
        if (httpCollectorResponse.getStatus() != HttpCollectorResponse.Status.OK || httpCollectorResponse.getCode() != 200) {
            threadpool.submit(new Runnable() {
                @Override
                public void run() {
                    collector.onCompleted(httpCollectorResponse);
                    if (builder.listener != null) {
                        builder.listener.onCompleted(httpCollectorResponse);
                    }
                }
            });
            return;
        }

        // For example, a body of {"id": 42} yields params {"id": 42}, which the fetcher turns into
        // the query id=42.
        Map<String, Object> params = loadParamsFromResponse(httpCollectorResponse);

        // Polling runs on a pool thread so that request() can return after the first call.
        threadpool.submit(new Runnable() {
            @Override
            public void run() {
                Log.d("Created ASYNC thread for retrieving response");
                boolean isChecking = true;
                HttpCollectorResponse httpCollectorResponse = null;
                int attempts = 0;

                do {
                    try {
                        // Each attempt sleeps first. With the defaults of 15 seconds and 5
                        // attempts, the polls happen about 15, 30, 45, 60 and 75 seconds after the
                        // first response, plus the time each request takes.
                        Thread.sleep(asyncResponseFetcher.getInterval() * 1000);
                        attempts++;
                        Log.d("Attempt " + attempts + " to retrieve ASYNC response");
                        callAsyncResponseFetcher(params);
                        AsyncResponseFetcher.Id id = asyncResponseFetcher.getId();

                        // Any status other than Pending, Unknown included, ends the loop with the
                        // mapped response.
                        if (id != AsyncResponseFetcher.Id.Pending) {
                            isChecking = false;
                            httpCollectorResponse = HttpCollectorResponseFromResponseID(id);
                        } else if (attempts >= asyncResponseFetcher.getAttempts()) {
                            isChecking = false;
                            httpCollectorResponse = HttpCollectorResponse.attemptsExceeded();
                        }
                    } catch (Exception e) {
                        isChecking = false;
                        httpCollectorResponse = HttpCollectorResponse.internalError(e.getMessage());
                    }
                } while (isChecking);

                // Copied into an effectively final local because the anonymous Runnable below can
                // capture only such variables.
                HttpCollectorResponse finalHttpCollectorResponse = httpCollectorResponse;
                threadpool.submit(new Runnable() {
                    @Override
                    public void run() {
                        collector.onCompleted(finalHttpCollectorResponse);
                        if (builder.listener != null) {
                            builder.listener.onCompleted(finalHttpCollectorResponse);
                        }
                    }
                });
            }
        });
    }

    private HttpCollectorResponse callAsyncCollector(Request request) throws IOException {
        // execute() blocks the current thread until the response arrives or the call timeout
        // fires.
        Response response = this.client.newCall(request).execute();
        return HttpCollectorResponseFromResponse(response);
    }

    /**
     * Reads the body only for status 200; for any other status the HTTP reason phrase becomes the
     * message. Either way the result is wrapped with HttpCollectorResponse.ok and its code; only
     * an IOException while reading becomes an internal error.
     */
    private HttpCollectorResponse HttpCollectorResponseFromResponse(Response response) {
        try {
            ResponseBody body = response.body();
            String message = null;

            int code = response.code();
            if (body != null && code == 200) {
                message = body.string();
            } else {
                message = response.message();
            }

            Headers headers = new Headers(response.headers().toMultimap());
            return HttpCollectorResponse.ok(code, message, headers);
        } catch (IOException e) {
            e.printStackTrace();
            return HttpCollectorResponse.internalError(e.getMessage());
        }
    }

    private Map<String, Object> loadParamsFromResponse(HttpCollectorResponse response) {
        // Gson leaves the primitive id at 0 when the field is missing from the JSON.
        Info info = new Gson().fromJson(response.getMessage(), Info.class);
        HashMap<String, Object> params = new HashMap<>();
        // The key must match the one AsyncResponseFetcher.getQueryParameters reads. The int is
        // boxed to an Integer, which that method's (int) cast requires.
        params.put(Constants.ASYNC_FETCHER_ID, info.id);
        return params;
    }

    /**
     * Only the job id is read from the first ASYNC response; Gson ignores all other fields.
     */
    private static class Info {
        @SerializedName(Constants.ASYNC_FETCHER_ID)
        int id;
    }

    /**
     * Builds a GET to the base URL plus the fetcher's endpoint with the id query, reusing the
     * original collector's headers on every poll. The parsed status is stored in the fetcher, not
     * here, and the poll loop then reads it through getId().
     */
    private void callAsyncResponseFetcher(Map<String, Object> parameters) throws IOException {
        Request request = createRequest(this.asyncResponseFetcher, null, this.collector.getHeaders(unwrapOrNull(this.builder.headers)), parameters, null);
        HttpCollectorResponse httpCollectorResponse = HttpCollectorResponseFromResponse(this.client.newCall(request).execute());
        this.asyncResponseFetcher.onCompleted(httpCollectorResponse);
    }

    /**
     * Ok becomes a 200 response carrying the fetcher's data as JSON and the headers of the status
     * reply. Expired and Error get their own messages, and the only other value reaching here,
     * Unknown, gets the unknown-ID message.
     */
    private HttpCollectorResponse HttpCollectorResponseFromResponseID(AsyncResponseFetcher.Id id) {
        if (id == AsyncResponseFetcher.Id.Ok) {
            return HttpCollectorResponse.ok(200, asyncResponseFetcher.getData(), asyncResponseFetcher.getDataHeaders());
        } else {
            String message = Constants.Error_UNKNOWN_RESPONSE_ID;

            if (id == AsyncResponseFetcher.Id.Expired) {
                message = Constants.Error_EXPIRED_ID;
            } else if (id == AsyncResponseFetcher.Id.Error) {
                message = Constants.Error_ERROR_ID;
            }

            return HttpCollectorResponse.internalError(message);
        }
    }

    /**
     * Per-request settings that Axtract fills in. Options left unset stay null and request() reads
     * them as absent. An empty username or password skips the authenticator.
     */
    public static class Builder {
        private String username = "";
        private String password = "";
        private Option<Map<String, Object>> bodyParameters;
        private Option<Map<String, String>> headers;
        private Option<Map<String, Object>> queryParameters;
        private Option<List<String>> pathParameters;
        private OnCompletedListener listener;
        private AsyncResponseFetcher asyncResponseFetcher;

        public Builder() {

        }

        /**
         * Set the basic auth for the connection
         *
         * @param username
         * @param password
         */
        public Builder withBasicAuth(String username, String password) {
            this.username = username;
            this.password = password;
            return this;
        }

        /**
         * Handles the result of the connection
         *
         * @param listener
         */
        public Builder withOnCompletedListener(OnCompletedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Handles the http headers to be sent with each of the request
         *
         * @param headers
         */
        public Builder withHeaders(Option<Map<String, String>> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Handles the body to be sent with each of the request
         *
         * @param body
         */
        public Builder withBody(Option<Map<String, Object>> body) {
            this.bodyParameters = body;
            return this;
        }

        /**
         * Query parameters used to be added as key=value in the url, for example:
         * /endpoint?key=value&key2=value2, for a given endpoint
         * /endpoint you can add this Map
         * as key:[key, key2], value[value, values2]
         *
         * @param query parameters
         */
        public Builder withQuery(Option<Map<String, Object>> query) {
            this.queryParameters = query;
            return this;
        }

        /**
         * The path parameters are used for add path to the endpoint, for example the endpoint
         * /endpoint/Super/Path, can have the register
         * '/endpoint' and each one of the path added can be
         * passed on this parameter list as ['Super', 'Path']
         *
         * @param path list of paths to be appended before the queryParameters
         */
        public Builder withPath(Option<List<String>> path) {
            this.pathParameters = path;
            return this;
        }

        public Http build(ExecutorService executorService, HttpCollector collector, String baseUrl) {
            return new Http(executorService, collector, baseUrl, this);
        }

        /**
         * Needed only for ASYNC collectors; the poll loop reads its interval, its attempt limit
         * and its stored status.
         */
        public Builder withAsyncFetcher(AsyncResponseFetcher asyncResponseFetcher) {
            this.asyncResponseFetcher = asyncResponseFetcher;
            return this;
        }
    }
}
