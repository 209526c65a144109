package com.zenvevan.payme;

import static com.zenvevan.payme.PaymeCheckout.inShownDialogs;
import static com.zenvevan.payme.PaymeCheckout.payment;
import static com.zenvevan.payme.PaymeCheckout.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity;
import com.zenvevan.payme.core.activities.authorization.PMMainActivity;
import com.zenvevan.payme.core.activities.authorization.card.PMMethodCardActivity;
import com.zenvevan.payme.core.activities.authorization.card.fragments.PMCardWalletFragment;
import com.zenvevan.payme.core.activities.authorization.pefectivo.PMMethodPEfectivoActivity;
import com.zenvevan.payme.core.activities.authorization.pefectivo.fragments.PMPefectivoProcessFragment;
import com.zenvevan.payme.core.activities.authorization.qr.PMMethodQrActivity;
import com.zenvevan.payme.core.activities.authorization.qr.fragments.PMMQrProcessFragment;
import com.zenvevan.payme.core.activities.authorization.webredirect.PMMethodRedirectWebActivity;
import com.zenvevan.payme.core.activities.authorization.yape.PMMethodYapeActivity;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Each payment method's job, from JavaScript's initPayme to the response sent back, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymeMethodsTest {

    private PaymeCheckout pm;
    private PMMainActivity main;

    @Before
    public void startGateway() throws Exception {
        pm = new PaymeCheckout("{\"configuration\":{\"enabled\":\"true\",\"code\":\"M1\",\"name\":\"Tienda\","
                + "\"services\":{\"wallet\":{\"enabled\":\"true\"}},\"capture\":[{\"type\":\"SDK\",\"style\":[],\"methods\":["
                + "{\"code\":\"CARD\",\"services\":[\"WALLET\"],\"brands\":[\"VISA\",\"MSCD\"]},{\"code\":\"YAPE\"},"
                + "{\"code\":\"PAGOEFECTIVO\"},{\"code\":\"QR\"},{\"code\":\"CUOTEALO\"}]}],"
                + "\"currencies\":[{\"iso_code\":\"PEN\",\"numeric_code\":\"604\",\"exponent\":\"2\",\"symbol\":\"S/\"}]},"
                + "\"method_templates\":[{\"code\":\"QR\",\"images_wallet\":[\"$URL/images/yape\"]}]}");
    }

    @After
    public void stopGateway() {
        pm.close();
    }

    /** initPayme offering one method, then that method chosen on the list; returns its screen. */
    private <T extends Activity> T checkout(String method, Class<T> type) throws Exception {
        return checkoutController(method, type).get();
    }

    private <T extends Activity> ActivityController<T> checkoutController(String method, Class<T> type) throws Exception {
        pm.start();
        main = pm.initPayme(payment("1500", method));
        return pm.chooseController(main, type);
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
        waitFor(() -> (video[0] = inShownDialogs(VideoView.class)) != null);
        Shadows.shadowOf(video[0]).getOnCompletionListener().onCompletion(null);
    }

    /** The result screen's way back to the merchant; returns the response JavaScript gets. */
    private JsonObject leaveResult(boolean authorized) throws Exception {
        return pm.leave(pm.started(PMAuthorizationResultActivity.class), authorized);
    }

    @Test
    public void yapeSendsThePhoneAndTheOtpInTheCharge() throws Exception {
        pm.gateway.authorize(true);
        PMMethodYapeActivity yape = checkout("YAPE", PMMethodYapeActivity.class);
        type(yape.findViewById(R.id.inputPhone), "987654321");
        ViewGroup pin = yape.findViewById(R.id.inputYapeCode);
        for (int i = 0; i < 6; i++) type(pin.getChildAt(i), String.valueOf(i + 1));
        press(yape.findViewById(R.id.btnPay));

        endSuccessVideo();
        JsonObject response = leaveResult(true);
        assertEquals("AUTORIZADO", response.getAsJsonObject("result").get("state").getAsString());
        assertTrue(response.getAsJsonObject("result").toString().contains("987654321"));
    }

    /** The gateway's wallet of the checkout's user, as the test asks it directly. */
    private String wallet(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pm.gateway.url() + "/payme-sdk/wallet" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "session-1");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static View body(FragmentActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container) == null ? null
                : screen.getSupportFragmentManager().findFragmentById(container).getView();
    }

    @Test
    public void savedCardsAreListedPaidWithTheirTokenAndRemovedOnTheGateway() throws Exception {
        for (String card : new String[] {"\"tkn-A\",\"brand\":\"VISA\",\"bin\":\"41111111\",\"last_pan\":\"1111\"",
                "\"tkn-B\",\"brand\":\"MSCD\",\"bin\":\"51111111\",\"last_pan\":\"4444\""}) {
            wallet("POST", "", "{\"merchant_code\":\"M1\",\"user_id\":\"ana\",\"card\":{\"token\":" + card
                    + ",\"expiry_date\":\"1299\",\"issuer_name\":\"BANCO\",\"card_holder_name\":\"Ana Rojas\"}}");
        }
        PMMethodCardActivity screen = checkout("CARD", PMMethodCardActivity.class);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.viewBody) instanceof PMCardWalletFragment);
        RecyclerView cards = screen.findViewById(R.id.collectionCards);
        waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, cards.getAdapter().getItemCount()); // the two cards and "new card"

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnTrash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionYes).performClick();
        waitFor(() -> {
            try {
                return !wallet("GET", "/M1/ana", null).contains("tkn-A");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(wallet("GET", "/M1/ana", null).contains("tkn-B"));

        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewCard).performClick();
        waitFor(() -> screen.findViewById(R.id.inputCVV) != null);
        type(screen.findViewById(R.id.inputCVV), "123");
        waitFor(() -> screen.findViewById(R.id.btnPay).isEnabled());
        press(screen.findViewById(R.id.btnPay));

        JsonObject response = leaveResult(false);
        assertEquals("DENEGADO", response.getAsJsonObject("result").get("state").getAsString());
        assertTrue(response.getAsJsonObject("result").get("paymentMethod").toString().contains("tkn-B"));
    }

    @Test
    public void theWalletTurnedWhileShownIsBuiltAgainAndPaysWithTheSavedCard() throws Exception {
        wallet("POST", "", "{\"merchant_code\":\"M1\",\"user_id\":\"ana\",\"card\":{\"token\":\"tkn-A\",\"brand\":\"VISA\","
                + "\"bin\":\"41111111\",\"last_pan\":\"1111\",\"expiry_date\":\"1299\",\"card_holder_name\":\"Ana Rojas\"}}");
        ActivityController<PMMethodCardActivity> controller = checkoutController("CARD", PMMethodCardActivity.class);
        waitFor(() -> body(controller.get(), R.id.viewBody) != null);
        PMMethodCardActivity screen = controller.recreate().get(); // the wallet shown, the device turns
        RecyclerView[] cards = new RecyclerView[1];
        waitFor(() -> (cards[0] = screen.findViewById(R.id.collectionCards)) != null
                && cards[0].findViewHolderForAdapterPosition(0) != null);
        cards[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewCard).performClick();
        waitFor(() -> screen.findViewById(R.id.inputCVV) != null);
        type(screen.findViewById(R.id.inputCVV), "123");
        waitFor(() -> screen.findViewById(R.id.btnPay).isEnabled());
        press(screen.findViewById(R.id.btnPay));
        assertTrue(leaveResult(false).getAsJsonObject("result").get("paymentMethod").toString().contains("tkn-A"));
    }

    @Test
    public void pagoEfectivoShowsTheCipAndCancellingCancelsTheCharge() throws Exception {
        PMMethodPEfectivoActivity screen = checkout("PAGOEFECTIVO", PMMethodPEfectivoActivity.class);
        waitFor(() -> body(screen, R.id.viewContentFragment) != null);
        press(screen.findViewById(R.id.btnPay));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.viewContentFragment) instanceof PMPefectivoProcessFragment
                && body(screen, R.id.viewContentFragment) != null);
        String cip = ((TextView) screen.findViewById(R.id.labelCip)).getText().toString();

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // one poll of that charge: still pending
        waitFor(() -> !pm.gateway.queried().isEmpty());
        JsonObject polled = pm.gateway.queried().get(0);
        assertEquals("PENDIENTE", polled.get("state").getAsString());
        assertEquals(polled.getAsJsonObject("processor_response").get("cip").getAsString(), cip); // the code the customer pays with
        screen.findViewById(R.id.btnReturn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionYes).performClick();
        waitFor(screen::isFinishing);

        JsonObject response = pm.leave(main, false);
        assertEquals("15", response.get("resultCode").getAsString());
        assertEquals("CANCELADO", response.getAsJsonObject("result").get("state").getAsString());
    }

    @Test
    public void pagoEfectivoPaidWhileItsScreenGoesAwayOpensNoResult() throws Exception {
        ActivityController<PMMethodPEfectivoActivity> controller = checkoutController("PAGOEFECTIVO", PMMethodPEfectivoActivity.class);
        PMMethodPEfectivoActivity screen = controller.get();
        waitFor(() -> body(screen, R.id.viewContentFragment) != null);
        press(screen.findViewById(R.id.btnPay));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.viewContentFragment) instanceof PMPefectivoProcessFragment);

        pm.gateway.authorize(true); // the customer pays the CIP; the next poll finds it paid
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> !pm.gateway.queried().isEmpty() && ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy(); // the screen goes away before its result opens
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(pm.app.activity).peekNextStartedActivity());
    }

    @Test
    public void qrShowsTheCodeAndPollsTheStateToItsEnd() throws Exception {
        PMMethodQrActivity screen = checkout("QR", PMMethodQrActivity.class);
        waitFor(() -> body(screen, R.id.viewContentFragment) != null);
        press(screen.findViewById(R.id.btnPay));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.viewContentFragment) instanceof PMMQrProcessFragment
                && body(screen, R.id.viewContentFragment) != null);
        assertTrue(((ImageView) screen.findViewById(R.id.imageQrGenerated)).getDrawable() instanceof BitmapDrawable);

        pm.gateway.authorize(true); // the customer pays from a wallet app; a later poll finds it paid
        endSuccessVideo();
        JsonObject response = leaveResult(true);
        assertTrue(response.get("success").getAsBoolean());
        assertEquals("AUTORIZADO", response.getAsJsonObject("result").get("state").getAsString());
    }

    @Test
    public void qrTurnedWhileShownIsBuiltAgainAndShowsTheCode() throws Exception {
        ActivityController<PMMethodQrActivity> controller = checkoutController("QR", PMMethodQrActivity.class);
        waitFor(() -> body(controller.get(), R.id.viewContentFragment) != null);
        PMMethodQrActivity screen = controller.recreate().get(); // the intro shown, the device turns
        waitFor(() -> body(screen, R.id.viewContentFragment) != null);
        press(screen.findViewById(R.id.btnPay));
        waitFor(() -> screen.findViewById(R.id.imageQrGenerated) != null);
    }

    @Test
    public void webRedirectOpensTheContinuePageAndItsReturnLeadsToThePolledResult() throws Exception {
        PMMethodRedirectWebActivity screen = checkout("CUOTEALO", PMMethodRedirectWebActivity.class);
        waitFor(() -> body(screen, R.id.viewBody) != null);
        press(screen.findViewById(R.id.btnPay));
        waitFor(() -> screen.findViewById(R.id.webProcessor) != null);
        WebView page = screen.findViewById(R.id.webProcessor);
        ShadowWebView browser = Shadows.shadowOf(page);
        String continueUrl = browser.getLastLoadedUrl();
        assertTrue(continueUrl.startsWith(pm.gateway.url() + "/continue/"));

        // the browser: the continue page finishes, then the customer follows its link to the return URL
        String html = new String(new URL(continueUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        WebViewClient client = browser.getWebViewClient();
        client.onPageFinished(page, continueUrl);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        String back = link.group(1);
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, m, a) -> m.getName().equals("getUrl") ? Uri.parse(back) : null);
        assertEquals(false, client.shouldOverrideUrlLoading(page, request));
        client.onPageFinished(page, back);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        JsonObject response = leaveResult(false);
        assertEquals("DENEGADO", response.getAsJsonObject("result").get("state").getAsString());
    }
}
