package net.jaldaren.app.smartdialentel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the SmartDial REST backend (the server that res/values/smartdial_strings.xml's
 * rest_url names, not rebuilt here): an HttpServer on 127.0.0.1:PORT that answers from the data it
 * is given and records the reports posted to it. Started by the tests.
 */
public class SmartDialBackend {

    public static final int PORT = 18641;

    private final String serviceKey;
    private final long permissionPeriod;
    private final Map<String, String> dataByMsisdn;
    private final Map<String, byte[]> files;
    private final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
    private final HttpServer server;

    /**
     * @param serviceKey   the one active service key; others get 403
     * @param permissionPeriod milliseconds, the answer of GET rest/permission-period
     * @param dataByMsisdn the JSON answer of GET rest/data for each whitelisted msisdn
     * @param files        other paths served as they are (button icons)
     */
    public SmartDialBackend(String serviceKey, long permissionPeriod, Map<String, String> dataByMsisdn,
                            Map<String, byte[]> files) throws IOException {
        this.serviceKey = serviceKey;
        this.permissionPeriod = permissionPeriod;
        this.dataByMsisdn = dataByMsisdn;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The next report received, as its form fields, or null when none comes in time. */
    public Map<String, String> nextReport(long timeoutMillis) throws InterruptedException {
        return reports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String text = null;
        byte[] body = null;
        if ("/rest/report/v2".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> report = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (serviceKey.equals(report.get("serviceKey"))) reports.add(report);
            else code = 403;
        } else if ("/rest/permission-period".equals(path)) {
            if (serviceKey.equals(query.get("serviceKey"))) text = String.valueOf(permissionPeriod);
            else code = 403;
        } else if ("/rest/data".equals(path)) {
            if (!serviceKey.equals(query.get("serviceKey"))) code = 403;
            else if ((text = dataByMsisdn.get(query.get("msisdn"))) == null) {
                code = 404;
                text = "whitelist";
            }
        } else {
            body = files.get(path);
            if (body == null) code = 404;
        }
        if (text != null) body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
