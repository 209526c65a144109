package com.cydalor.axmobility.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydalor.axmobility.transport.http.BodyHttpCollector;
import com.cydalor.axmobility.transport.http.BodyType;
import com.cydalor.axmobility.transport.http.HttpCollector;
import com.cydalor.axmobility.transport.http.HttpCollectorResponse;
import com.cydalor.axmobility.transport.http.Parameters;
import com.cydalor.axmobility.transport.http.QueryHttpCollector;
import com.cydalor.axmobility.transport.http.RequestMode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Axtract collects over HTTP from a server on this machine, once the test stands behind the key. */
public class AxtractTest {
    private final HttpServer server = server();
    private final List<String> polls = new ArrayList<>();

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void collectorsReachTheServer() throws Exception {
        Axtract axtract = Axtract.Builder().withAsyncIntervalCheck(0)
                .registerHttpCollector(new Query(1, "/query", RequestMode.SYNC))
                .registerHttpCollector(new Body(2, "/body"))
                .registerHttpCollector(new Query(3, "/async", RequestMode.ASYNC))
                .build("AXM-raw-key");
        try {
            axtract.httpCollect(1);
            fail("collected without a decoded key");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("missing a valid AXM_KEY"));
        }
        behindKey(axtract, "http://127.0.0.1:" + server.getAddress().getPort());

        Parameters parameters = new Parameters();
        parameters.addQueryParameter("imei", "123");
        assertEquals("GET imei=123", collect(axtract, 1, parameters).getMessage());
        parameters = new Parameters();
        parameters.addBodyParameter("level", "5");
        assertEquals("POST {\"level\":\"5\"}", collect(axtract, 2, parameters).getMessage());

        HttpCollectorResponse async = collect(axtract, 3, new Parameters());
        assertEquals(200, async.getCode());
        assertEquals("{\"city\":\"Lima\"}", async.getMessage());
        assertEquals("[id=7, id=7]", polls.toString()); // pending, then ok
    }

    @Test
    public void wrongPasswordGivesThe401() throws Exception {
        server.createContext("/secure", x -> {
            x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"axtract\"");
            x.sendResponseHeaders(401, -1);
            x.close();
        });
        Axtract axtract = Axtract.Builder().withHttpBasic("cpe", "wrong")
                .registerHttpCollector(new Query(1, "/secure", RequestMode.SYNC))
                .build("AXM-raw-key");
        behindKey(axtract, "http://127.0.0.1:" + server.getAddress().getPort());
        assertEquals(401, collect(axtract, 1, new Parameters()).getCode());
    }

    private static HttpCollectorResponse collect(Axtract axtract, int id, Parameters parameters) throws Exception {
        BlockingQueue<HttpCollectorResponse> responses = new ArrayBlockingQueue<>(1);
        axtract.httpCollect(id, parameters, responses::add);
        return responses.poll(10, TimeUnit.SECONDS);
    }

    /** The test's own step behind the key: the driver holds a key decoded to this machine's server. */
    private static void behindKey(Axtract axtract, String url) throws Exception {
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Key key = (Key) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(Key.class);
        set(key, "url", url);
        set(axtract, "key", key);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private HttpServer server() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/query", x -> reply(x, "GET " + x.getRequestURI().getQuery()));
            server.createContext("/body", x -> reply(x, "POST " + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            server.createContext("/async", x -> reply(x, "{\"id\":7}"));
            server.createContext("/getResponseByID", x -> {
                polls.add(x.getRequestURI().getQuery());
                reply(x, polls.size() < 2 ? "{\"id\":0}" : "{\"id\":1,\"data\":{\"city\":\"Lima\"}}");
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static class Query implements QueryHttpCollector {
        private final int id;
        private final String endpoint;
        private final RequestMode mode;

        Query(int id, String endpoint, RequestMode mode) {
            this.id = id;
            this.endpoint = endpoint;
            this.mode = mode;
        }

        public Map<String, String> getQueryParameters(Map<String, Object> parameters) {
            Map<String, String> query = new HashMap<>();
            if (parameters != null) parameters.forEach((k, v) -> query.put(k, String.valueOf(v)));
            return query;
        }

        public String getEndpoint() { return endpoint; }
        public RequestMode getRequestMode() { return mode; }
        public Map<String, String> getHeaders(Map<String, String> headers) { return headers; }
        public int getID() { return id; }
        public void onCompleted(HttpCollectorResponse res) { }
    }

    private static class Body implements BodyHttpCollector {
        private final int id;
        private final String endpoint;

        Body(int id, String endpoint) {
            this.id = id;
            this.endpoint = endpoint;
        }

        public Map<String, Object> getBodyParameters(Map<String, Object> parameters) { return parameters; }
        public BodyType getBodyType() { return BodyType.Json; }
        public String getEndpoint() { return endpoint; }
        public RequestMode getRequestMode() { return RequestMode.SYNC; }
        public Map<String, String> getHeaders(Map<String, String> headers) { return headers; }
        public int getID() { return id; }
        public void onCompleted(HttpCollectorResponse res) { }
    }
}
