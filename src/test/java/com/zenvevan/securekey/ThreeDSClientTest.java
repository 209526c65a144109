package com.zenvevan.securekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvevan.securekey.tdsclient.ThreeDSClient;
import com.zenvevan.securekey.tdsclient.model.CardHolderData;
import com.zenvevan.securekey.tdsclient.model.PurchaseData;
import com.zenvevan.securekey.tdsclient.model.TDSClientRequest;
import com.zenvevan.securekey.tdsclient.model.TDSClientResponse;
import com.zenvevan.securekey.tdscore.TDSConfiguration;
import com.zenvevan.securekey.tdscore.tdssdk.activities.TDSChallengeActivity;
import com.zenvevan.securekey.tdscore.tdssdk.utils.UtilsExtensionKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import net.jaldaren.app.smartdialentel.AppHarness;
import standin.securekey.SecureKeyServer;

/** ThreeDSClient against the 3DS backend stand-in: the frictionless flow, its early exits, and the
 *  challenge run through its screens. */
@RunWith(RobolectricTestRunner.class)
public class ThreeDSClientTest {

    protected SecureKeyServer server;
    protected Activity activity;
    protected TDSClientResponse response;

    @Before
    public void setUp() throws Exception {
        AppHarness.onDeviceCallbacks();
        server = new SecureKeyServer();
        TDSConfiguration.secureKeySeverURL = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected void authenticate(String pan, String purchaseNumber, String challengeInd) {
        CardHolderData card = new CardHolderData();
        card.setCardholderName("ANA PEREZ");
        card.setAcctNumber(pan);
        card.setMobilePhone("51-987654321");
        card.setEmail("ana@mail.com");
        PurchaseData purchase = new PurchaseData();
        purchase.setPurchaseNumber(purchaseNumber);
        purchase.setPurchaseAmount("15000");
        purchase.setPurchaseCurrency("604");
        purchase.setPurchaseExponent("2");
        purchase.setPurchaseDate("20240105103000");
        new ThreeDSClient(r -> response = r, "merchant-key", null)
                .authenticateTransaction(activity, new TDSClientRequest("MID-1", challengeInd, card, purchase));
    }

    /** Runs the main looper (its clock too) until the delegate is called or the test's condition holds. */
    protected void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 90_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void frictionlessAuthenticationSendsEncryptedDeviceDataAndReturnsTheValues() throws Exception {
        authenticate("4111111111111111", "000123", null);
        runUntil(() -> response != null);

        assertTrue(response.getSuccess());
        assertEquals("Y", response.getTransStatus());
        assertEquals("05", response.getEci());
        assertNotNull(response.getAuthValue());
        assertEquals("2.2.0", response.getProtocolVersion());
        assertFalse(response.getMadeChallenge());
        JsonObject areq = server.lastAReq;
        assertEquals(areq.get("threeDSServerTransID").getAsString(), response.getTdsServerTransID());
        assertEquals(areq.get("sdkTransID").getAsString(), response.getSdkTransID());
        assertNotNull(response.getDsTransID());
        assertNotNull(response.getAcsTransID());
        assertEquals("01", areq.get("messageCategory").getAsString());
        assertEquals("000123", areq.get("purchaseNumber").getAsString());
        // the device data decrypts with the directory server's key and names this transaction
        JsonObject deviceData = JsonParser.parseString(server.lastDeviceData).getAsJsonObject();
        assertEquals("1.6", deviceData.get("DV").getAsString());
        assertEquals(response.getSdkTransID(), deviceData.getAsJsonObject("DD").get("C018").getAsString());
        assertFalse(deviceData.toString().contains("SW05")); // no warning that the OS is unsupported
    }

    @Test
    public void signingCertificateMustBeBase64Throughout() {
        assertTrue(UtilsExtensionKt.isValidBase64("TUlJQw=="));
        assertFalse(UtilsExtensionKt.isValidBase64("not a certificate abcd"));
    }

    @Test
    public void missingPurchaseNumberIsRejectedWithoutANetworkCall() throws Exception {
        authenticate("4111111111111111", " ", null);
        runUntil(() -> response != null);

        assertFalse(response.getSuccess());
        assertEquals("501", response.getErrorCode());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void cardNotParticipatingEndsAtVersioning() throws Exception {
        server.nonParticipatingBins.add("5");
        authenticate("5555555555554444", "000124", null);
        runUntil(() -> response != null);

        assertFalse(response.getSuccess());
        assertEquals("Not participate", response.getErrorDescription());
        assertEquals("3DS_NOT_PARTICIPATING", response.getErrorCode());
        assertEquals("N", response.getVci());
        assertEquals(List.of("POST /securekey-sdk/versioning"), server.requests);
    }

    /** A challenge mandated by the requestor ("04"): the challenge screen the SDK starts, shown. */
    private TDSChallengeActivity challenge(String pan) throws Exception {
        authenticate(pan, "000200", "04");
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TDSChallengeActivity screen = Robolectric.buildActivity(TDSChallengeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void enter(Activity screen, String code) {
        ((EditText) ((LinearLayout) screen.findViewById(R.id.challenge_data)).getChildAt(0)).setText(code);
        screen.findViewById(R.id.btn_challenge_sub).performClick();
    }

    @Test
    public void textChallengeTakesAWrongCodeThenTheRightOne() throws Exception {
        TDSChallengeActivity screen = challenge("4111111111111111");
        assertEquals("Verificación de compra", text(screen, R.id.challenge_info_header));
        assertEquals("Código de verificación", text(screen, R.id.challenge_info_label));
        assertEquals("Ingrese el código enviado a su teléfono", text(screen, R.id.challenge_info_text));

        enter(screen, "999999");
        runUntil(() -> text(screen, R.id.challenge_info_text).startsWith("Código incorrecto"));
        enter(screen, server.otp);
        runUntil(() -> response != null);

        assertTrue(response.getSuccess());
        assertEquals("Y", response.getTransStatus());
        assertTrue(response.getMadeChallenge());
        assertEquals("05", response.getEci());
        assertNotNull(response.getAuthValue());
        assertTrue(screen.isFinishing());
        assertEquals(List.of("000", "001", "002"), server.creqs.stream().map(c -> c.get("sdkCounterStoA").getAsString()).toList());
    }

    @Test
    public void challengeScreenRecreatedMidChallengeKeepsItsStepAndCounter() throws Exception {
        authenticate("4111111111111111", "000201", "04");
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<TDSChallengeActivity> controller =
                Robolectric.buildActivity(TDSChallengeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        enter(controller.get(), "999999");
        runUntil(() -> text(controller.get(), R.id.challenge_info_text).startsWith("Código incorrecto"));

        TDSChallengeActivity screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(screen, R.id.challenge_info_text).startsWith("Código incorrecto"));
        enter(screen, server.otp);
        runUntil(() -> response != null);

        assertTrue(response.getSuccess());
        assertTrue(screen.isFinishing());
        assertEquals(List.of("000", "001", "002"), server.creqs.stream().map(c -> c.get("sdkCounterStoA").getAsString()).toList());
    }

    @Test
    public void singleSelectChallengeIsAnsweredByChoosingAnOption() throws Exception {
        server.acsUiType = "02";
        TDSChallengeActivity screen = challenge("5555555555554444");
        RadioGroup options = (RadioGroup) ((LinearLayout) screen.findViewById(R.id.challenge_data)).getChildAt(0);
        assertEquals(2, options.getChildCount());

        ((RadioButton) options.getChildAt(1)).performClick();
        screen.findViewById(R.id.btn_challenge_sub).performClick();
        runUntil(() -> response != null);

        assertTrue(response.getSuccess());
        assertEquals("Y", response.getTransStatus());
        assertNotNull(server.creqs.get(1).get("challengeDataEntry"));
    }

    @Test
    public void finalAnswerWithoutAUiTypeEndsTheChallenge() throws Exception {
        server.acsUiType = "02";
        TDSChallengeActivity screen = challenge("5555555555554444");
        ((RadioButton) ((RadioGroup) ((LinearLayout) screen.findViewById(R.id.challenge_data)).getChildAt(0)).getChildAt(0)).performClick();
        server.acsUiType = ""; // the final CRes leaves it out, as a finished challenge may
        screen.findViewById(R.id.btn_challenge_sub).performClick();
        runUntil(() -> response != null);

        assertTrue(response.getSuccess());
        assertEquals("Y", response.getTransStatus());
    }

    @Test
    public void cancellingTheChallengeTellsTheAcsAndEndsAsCancelled() throws Exception {
        TDSChallengeActivity screen = challenge("4111111111111111");
        screen.findViewById(R.id.btn_cancel_chanllenge).performClick();
        runUntil(() -> response != null);

        assertFalse(response.getSuccess());
        assertEquals("601", response.getErrorCode());
        assertEquals("01", server.creqs.get(1).get("challengeCancel").getAsString());
    }
}
