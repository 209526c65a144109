package com.zenvevan.payme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvevan.payme.core.activities.authorization.PMMainActivity;
import com.zenvevan.payme.core.util.PMGlobalConfiguration;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.jaldaren.app.smartdialentel.AppHarness;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.PaymeGateway;

/** The payme tests' way in: the gateway stand-in, the app, CordovaPluginPaymev2 called as JavaScript calls it. */
public class PaymeCheckout {

    public final PaymeGateway gateway;
    public AppHarness app;

    /** Starts the gateway stand-in with the merchant M1 and points the SDK at it. */
    public PaymeCheckout(String merchant) throws Exception {
        gateway = PaymeGateway.start(0);
        gateway.putMerchant("M1", merchant.replace("$URL", gateway.url()));
        PMGlobalConfiguration.INSTANCE.setDevelopmentURL(gateway.url());
    }

    public void close() {
        gateway.close();
    }

    public static JSONObject customer() throws Exception {
        return new JSONObject().put("firstName", "Ana").put("lastName", "Rojas").put("email", "ana@example.pe")
                .put("address1", "Av Lima").put("address2", "").put("countryCode", "PE").put("city", "Lima")
                .put("state", "Lima").put("mobilePhone", "51-987654321").put("currencyCode", "604")
                .put("userCommerce", "ana").put("name", "canal").put("value", "app").put("locale", "es_PE")
                .put("environment", "0").put("identifier", "M1").put("token", "session-1");
    }

    /** initPayme's arguments: the customer, a payment of the amount, the methods offered. */
    public static JSONObject payment(String amount, String methods) throws Exception {
        return customer().put("operationNumber", "100200").put("amount", amount).put("type", "DNI")
                .put("identifierType", "44556677").put("paymentMethods", methods);
    }

    /** Calls the plugin's action in the running app, as JavaScript does. */
    public void exec(String action, JSONObject json) {
        app.exec("CordovaPluginPaymev2", action, new JSONArray().put(json.toString()).toString());
    }

    public AppHarness start() {
        return app = AppHarness.start();
    }

    /** initPayme; returns the methods' list screen. */
    public PMMainActivity initPayme(JSONObject json) throws Exception {
        exec("initPayme", json);
        return started(PMMainActivity.class);
    }

    /** The one method on the list chosen; returns its screen. */
    public <T extends Activity> T choose(PMMainActivity main, Class<T> type) throws Exception {
        return chooseController(main, type).get();
    }

    /** As choose, keeping the controller so a test can take the screen through its lifecycle. */
    public <T extends Activity> ActivityController<T> chooseController(PMMainActivity main, Class<T> type) throws Exception {
        RecyclerView list = main.findViewById(R.id.collectionPaymentMethod);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.viewPMethod).performClick();
        return startedController(type);
    }

    /** Waits for the screen the app starts next, and builds it. */
    public <T extends Activity> T started(Class<T> type) throws Exception {
        return startedController(type).get();
    }

    /** As started, keeping the controller so a test can take the screen through its lifecycle. */
    public <T extends Activity> ActivityController<T> startedController(Class<T> type) throws Exception {
        waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper, its clock going on, until the gateway's answers have arrived and been handled. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // bounded in real time, not in steps: a busy machine answers late
        for (long end = System.currentTimeMillis() + 90_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first view of the type in the dialogs shown, the latest first (another may have opened after it). */
    public static <V extends View> V inShownDialogs(Class<V> type) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            V found = find(shown.get(i).getWindow().getDecorView(), type);
            if (found != null) return found;
        }
        return null;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen's way back to the merchant (Return once authorized, else Yes to leaving); returns the response JavaScript gets. */
    public JsonObject leave(Activity screen, boolean authorized) throws Exception {
        if (authorized) {
            screen.findViewById(R.id.btnReturn).findViewById(R.id.pmFormButton).performClick();
        } else {
            screen.findViewById(R.id.btnReturnCommerce).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnActionYes).performClick();
        }
        return response();
    }

    /** What the plugin sent back to JavaScript, once it has. */
    public JsonObject response() throws Exception {
        ShadowLooper.idleMainLooper();
        waitFor(() -> app.result() != null);
        assertEquals(PluginResult.Status.OK.ordinal(), app.result().getStatus());
        return JsonParser.parseString(app.result().getStrMessage()).getAsJsonObject();
    }
}
