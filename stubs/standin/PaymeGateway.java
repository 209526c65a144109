// Stand-in for the payme checkout gateway (a billing service, not rebuilt): a local HTTP server
// on 127.0.0.1 that answers the REST API payme calls (configuration, charges, tokens, wallet,
// installments, recurring affiliations), the continue_url pages, the redirect result page and
// images. It answers from the requests and from the merchant data a caller gives it. As a billing
// stand-in every charge and tokenization stays unpaid (not authorized) unless the caller sets
// authorize(true).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class PaymeGateway implements Closeable {

    /** The port PMGlobalConfiguration's development URL names by default. */
    public static final int DEFAULT_PORT = 8790;

    private final HttpServer server;
    private final Map<String, JsonObject> merchants = new HashMap<>();
    /** merchant/operation -> the operation's transactions, newest last */
    private final Map<String, List<JsonObject>> operations = new LinkedHashMap<>();
    private final Map<String, JsonObject> transactions = new HashMap<>();
    private final List<JsonObject> queried = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> validations = new HashMap<>();
    /** merchant/user -> saved cards */
    private final Map<String, List<JsonObject>> wallets = new HashMap<>();
    /** merchant/affiliation code -> affiliation */
    private final Map<String, JsonObject> affiliations = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile boolean authorize;

    private PaymeGateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the gateway on 127.0.0.1; port 0 takes any free port. */
    public static PaymeGateway start(int port) throws IOException {
        return new PaymeGateway(port);
    }

    /** The base URL to give PMGlobalConfiguration, e.g. http://127.0.0.1:8790 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Gives the data of one merchant: {"configuration": {...}, "method_templates": [...],
     * "installments": [{"installments": 3, "interest": false}, ...], "card_authentication": true}.
     * The first two are what the initialization call returns; installments is what any BIN gets;
     * with card_authentication, card charges wait for 3-D Secure.
     */
    public synchronized void putMerchant(String merchantCode, String merchantJson) {
        merchants.put(merchantCode, JsonParser.parseString(merchantJson).getAsJsonObject());
    }

    /** Sets whether charges and tokenizations are authorized (paid); false by default. */
    public void authorize(boolean paid) {
        authorize = paid;
    }

    /** The charges payme has queried (GET /charges), each as the gateway answered it then. */
    public List<JsonObject> queried() {
        return queried;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            String m = ex.getRequestMethod();
            JsonObject body = null;
            if (m.equals("POST") || m.equals("PUT")) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            }
            synchronized (this) {
                route(ex, m, p, body);
            }
        } catch (RuntimeException e) {
            json(ex, 400, envelope("false", "06", "Solicitud inválida: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String m, String[] p, JsonObject body) throws IOException {
        String path = String.join("/", p);
        if (p[0].equals("images")) {
            send(ex, 200, "image/png", png(path.hashCode()));
        } else if (path.equals("payme-sdk/capture-result")) {
            send(ex, 200, "text/html", "<html><body>Pago procesado</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (p[0].equals("payme-sdk") && p[1].equals("initialization") && p.length == 3) {
            JsonObject merchant = merchants.get(p[2]);
            JsonObject r = new JsonObject();
            r.addProperty("success", merchant != null);
            if (merchant != null) {
                r.add("configuration", merchant.get("configuration"));
                r.add("method_templates", merchant.get("method_templates"));
            }
            json(ex, 200, r);
        } else if (p[0].equals("continue")) {
            continuePage(ex, p);
        } else if (!authorized(ex)) {
            json(ex, 401, envelope("false", "10", "Token de sesión no válido"));
        } else if (p[0].equals("charges")) {
            charges(ex, m, p, body);
        } else if (path.startsWith("payment/finalize/card/")) {
            JsonObject tx = transactions.get(p[3]);
            if (tx == null || !tx.get("state").getAsString().equals("PENDIENTE")) {
                json(ex, 404, envelope("false", "04", "Transacción no encontrada"));
                return;
            }
            setState(tx, authorize && "00".equals(str(body, "status_code")) ? "AUTORIZADO" : "DENEGADO");
            json(ex, 200, chargeResponse(tx));
        } else if (path.equals("tokens")) {
            tokenize(ex, body);
        } else if (path.startsWith("payme-sdk/tokens/finalize/")) {
            JsonObject v = validations.remove(p[3]);
            if (v == null) {
                json(ex, 404, envelope("false", "04", "Validación no encontrada"));
                return;
            }
            boolean ok = authorize && "00".equals(str(body, "status_code"));
            json(ex, ok ? 200 : 400, tokenResponse(v, ok, ok ? "00" : "01"));
        } else if (p[0].equals("payme-sdk") && p[1].equals("wallet")) {
            wallet(ex, m, p, body);
        } else if (p[0].equals("installments") && p.length == 5) {
            JsonObject merchant = merchants.get(p[2]);
            JsonObject r = new JsonObject();
            JsonElement list = merchant == null ? null : merchant.get("installments");
            r.add("installments", list == null ? new JsonArray() : list);
            json(ex, merchant == null ? 404 : 200, r);
        } else if (p[0].equals("recurring") && p[1].equals("affiliations")) {
            affiliation(ex, m, p, body);
        } else {
            json(ex, 404, envelope("false", "04", "Recurso no encontrado"));
        }
    }

    private static boolean authorized(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        return token != null && !token.isEmpty();
    }

    // ---- charges

    private void charges(HttpExchange ex, String m, String[] p, JsonObject body) throws IOException {
        if (m.equals("POST")) {
            String merchant = str(body, "merchant_code");
            if (!merchants.containsKey(merchant)) {
                json(ex, 404, envelope("false", "07", "Comercio no encontrado"));
                return;
            }
            JsonObject method = body.getAsJsonObject("payment_method");
            JsonObject details = body.getAsJsonObject("payment_details");
            String name = str(method, "method_name");
            if (name.equals("YAPE") && !str(method.getAsJsonObject("method_details"), "otp").matches("\\d{6}")) {
                json(ex, 400, envelope("false", "06", "Código de aprobación de Yape inválido"));
                return;
            }
            JsonObject tx = new JsonObject();
            tx.addProperty("transaction_id", "tx" + ids.incrementAndGet());
            tx.addProperty("amount", str(details, "amount"));
            tx.addProperty("currency", str(details, "currency"));
            tx.add("additional_fields", details.get("additional_fields"));
            JsonObject pm = new JsonObject();
            pm.addProperty("method_name", name);
            pm.add("method_details", maskedDetails(method.getAsJsonObject("method_details")));
            tx.add("payment_method", pm);
            tx.add("lifecycle", new JsonArray());
            tx.addProperty("merchant_code", merchant);
            tx.addProperty("operation", str(body, "merchant_operation_number"));
            switch (name) {
                case "CARD":
                    // a merchant whose card payments go through 3-D Secure: the charge waits for
                    // the authentication (continue page), then for the finalize call
                    if (merchants.get(merchant).has("card_authentication")) {
                        pending(tx);
                        tx.addProperty("continue_url", url() + "/continue/" + tx.get("transaction_id").getAsString());
                        break;
                    }
                case "YAPE":
                    setState(tx, authorize ? "AUTORIZADO" : "DENEGADO");
                    break;
                case "PAGOEFECTIVO":
                case "QR":
                    pending(tx);
                    JsonObject processor = new JsonObject();
                    String code = String.valueOf(1000000 + ids.get());
                    if (name.equals("QR")) {
                        processor.addProperty("qr", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(code.hashCode())));
                    } else {
                        processor.addProperty("cip", code);
                    }
                    tx.add("processor_response", processor);
                    break;
                default: // CUOTEALO, BANK_TRANSFER: the customer goes through the continue page
                    pending(tx);
                    tx.addProperty("continue_url", url() + "/continue/" + tx.get("transaction_id").getAsString());
                    tx.addProperty("redirect_url", str(method.getAsJsonObject("method_details"), "redirect_url"));
            }
            transactions.put(tx.get("transaction_id").getAsString(), tx);
            operations.computeIfAbsent(merchant + "/" + str(body, "merchant_operation_number"), k -> new ArrayList<>()).add(tx);
            JsonObject r = chargeResponse(tx);
            r.addProperty("action", str(body, "action"));
            json(ex, 200, r);
            return;
        }
        List<JsonObject> op = operations.get(p[1] + "/" + (p.length > 2 ? p[2] : ""));
        if (op == null) {
            json(ex, 404, envelope("false", "04", "Operación no encontrada"));
            return;
        }
        if (m.equals("DELETE")) {
            boolean cancelled = false;
            List<JsonObject> listed = new ArrayList<>(op); // the charge cancelled now comes first
            for (JsonObject tx : op) {
                if (tx.get("state").getAsString().equals("PENDIENTE")) {
                    setState(tx, "CANCELADO");
                    cancelled = true;
                    listed.remove(tx);
                    listed.add(0, tx);
                }
            }
            json(ex, cancelled ? 200 : 400, operationResponse(p[1], p[2], listed, cancelled));
            return;
        }
        List<JsonObject> shown = op;
        if (p.length == 4) {
            shown = new ArrayList<>();
            for (JsonObject tx : op) {
                if (tx.get("transaction_id").getAsString().equals(p[3])) shown.add(tx);
            }
        }
        for (JsonObject tx : shown) {
            if (tx.get("state").getAsString().equals("PENDIENTE")) {
                if (authorize) setState(tx, "AUTORIZADO");
                else if (tx.has("returned")) setState(tx, "DENEGADO");
            }
            queried.add(tx.deepCopy());
        }
        json(ex, 200, operationResponse(p[1], p[2], shown, true));
    }

    private void continuePage(HttpExchange ex, String[] p) throws IOException {
        JsonObject v = validations.get(p[1]);
        if (v != null) {
            JsonObject r = new JsonObject();
            r.addProperty("merchant_operation_number", p[1]);
            r.addProperty("acquirer_key", v.get("merchant_code").getAsString());
            r.addProperty("acquirer_merchant_id", v.get("merchant_code").getAsString());
            r.addProperty("tds_requestor_challenge_ind", "01");
            json(ex, 200, r);
            return;
        }
        JsonObject tx = transactions.get(p[1]);
        if (tx != null && tx.has("continue_url") && !tx.has("redirect_url")) { // a card charge's 3-D Secure data
            JsonObject r = new JsonObject();
            r.addProperty("acquirer_merchant_key", tx.get("merchant_code").getAsString());
            r.addProperty("acquirer_merchant_id", tx.get("merchant_code").getAsString());
            r.addProperty("tds_requestor_challenge_ind", "01");
            json(ex, 200, r);
            return;
        }
        if (tx == null || !tx.has("redirect_url")) {
            json(ex, 404, envelope("false", "04", "Transacción no encontrada"));
            return;
        }
        tx.addProperty("returned", true);
        // the payment step the customer acts on; its link leads back to the return URL
        String to = tx.get("redirect_url").getAsString() + "?transaction_id=" + p[1];
        send(ex, 200, "text/html", ("<html><body><a href=\"" + to + "\">Continuar</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void pending(JsonObject tx) {
        setState(tx, "PENDIENTE");
        tx.add("expiration_date", date(Instant.now().plusSeconds(24 * 3600)));
    }

    private static void setState(JsonObject tx, String state) {
        tx.addProperty("state", state);
        tx.addProperty("state_reason", state.equals("DENEGADO") ? "No autorizado" : state);
        JsonObject step = new JsonObject();
        step.addProperty("state", state);
        step.add("date", date(Instant.now()));
        tx.getAsJsonArray("lifecycle").add(step);
        if (state.equals("DENEGADO")) {
            JsonObject processor = new JsonObject();
            JsonObject message = new JsonObject();
            message.addProperty("code", "01");
            message.addProperty("description", "Operación denegada");
            processor.add("result_message", message);
            tx.add("processor_response", processor);
        }
    }

    private JsonObject chargeResponse(JsonObject tx) {
        boolean ok = !tx.get("state").getAsString().equals("DENEGADO");
        JsonObject r = envelope(String.valueOf(ok), ok ? "00" : "01", ok ? "Operación procesada" : "Operación denegada");
        r.addProperty("merchant_code", tx.get("merchant_code").getAsString());
        r.addProperty("merchant_operation_number", tx.get("operation").getAsString());
        r.add("transaction", tx);
        return r;
    }

    private static JsonObject operationResponse(String merchant, String operation, List<JsonObject> txs, boolean ok) {
        JsonObject r = envelope(String.valueOf(ok), ok ? "00" : "04", ok ? "Operación procesada" : "La operación no se puede cancelar");
        r.addProperty("merchant_code", merchant);
        JsonObject op = new JsonObject();
        op.addProperty("merchant_operation_number", operation);
        JsonArray list = new JsonArray();
        for (JsonObject tx : txs) list.add(tx);
        if (!txs.isEmpty()) {
            op.add("amount", txs.get(0).get("amount"));
            op.add("currency", txs.get(0).get("currency"));
        }
        op.add("transactions", list);
        r.add("operation", op);
        return r;
    }

    /** The method details as the gateway echoes them: no PAN, CVV or OTP. */
    private static JsonObject maskedDetails(JsonObject details) {
        JsonObject copy = details == null ? new JsonObject() : details.deepCopy();
        if (copy.has("pan")) {
            String pan = copy.remove("pan").getAsString();
            copy.addProperty("bin", pan.substring(0, Math.min(8, pan.length())));
            copy.addProperty("last_pan", pan.substring(Math.max(0, pan.length() - 4)));
            copy.addProperty("brand", brand(pan));
        }
        copy.remove("security_code");
        copy.remove("otp");
        return copy;
    }

    // ---- tokens, wallet, affiliations

    private void tokenize(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject merchant = merchants.get(str(body, "merchant_code"));
        if (merchant == null) {
            json(ex, 404, envelope("false", "07", "Comercio no encontrado"));
            return;
        }
        JsonObject card = body.getAsJsonObject("card");
        String pan = str(card, "pan");
        JsonObject info = new JsonObject();
        info.addProperty("brand", brand(pan));
        info.addProperty("bin", pan.substring(0, Math.min(8, pan.length())));
        info.addProperty("last_pan", pan.substring(Math.max(0, pan.length() - 4)));
        info.addProperty("issuer_name", "BANCO " + brand(pan));
        info.add("card_holder", card.get("card_holder"));
        JsonObject v = new JsonObject();
        v.add("card_info", info);
        v.addProperty("merchant_code", str(body, "merchant_code"));
        String validation = "pv" + ids.incrementAndGet();
        JsonElement services = merchant.getAsJsonObject("configuration").get("services");
        JsonElement check = services == null ? null : services.getAsJsonObject().get("tokenization");
        check = check == null ? null : check.getAsJsonObject().get("payment_validation");
        if (check != null && "true".equals(str(check.getAsJsonObject(), "enabled"))) {
            validations.put(validation, v);
            JsonObject r = tokenResponse(v, false, "06");
            JsonObject pv = new JsonObject();
            pv.addProperty("validation_id", validation);
            pv.addProperty("amount", "0");
            pv.addProperty("currency", "604");
            pv.addProperty("continue_url", url() + "/continue/" + validation);
            r.add("payment_validation", pv);
            json(ex, 200, r);
            return;
        }
        json(ex, authorize ? 200 : 400, tokenResponse(v, authorize, authorize ? "00" : "01"));
    }

    private JsonObject tokenResponse(JsonObject v, boolean ok, String code) {
        JsonObject r = envelope(String.valueOf(ok), code, ok ? "Tarjeta validada" : code.equals("06") ? "Se requiere autenticación" : "Tarjeta no autorizada");
        if (ok) r.addProperty("token", "tkn" + ids.incrementAndGet());
        r.add("card_info", v.get("card_info"));
        return r;
    }

    private void wallet(HttpExchange ex, String m, String[] p, JsonObject body) throws IOException {
        if (m.equals("POST")) {
            wallets.computeIfAbsent(str(body, "merchant_code") + "/" + str(body, "user_id"), k -> new ArrayList<>())
                    .add(body.getAsJsonObject("card"));
            json(ex, 200, envelope("true", "00", "Tarjeta guardada"));
            return;
        }
        List<JsonObject> cards = wallets.getOrDefault(p[2] + "/" + p[3], new ArrayList<>());
        if (m.equals("DELETE")) {
            boolean removed = cards.removeIf(c -> p[4].equals(str(c, "token")));
            json(ex, removed ? 200 : 404, envelope(String.valueOf(removed), removed ? "00" : "04", removed ? "Tarjeta eliminada" : "Tarjeta no encontrada"));
            return;
        }
        JsonObject r = envelope("true", "00", "Consulta procesada");
        JsonArray list = new JsonArray();
        for (JsonObject c : cards) list.add(c);
        r.add("cards", list);
        json(ex, 200, r);
    }

    private void affiliation(HttpExchange ex, String m, String[] p, JsonObject body) throws IOException {
        String key = m.equals("POST") ? str(body, "merchant_code") + "/" + str(body, "merchant_affiliation_code") : p[2] + "/" + p[3];
        JsonObject found = affiliations.get(key);
        if (m.equals("POST")) {
            if (found != null) {
                json(ex, 409, affiliationResponse(null, "05", "La afiliación ya existe"));
                return;
            }
            JsonObject a = body.deepCopy();
            a.addProperty("affiliation_id", "af" + ids.incrementAndGet());
            a.addProperty("state", "ACTIVE");
            affiliations.put(key, a);
            json(ex, 200, affiliationResponse(a, "00", "Afiliación registrada"));
        } else if (found == null) {
            json(ex, 404, affiliationResponse(null, "06", "La afiliación no existe"));
        } else {
            if (m.equals("PUT")) found.add("card", body.get("card"));
            json(ex, 200, affiliationResponse(found, "00", "Consulta procesada"));
        }
    }

    private static JsonObject affiliationResponse(JsonObject a, String code, String message) {
        JsonObject r = envelope(String.valueOf(a != null), code, message);
        if (a != null) r.add("affiliation", a);
        return r;
    }

    // ---- helpers

    private static String brand(String pan) {
        if (pan.startsWith("4")) return "VISA";
        if (pan.matches("^(5[1-5]|2[2-7]).*")) return "MSCD";
        if (pan.matches("^3[47].*")) return "AMEX";
        if (pan.matches("^3(0[0-5]|[68]).*")) return "DINC";
        return "DEFAULT";
    }

    private static JsonObject envelope(String success, String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        JsonObject text = new JsonObject();
        text.addProperty("locale", "es_PE");
        text.addProperty("value", message);
        JsonArray messages = new JsonArray();
        messages.add(text);
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.add("message_ilgn", messages);
        JsonObject meta = new JsonObject();
        meta.add("status", status);
        r.add("meta", meta);
        return r;
    }

    private static JsonObject date(Instant t) {
        JsonObject d = new JsonObject();
        d.addProperty("utc_time", t.toString());
        d.addProperty("unix_time", t.toEpochMilli() / 1000.0);
        return d;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A 16x16 PNG of one colour, picked from the image's name so that images tell apart. */
    private static byte[] png(int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
