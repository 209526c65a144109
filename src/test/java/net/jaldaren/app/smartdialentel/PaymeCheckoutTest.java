package net.jaldaren.app.smartdialentel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvevan.payme.R;
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity;
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliationCaptureFormFragment;
import com.zenvevan.payme.core.activities.authorization.PMMainActivity;
import com.zenvevan.payme.core.activities.authorization.card.PMMethodCardActivity;
import com.zenvevan.payme.core.activities.authorization.card.fragments.PMMCardCaptureFormFragment;
import com.zenvevan.payme.core.util.PMGlobalConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.PaymeGateway;

/** CordovaPluginPaymev2 called as JavaScript calls it, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymeCheckoutTest {

    private PaymeGateway gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = PaymeGateway.start(0);
        gateway.putMerchant("M1", "{\"configuration\":{\"enabled\":\"true\",\"code\":\"M1\",\"name\":\"Tienda\","
                + "\"services\":{\"recurring_payment\":{\"enabled\":\"true\"},\"tokenization\":{\"enabled\":\"true\",\"brands\":[\"VISA\"]},"
                + "\"wallet\":{\"enabled\":\"false\"}},"
                + "\"capture\":[{\"type\":\"SDK\",\"style\":[{\"name\":\"headerBackground\",\"value\":\"#112233\"}],"
                + "\"methods\":[{\"code\":\"CARD\",\"brands\":[\"VISA\"]},{\"code\":\"YAPE\"},{\"code\":\"QR\"},{\"code\":\"BANK_TRANSFER\"}]}],"
                + "\"currencies\":[{\"iso_code\":\"PEN\",\"numeric_code\":\"604\",\"exponent\":\"2\",\"symbol\":\"S/\"}]},"
                + "\"method_templates\":[{\"code\":\"QR\",\"amount_range\":[{\"code\":\"604\",\"min_amount\":\"50000\"}]}]}");
        Field url = PMGlobalConfiguration.class.getDeclaredField("developmentURL");
        url.setAccessible(true);
        url.set(null, gateway.url());
    }

    @After
    public void stopGateway() {
        gateway.close();
    }

    private static JSONObject customer() throws Exception {
        return new JSONObject().put("firstName", "Ana").put("lastName", "Rojas").put("email", "ana@example.pe")
                .put("address1", "Av Lima").put("address2", "").put("countryCode", "PE").put("city", "Lima")
                .put("state", "Lima").put("mobilePhone", "51-987654321").put("currencyCode", "604")
                .put("userCommerce", "ana").put("name", "canal").put("value", "app").put("locale", "es_PE")
                .put("environment", "0").put("identifier", "M1").put("token", "session-1");
    }

    private static String args(JSONObject json) {
        return new JSONArray().put(json.toString()).toString();
    }

    /** Runs the main looper until the gateway's answers have arrived and been handled. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(AppHarness app, Class<T> type) {
        Intent started = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void initPaymeListsTheAllowedMethodsAndLeavingSendsTheResponse() throws Exception {
        AppHarness app = AppHarness.start();
        app.exec("CordovaPluginPaymev2", "initPayme", args(customer().put("operationNumber", "100200")
                .put("amount", "1500").put("type", "DNI").put("identifierType", "44556677")
                .put("paymentMethods", "CARD,YAPE,QR,PAGOEFECTIVO,CUOTEALO")));
        PMMainActivity main = open(app, PMMainActivity.class);

        RecyclerView list = main.findViewById(R.id.collectionPaymentMethod);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        List<String> alerts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.labelPMethodTitle)).getText().toString());
            alerts.add(((TextView) list.getChildAt(i).findViewById(R.id.labelAlertAmount)).getText().toString());
        }
        // in the request and the configuration: CARD, YAPE, QR (QR's minimum is above the amount)
        assertEquals(List.of("Tarjeta de Crédito | Débito", "Yape", "Billeteras Móviles"), titles);
        assertEquals("", alerts.get(0));
        assertTrue(alerts.get(2).contains("500.00"));
        assertTrue(((TextView) main.findViewById(R.id.labelOperationNumber)).getText().toString().contains("100200"));
        assertNull(app.result());

        // choosing a method opens its screen with what it reads
        list.getChildAt(0).findViewById(R.id.viewPMethod).performClick();
        Intent chosen = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PMMethodCardActivity.class.getName(), chosen.getComponent().getClassName());
        PMMethodCardActivity card = Robolectric.buildActivity(PMMethodCardActivity.class, chosen).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(card.getSupportFragmentManager().findFragmentById(R.id.viewBody) instanceof PMMCardCaptureFormFragment);

        main.findViewById(R.id.btnReturnCommerce).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionYes).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertEquals(PluginResult.Status.OK.ordinal(), app.result().getStatus());
        JsonObject response = JsonParser.parseString(app.result().getStrMessage()).getAsJsonObject();
        assertEquals(false, response.get("success").getAsBoolean());
        assertEquals("14", response.get("resultCode").getAsString());
    }

    @Test
    public void initPaymeWithAKeyMissingAnswersTheErrorAndOpensNothing() throws Exception {
        AppHarness app = AppHarness.start();
        JSONObject json = customer().put("operationNumber", "100200").put("amount", "1500").put("type", "DNI")
                .put("paymentMethods", "CARD");
        app.exec("CordovaPluginPaymev2", "initPayme", args(json));
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.result().getStatus());
        assertTrue(app.result().getStrMessage().contains("identifierType"));
        assertNull(Shadows.shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void aBadRequestOrAFailedConfigurationCallEndsCheckoutWithItsCode() throws Exception {
        // an amount of 0 fails validation (06); the gateway answers 404 for a merchant it lacks (03)
        String[][] cases = {{"M1", "0", "06"}, {"OTHER", "1500", "03"}};
        for (String[] c : cases) {
            AppHarness app = AppHarness.start();
            app.exec("CordovaPluginPaymev2", "initPayme", args(customer().put("identifier", c[0]).put("operationNumber", "100200")
                    .put("amount", c[1]).put("type", "DNI").put("identifierType", "44556677").put("paymentMethods", "CARD")));
            PMMainActivity main = open(app, PMMainActivity.class);
            waitFor(() -> app.result() != null);
            assertTrue(main.isFinishing());
            JsonObject response = JsonParser.parseString(app.result().getStrMessage()).getAsJsonObject();
            assertEquals(c[2], response.get("resultCode").getAsString());
            assertEquals(false, response.get("success").getAsBoolean());
        }
    }

    @Test
    public void initAffilationOpensTheCaptureForm() throws Exception {
        AppHarness app = AppHarness.start();
        app.exec("CordovaPluginPaymev2", "initAffilation", args(customer().put("maxAmount", "9000").put("amount", "1500")
                .put("frequency", "MONTHLY").put("affilationCode", "AF-1").put("documentType", "DNI")
                .put("documentNumber", "44556677").put("type", "FIXED").put("action", "1")));
        PMAffiliationActivity affiliation = open(app, PMAffiliationActivity.class);

        waitFor(() -> affiliation.getSupportFragmentManager().findFragmentById(R.id.viewBody) != null);
        assertTrue(affiliation.getSupportFragmentManager().findFragmentById(R.id.viewBody) instanceof PMAffiliationCaptureFormFragment);
        assertEquals("AF-1", ((TextView) affiliation.findViewById(R.id.labelAffiliationCode)).getText().toString());
        assertEquals(View.VISIBLE, affiliation.findViewById(R.id.inputCardNumber).getVisibility());
        assertNull(app.result());
    }
}
