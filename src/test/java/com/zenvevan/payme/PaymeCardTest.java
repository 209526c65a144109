package com.zenvevan.payme;

import static com.zenvevan.payme.PaymeCheckout.customer;
import static com.zenvevan.payme.PaymeCheckout.inShownDialogs;
import static com.zenvevan.payme.PaymeCheckout.payment;
import static com.zenvevan.payme.PaymeCheckout.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.VideoView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction;
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse;
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity;
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliateBeneficiaryFragment;
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliationCaptureFormFragment;
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliationResultFragment;
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity;
import com.zenvevan.payme.core.activities.authorization.PMMainActivity;
import com.zenvevan.payme.core.activities.authorization.card.PMMethodCardActivity;
import com.zenvevan.payme.core.util.PMStyleConfig;
import com.sylatix.sonic.widget.SonicView;
import com.visa.SensoryBrandingView;
import com.zenvevan.securekey.tdscore.TDSConfiguration;

import java.time.Duration;

import net.jaldaren.app.smartdialentel.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import standin.securekey.SecureKeyServer;

/** Card payments from the app: CordovaPluginPaymev2, the card screens, 3-D Secure, the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymeCardTest.LoadingSoundPool.class)
public class PaymeCardTest {

    /** A sound pool that reports its sounds loaded, as a device's does once it has read them. */
    @Implements(SoundPool.class)
    public static class LoadingSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(Context context, int resId, int priority) {
            int id = super.load(context, resId, priority);
            new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
            return id;
        }
    }

    private PaymeCheckout pm;
    private SecureKeyServer secureKey;

    @Before
    public void setUp() throws Exception {
        pm = new PaymeCheckout("{\"configuration\":{\"enabled\":\"true\",\"code\":\"M1\",\"name\":\"Tienda\","
                + "\"services\":{\"recurring_payment\":{\"enabled\":\"true\"},\"tokenization\":{\"enabled\":\"true\","
                + "\"brands\":[\"VISA\",\"MSCD\",\"AMEX\"],\"payment_validation\":{\"enabled\":\"true\"}},\"wallet\":{\"enabled\":\"false\"}},"
                + "\"capture\":[{\"type\":\"SDK\",\"style\":[],\"methods\":[{\"code\":\"CARD\",\"services\":[\"INSTALLMENTS\"],"
                + "\"brands\":[\"VISA\",\"MSCD\",\"AMEX\"]}]}],"
                + "\"currencies\":[{\"iso_code\":\"PEN\",\"numeric_code\":\"604\",\"exponent\":\"2\",\"symbol\":\"S/\"}]},"
                + "\"method_templates\":[],\"installments\":[{\"installments\":3,\"interest\":false}],\"card_authentication\":true}");
        secureKey = new SecureKeyServer();
        TDSConfiguration.secureKeySeverURL = secureKey.url();
        AppHarness app = pm.start();
        // a device always has its id; Robolectric's has none
        Settings.Secure.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        pm.close();
        secureKey.stop();
    }

    private static void type(Activity form, int input, String text) {
        EditText edit = form.findViewById(input).findViewById(R.id.inputText);
        edit.requestFocus();
        for (char c : text.toCharArray()) edit.append(String.valueOf(c));
    }

    /** initPayme from JavaScript, then the card method chosen from the list. */
    private PMMethodCardActivity openCardForm() throws Exception {
        PMMethodCardActivity card = pm.choose(pm.initPayme(payment("15000", "CARD")), PMMethodCardActivity.class);
        waitFor(() -> card.findViewById(R.id.inputCardNumber) != null);
        return card;
    }

    /** Types a card that passes the form's checks, and presses Pay (after Continue when installments come). */
    private void pay(Activity form, String pan, String cvv) throws Exception {
        type(form, R.id.inputCardNumber, pan);
        type(form, R.id.inputExpirationDate, "1230");
        type(form, R.id.inputCVV, cvv);
        View button = form.findViewById(R.id.btnPay);
        waitFor(button::isEnabled);
        if ("0".equals(button.getTag())) button.findViewById(R.id.pmFormButton).performClick();
        button.findViewById(R.id.pmFormButton).performClick();
    }

    private JsonObject payVisaWith3DS(boolean authorize) throws Exception {
        pm.gateway.authorize(authorize);
        PMMethodCardActivity card = openCardForm();
        // a wrong check digit: the brand shows, the form keeps the user
        type(card, R.id.inputCardNumber, "4111111111111112");
        ImageView brand = card.findViewById(R.id.imageCurrentBrand);
        assertEquals(R.drawable.pm_logo_visa, shadowOf(brand.getDrawable()).getCreatedFromResId());
        type(card, R.id.inputExpirationDate, "1230");
        type(card, R.id.inputCVV, "123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(card.findViewById(R.id.btnPay).isEnabled());
        ((EditText) card.findViewById(R.id.inputCardNumber).findViewById(R.id.inputText)).setText("");

        pay(card, "4111111111111111", "123");
        // the 8-digit BIN brought installments: Continue led to their page
        assertEquals(View.VISIBLE, card.findViewById(R.id.contentInstallmentsForm).getVisibility());
        PMAuthorizationResultActivity result = pm.started(PMAuthorizationResultActivity.class);
        assertEquals("01", secureKey.lastAReq.get("threeDSRequestorChallengeInd").getAsString());
        assertEquals("100200", secureKey.lastAReq.get("purchaseNumber").getAsString());
        assertEquals(authorize, inShownDialogs(SensoryBrandingView.class) != null);
        String title = ((TextView) result.findViewById(R.id.labelResultTitle)).getText().toString();
        assertEquals(result.getString(authorize ? R.string.payme_result_title_success : R.string.payme_result_title_unsuccess), title);
        return pm.leave(result, authorize);
    }

    @Test
    public void newCardWith3DSecureIsAuthorizedWhenTheGatewayAuthorizes() throws Exception {
        JsonObject response = payVisaWith3DS(true);
        assertTrue(response.get("success").getAsBoolean());
        assertEquals("AUTORIZADO", response.getAsJsonObject("result").get("state").getAsString());
    }

    @Test
    public void newCardWith3DSecureIsDeniedOtherwise() throws Exception {
        JsonObject response = payVisaWith3DS(false);
        assertFalse(response.get("success").getAsBoolean());
        assertEquals("DENEGADO", response.getAsJsonObject("result").get("state").getAsString());
    }

    @Test
    public void theSuccessAnimationFollowsTheBrandAndThenTheResultShows() throws Exception {
        pm.gateway.authorize(true);
        pay(openCardForm(), "5555555555554444", "123");
        PMAuthorizationResultActivity result = pm.started(PMAuthorizationResultActivity.class);
        // the cue played into its view: a frame is drawn
        assertNotNull(((ImageView) inShownDialogs(SonicView.class).getChildAt(0)).getDrawable());
        assertTrue(pm.leave(result, true).get("success").getAsBoolean());

        pay(openCardForm(), "378282246310005", "1234");
        VideoView[] video = new VideoView[1];
        waitFor(() -> (video[0] = inShownDialogs(VideoView.class)) != null);
        assertTrue(shadowOf(video[0]).getVideoURIString().endsWith("/" + R.raw.pm_animation_pay_success));
        assertNull(shadowOf(pm.app.activity).getNextStartedActivity());
        shadowOf(video[0]).getOnCompletionListener().onCompletion(null);
        result = pm.started(PMAuthorizationResultActivity.class);
        assertEquals("AUTORIZADO", pm.leave(result, true).getAsJsonObject("result").get("state").getAsString());
    }

    @Test
    public void theCardScreenBuiltAgainOnRotationStillAnswersJavaScript() throws Exception {
        pm.gateway.authorize(true);
        PMMainActivity main = pm.initPayme(payment("15000", "CARD"));
        // the screen turns before its form shows: the system builds it anew
        PMMethodCardActivity card = pm.chooseController(main, PMMethodCardActivity.class).recreate().get();
        waitFor(() -> card.findViewById(R.id.inputCardNumber) != null);
        pay(card, "5555555555554444", "123");
        assertTrue(pm.leave(pm.started(PMAuthorizationResultActivity.class), true).get("success").getAsBoolean());
    }

    /** initAffilation from JavaScript (action "1" creates, any other changes the card), a card typed, Continue. */
    private JsonObject affiliate(String action, String pan) throws Exception {
        pm.exec("initAffilation", customer().put("maxAmount", "12000")
                .put("amount", "2590").put("frequency", "WEEKLY").put("affilationCode", "AF-1").put("documentType", "DNI")
                .put("documentNumber", "44556677").put("type", "FIXED").put("action", action));
        PMAffiliationActivity affiliation = pm.started(PMAffiliationActivity.class);
        FragmentManager fragments = affiliation.getSupportFragmentManager();
        if (!action.equals("1")) { // the linked card is shown; "change card" opens the form
            waitFor(() -> fragments.findFragmentById(R.id.viewBody) instanceof PMAffiliateBeneficiaryFragment);
            assertEquals(View.VISIBLE, affiliation.findViewById(R.id.contentLinkedCard).getVisibility());
            affiliation.findViewById(R.id.btnContinue).findViewById(R.id.pmFormButton).performClick();
        }
        waitFor(() -> fragments.findFragmentById(R.id.viewBody) instanceof PMAffiliationCaptureFormFragment);
        type(affiliation, R.id.inputCardNumber, pan);
        type(affiliation, R.id.inputExpirationDate, "1230");
        type(affiliation, R.id.inputCVV, "123");
        View button = affiliation.findViewById(R.id.btnContinue);
        waitFor(button::isEnabled);
        button.findViewById(R.id.pmFormButton).performClick();
        return pm.response();
    }

    @Test
    public void theAffiliationResultOutlivesATurnAndHeaderBackAnswersItsOutcome() throws Exception {
        pm.exec("initAffilation", customer().put("maxAmount", "12000").put("amount", "2590").put("frequency", "WEEKLY")
                .put("affilationCode", "AF-1").put("documentType", "DNI").put("documentNumber", "44556677").put("type", "FIXED").put("action", "1"));
        ActivityController<PMAffiliationActivity> controller = pm.startedController(PMAffiliationActivity.class);
        for (int turn = 0; turn < 2; turn++) { // shown, then shown again after the device turns
            if (turn == 1) controller.recreate();
            FragmentManager fragments = controller.get().getSupportFragmentManager();
            waitFor(() -> fragments.findFragmentById(R.id.viewBody) instanceof PMAffiliationCaptureFormFragment);
            fragments.beginTransaction().replace(R.id.viewBody, PMAffiliationResultFragment.Companion.newInstance(
                    PAYMEAffiliationAction.CREATE, new PAYMEAffiliationResponse(false, "99", "Tarjeta no afiliable", null),
                    new PMStyleConfig())).commitNow();
        }
        controller.get().findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionYes).performClick();
        assertEquals("99", pm.response().get("resultCode").getAsString());
    }

    @Test
    public void affiliationIsCreatedThenItsCardChangedEachCardValidatedBy3DSecure() throws Exception {
        pm.gateway.authorize(true);
        JsonObject created = affiliate("1", "4111111111111111");
        assertTrue(created.get("success").getAsBoolean());
        assertEquals("1111", created.getAsJsonObject("result").getAsJsonObject("card").get("lastPan").getAsString());
        // amount, maximum and frequency from JavaScript reach the gateway and come back
        JsonObject result = created.getAsJsonObject("result");
        assertEquals("2590", result.get("amount").getAsString());
        assertEquals("12000", result.get("maxAmount").getAsString());
        assertEquals("WEEKLY", result.get("frequency").getAsString());
        assertEquals("41111111", secureKey.lastAReq.get("acctNumber").getAsString().substring(0, 8));

        JsonObject changed = affiliate("2", "5555555555554444");
        assertTrue(changed.get("success").getAsBoolean());
        assertEquals("4444", changed.getAsJsonObject("result").getAsJsonObject("card").get("lastPan").getAsString());
        assertEquals("AF-1", changed.getAsJsonObject("result").get("merchantAffiliationCode").getAsString());
        assertEquals("55555555", secureKey.lastAReq.get("acctNumber").getAsString().substring(0, 8));
    }
}
