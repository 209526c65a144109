package net.jaldaren.app.smartdialentel;

import static com.zenvevan.payme.PaymeCheckout.customer;
import static com.zenvevan.payme.PaymeCheckout.payment;
import static com.zenvevan.payme.PaymeCheckout.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvevan.payme.PaymeCheckout;
import com.zenvevan.payme.R;
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity;
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliationCaptureFormFragment;
import com.zenvevan.payme.core.activities.authorization.PMMainActivity;
import com.zenvevan.payme.core.activities.authorization.card.PMMethodCardActivity;
import com.zenvevan.payme.core.activities.authorization.card.fragments.PMMCardCaptureFormFragment;
import com.zenvevan.payme.core.util.PMGlobalConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/** CordovaPluginPaymev2 called as JavaScript calls it, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymeCheckoutTest {

    private PaymeCheckout pm;

    @Before
    public void startGateway() throws Exception {
        pm = new PaymeCheckout("{\"configuration\":{\"enabled\":\"true\",\"code\":\"M1\",\"name\":\"Tienda\","
                + "\"services\":{\"recurring_payment\":{\"enabled\":\"true\"},\"tokenization\":{\"enabled\":\"true\",\"brands\":[\"VISA\"]},"
                + "\"wallet\":{\"enabled\":\"false\"}},"
                + "\"capture\":[{\"type\":\"SDK\",\"style\":[{\"name\":\"headerBackground\",\"value\":\"#112233\"}],"
                + "\"methods\":[{\"code\":\"CARD\",\"brands\":[\"VISA\"]},{\"code\":\"YAPE\"},{\"code\":\"QR\"},{\"code\":\"BANK_TRANSFER\"}]}],"
                + "\"currencies\":[{\"iso_code\":\"PEN\",\"numeric_code\":\"604\",\"exponent\":\"2\",\"symbol\":\"S/\"}]},"
                + "\"method_templates\":[{\"code\":\"QR\",\"amount_range\":[{\"code\":\"604\",\"min_amount\":\"50000\"}]}]}");
    }

    @After
    public void stopGateway() {
        pm.close();
    }

    @Test
    public void initPaymeListsTheAllowedMethodsAndLeavingSendsTheResponse() throws Exception {
        AppHarness app = pm.start();
        PMMainActivity main = pm.initPayme(payment("1500", "CARD,YAPE,QR,PAGOEFECTIVO,CUOTEALO"));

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
        PMMethodCardActivity card = pm.started(PMMethodCardActivity.class);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(card.getSupportFragmentManager().findFragmentById(R.id.viewBody) instanceof PMMCardCaptureFormFragment);

        JsonObject response = pm.leave(main, false);
        assertTrue(main.isFinishing());
        assertEquals(false, response.get("success").getAsBoolean());
        assertEquals("14", response.get("resultCode").getAsString());
    }

    @Test
    public void initPaymeWithAKeyMissingAnswersTheErrorAndOpensNothing() throws Exception {
        AppHarness app = pm.start();
        JSONObject json = payment("1500", "CARD");
        json.remove("identifierType");
        pm.exec("initPayme", json);
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.result().getStatus());
        assertTrue(app.result().getStrMessage().contains("identifierType"));
        assertNull(Shadows.shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void aBadRequestOrAFailedConfigurationCallEndsCheckoutWithItsCode() throws Exception {
        // an amount of 0 fails validation (06); the gateway answers success false for a merchant it lacks (07)
        String[][] cases = {{"M1", "0", "06"}, {"OTHER", "1500", "07"}};
        for (String[] c : cases) {
            pm.start();
            PMMainActivity main = pm.initPayme(payment(c[1], "CARD").put("identifier", c[0]));
            JsonObject response = pm.response();
            assertTrue(main.isFinishing());
            assertEquals(c[2], response.get("resultCode").getAsString());
            assertEquals(false, response.get("success").getAsBoolean());
        }
    }

    @Test
    public void initAffilationOpensTheCaptureForm() throws Exception {
        AppHarness app = pm.start();
        pm.exec("initAffilation", customer().put("maxAmount", "9000").put("amount", "1500")
                .put("frequency", "MONTHLY").put("affilationCode", "AF-1").put("documentType", "DNI")
                .put("documentNumber", "44556677").put("type", "FIXED").put("action", "1"));
        PMAffiliationActivity affiliation = pm.started(PMAffiliationActivity.class);

        waitFor(() -> affiliation.getSupportFragmentManager().findFragmentById(R.id.viewBody) != null);
        assertTrue(affiliation.getSupportFragmentManager().findFragmentById(R.id.viewBody) instanceof PMAffiliationCaptureFormFragment);
        assertEquals("AF-1", ((TextView) affiliation.findViewById(R.id.labelAffiliationCode)).getText().toString());
        assertEquals(View.VISIBLE, affiliation.findViewById(R.id.inputCardNumber).getVisibility());
        assertNull(app.result());
    }
}
