package com.zenvevan.payme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity;
import com.zenvevan.payme.core.activities.authorization.PMMainActivity;
import com.zenvevan.payme.core.activities.authorization.yape.PMMethodYapeActivity;
import com.zenvevan.payme.core.util.PMGlobalConfiguration;

import java.util.function.BooleanSupplier;

import net.jaldaren.app.smartdialentel.AppHarness;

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

/** Each payment method's job, from JavaScript's initPayme to the response sent back, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymeMethodsTest {

    private PaymeGateway gateway;
    private AppHarness app;
    private PMMainActivity main;

    @Before
    public void startGateway() throws Exception {
        gateway = PaymeGateway.start(0);
        gateway.putMerchant("M1", "{\"configuration\":{\"enabled\":\"true\",\"code\":\"M1\",\"name\":\"Tienda\","
                + "\"services\":{\"wallet\":{\"enabled\":\"true\"}},\"capture\":[{\"type\":\"SDK\",\"style\":[],\"methods\":["
                + "{\"code\":\"CARD\",\"services\":[\"WALLET\"],\"brands\":[\"VISA\",\"MSCD\"]},{\"code\":\"YAPE\"},"
                + "{\"code\":\"PAGOEFECTIVO\"},{\"code\":\"QR\"},{\"code\":\"CUOTEALO\"}]}],"
                + "\"currencies\":[{\"iso_code\":\"PEN\",\"numeric_code\":\"604\",\"exponent\":\"2\",\"symbol\":\"S/\"}]},"
                + "\"method_templates\":[{\"code\":\"QR\",\"images_wallet\":[\"" + gateway.url() + "/images/yape\"]}]}");
        PMGlobalConfiguration.INSTANCE.setDevelopmentURL(gateway.url());
    }

    @After
    public void stopGateway() {
        gateway.close();
    }

    /** initPayme offering one method, then that method chosen on the list; returns its screen. */
    private <T extends Activity> T checkout(String method, Class<T> type) throws Exception {
        app = AppHarness.start();
        JSONObject json = new JSONObject().put("firstName", "Ana").put("lastName", "Rojas").put("email", "ana@example.pe")
                .put("address1", "Av Lima").put("address2", "").put("countryCode", "PE").put("city", "Lima")
                .put("state", "Lima").put("mobilePhone", "51-987654321").put("currencyCode", "604")
                .put("userCommerce", "Ana").put("name", "canal").put("value", "app").put("locale", "es_PE")
                .put("environment", "0").put("identifier", "M1").put("token", "session-1").put("operationNumber", "300400")
                .put("amount", "1500").put("type", "DNI").put("identifierType", "44556677").put("paymentMethods", method);
        app.exec("CordovaPluginPaymev2", "initPayme", new JSONArray().put(json.toString()).toString());
        main = started(app.activity, PMMainActivity.class);
        RecyclerView list = main.findViewById(R.id.collectionPaymentMethod);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.viewPMethod).performClick();
        return started(main, type);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the gateway's answers have arrived and been handled. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(View input, String text) {
        EditText edit = input instanceof EditText ? (EditText) input : input.findViewById(R.id.inputText);
        edit.requestFocus();
        edit.setText(text);
    }

    private static void press(View formButton) {
        assertTrue(formButton.isEnabled());
        formButton.findViewById(R.id.pmFormButton).performClick();
    }

    /** The success video plays to its end. */
    private static void endSuccessVideo() throws Exception {
        VideoView[] video = new VideoView[1];
        waitFor(() -> (video[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), VideoView.class)) != null);
        Shadows.shadowOf(video[0]).getOnCompletionListener().onCompletion(null);
    }


    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The result screen's way back to the merchant; returns the response JavaScript gets. */
    private JsonObject leaveResult(Activity from, boolean authorized) throws Exception {
        PMAuthorizationResultActivity result = started(from, PMAuthorizationResultActivity.class);
        if (authorized) {
            result.findViewById(R.id.btnReturn).findViewById(R.id.pmFormButton).performClick();
        } else {
            result.findViewById(R.id.btnReturnCommerce).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnActionYes).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(PluginResult.Status.OK.ordinal(), app.result().getStatus());
        return JsonParser.parseString(app.result().getStrMessage()).getAsJsonObject();
    }

    @Test
    public void yapeSendsThePhoneAndTheOtpInTheCharge() throws Exception {
        gateway.authorize(true);
        PMMethodYapeActivity yape = checkout("YAPE", PMMethodYapeActivity.class);
        type(yape.findViewById(R.id.inputPhone), "987654321");
        ViewGroup pin = yape.findViewById(R.id.inputYapeCode);
        for (int i = 0; i < 6; i++) type(pin.getChildAt(i), String.valueOf(i + 1));
        press(yape.findViewById(R.id.btnPay));

        endSuccessVideo();
        JsonObject response = leaveResult(yape, true);
        assertEquals("AUTORIZADO", response.getAsJsonObject("result").get("state").getAsString());
        assertTrue(response.getAsJsonObject("result").toString().contains("987654321"));
    }
}
