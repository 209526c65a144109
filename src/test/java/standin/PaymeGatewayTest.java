package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PaymeGatewayTest {

    @Test
    public void initializationAnswersTheMerchantItIsGiven() throws Exception {
        try (PaymeGateway gateway = PaymeGateway.start(0)) {
            gateway.putMerchant("M1", "{\"configuration\":{\"enabled\":\"true\",\"code\":\"M1\",\"name\":\"Tienda\","
                    + "\"capture\":[{\"type\":\"SDK\",\"style\":[],\"methods\":[{\"code\":\"CARD\"}]}]},\"method_templates\":[]}");

            HttpURLConnection c = (HttpURLConnection) new URL(gateway.url() + "/payme-sdk/initialization/M1").openConnection();
            assertEquals(200, c.getResponseCode());
            JsonObject r = JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
            assertEquals(true, r.get("success").getAsBoolean());
            assertEquals("M1", r.getAsJsonObject("configuration").get("code").getAsString());
            assertEquals("CARD", r.getAsJsonObject("configuration").getAsJsonArray("capture").get(0)
                    .getAsJsonObject().getAsJsonArray("methods").get(0).getAsJsonObject().get("code").getAsString());

            c = (HttpURLConnection) new URL(gateway.url() + "/payme-sdk/initialization/OTHER").openConnection();
            assertEquals(404, c.getResponseCode());
            assertFalse(JsonParser.parseString(read(c.getErrorStream())).getAsJsonObject().get("success").getAsBoolean());
        }
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
