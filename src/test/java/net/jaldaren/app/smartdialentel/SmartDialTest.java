package net.jaldaren.app.smartdialentel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jaldaren.app.smartdialentel.backend.SmartDialBackend;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The SmartDial plugin's jobs, from MainActivity, against the REST backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmartDialTest {

    private static final long DAY = 86400000L;
    private static final String MSISDN = "56911112222";
    private static final String ICON = "http://127.0.0.1:" + SmartDialBackend.PORT + "/icons/plan.png";
    private static final String DATA = "{\"parameters\":{\"WHATSAPP_ENABLE\":true,\"WHATSAPP_URL\":\"https://wa.me/56900000000\"},"
            + "\"buttons\":[{\"label\":\"Plan\",\"url\":\"https://entel.example/plan\",\"reportCode\":\"PLAN\",\"icon\":\"" + ICON + "\"},"
            + "{\"label\":\"Saldo\",\"reportCode\":\"SALDO\"},{\"label\":\"Ayuda\",\"url\":\"https://entel.example/ayuda\"}],"
            + "\"localization\":{\"resumePhoneCallButton\":\"Seguir llamando\",\"whatsappNotInstalledMessage\":\"Instala WhatsApp\"}}";
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECEIVE_BOOT_COMPLETED};

    private AppHarness app;
    private SmartDialBackend backend;

    @Before
    public void start() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        app = AppHarness.start();
        backend = new SmartDialBackend(app.activity.getString(R.string.service_key), DAY, Map.of(MSISDN, DATA),
                Map.of("/icons/plan.png", png.toByteArray()));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void msisdnIsStoredThenDeleted() {
        SharedPreferences prefs = app.activity.getSharedPreferences("smartDial", 0);
        app.exec("SmartDial", "setMsisdn", "[\"" + MSISDN + "\"]");
        assertEquals(MSISDN, prefs.getString("MSISDN", null));
        app.exec("SmartDial", "deleteMsisdn", "[]");
        assertFalse(prefs.contains("MSISDN"));
        assertNull(app.result()); // handled: no "Invalid action" to JavaScript
        app.exec("SmartDial", "setMsisdn", "[]");
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), app.result().getStatus());
    }

    @Test
    public void homeAsksForPermissionsAgainOnlyAfterTheBackendsPeriod() {
        HomeActivity home = register();
        SharedPreferences prefs = home.getSharedPreferences(home.getString(R.string.app_name), 0);
        assertEquals(MSISDN, prefs.getString(home.getString(R.string.prefs_msisdn), null));
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked));
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(100, asked, denied);
        assertTrue(home.isFinishing());

        HomeActivity again = decided(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(again.isFinishing());
        prefs.edit().putLong("lastPermissionTime", System.currentTimeMillis() - DAY - 1000).apply();
        again = decided(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void homeDoesNotHoldTheScreenWhileTheBackendIsSlow() throws Exception {
        // asked before and still missing: the backend is asked for its period
        app.activity.getSharedPreferences(app.activity.getString(R.string.app_name), 0).edit()
                .putLong("lastPermissionTime", System.currentTimeMillis()).apply();
        backend.stop();
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), SmartDialBackend.PORT), 0);
        slow.createContext("/", exchange -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('0');
            exchange.close();
        });
        slow.start();
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertFalse(home.isFinishing()); // up, while the backend has not answered
            answer.countDown();
            assertTrue(decided(home).isFinishing());
        } finally {
            slow.stop(0);
            backend = new SmartDialBackend(app.activity.getString(R.string.service_key), DAY, Map.of(), Map.of());
        }
    }

    @Test
    public void callToTheServiceNumberShowsTheCampaign() throws Exception {
        PhoneCallActivity screen = detect();
        assertEquals("INICIO", backend.nextReport(5000).get("action"));
        LinearLayout rows = screen.findViewById(R.id.phoneCallButtonLayout);
        assertEquals(2, rows.getChildCount());
        ViewGroup first = (ViewGroup) rows.getChildAt(0), last = (ViewGroup) rows.getChildAt(1);
        assertEquals("Saldo", ((TextView) ((ViewGroup) first.getChildAt(3)).getChildAt(1)).getText().toString());
        assertEquals("Ayuda", ((TextView) ((ViewGroup) last.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, last.getChildAt(0).getVisibility());
        assertEquals(View.GONE, last.getChildAt(3).getVisibility());
        assertEquals("Seguir llamando", ((TextView) screen.findViewById(R.id.resumePhoneCallButton)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.whatsappButton).getVisibility());
        ImageView icon = (ImageView) ((ViewGroup) first.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < 1200 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(PhoneCallController.getInstance().getBitmapCache().get(ICON));
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void otherCallsGoThrough() throws Exception {
        register();
        assertEquals("123", call("123"));
        shadowOf(app.activity.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals("555", call("555"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        backend.stop();
        backend = new SmartDialBackend(app.activity.getString(R.string.service_key), DAY, Map.of(), Map.of());
        assertEquals("123", call("123"));
        assertEquals("OMISION", backend.nextReport(5000).get("action"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        // a number stored with its country code reaches the backend as it is
        app.activity.getSharedPreferences(app.activity.getString(R.string.app_name), 0).edit()
                .putString(app.activity.getString(R.string.prefs_msisdn), "+" + MSISDN).apply();
        assertEquals("123", call("123"));
        assertEquals("+" + MSISDN, backend.nextReport(5000).get("msisdn"));
    }

    @Test
    public void eachButtonActsAndReports() throws Exception {
        PhoneCallActivity screen = detect();
        backend.nextReport(5000);
        ViewGroup first = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.phoneCallButtonLayout)).getChildAt(0);
        first.getChildAt(1).performClick();
        assertReport("PLAN");
        assertEquals("https://entel.example/plan", shadowOf(screen).getNextStartedActivity().getDataString());

        View whatsapp = screen.findViewById(R.id.whatsappButton);
        whatsapp.performClick();
        assertReport("WHATSAPP");
        assertEquals("Instala WhatsApp", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(installed);
        whatsapp.performClick();
        assertReport("WHATSAPP");
        assertEquals("https://wa.me/56900000000", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.resumePhoneCallButton).performClick();
        assertReport("LLAMADA");
        Intent redial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, redial.getAction());
        assertEquals("tel:123", redial.getDataString());
        assertTrue(screen.isFinishing());
        // the resumed call is not held back again
        assertEquals("123", call("123"));
    }

    private HomeActivity register() {
        app.exec("SmartDial", "setMsisdn", "[\"" + MSISDN + "\"]");
        app.exec("SmartDial", "startSmartDial", "[]");
        Intent start = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), start.getComponent().getClassName());
        HomeActivity home = decided(Robolectric.buildActivity(HomeActivity.class, start).setup().get());
        shadowOf(app.activity).clearNextStartedActivities(); // the permission request
        return home;
    }

    // HomeActivity finds its next step off the UI thread: wait until it asks or finishes
    private static HomeActivity decided(HomeActivity home) {
        for (int i = 0; i < 1200 && !home.isFinishing() && shadowOf(home).getLastRequestedPermission() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return home;
    }

    private PhoneCallActivity detect() {
        register();
        shadowOf(app.activity.getApplication()).grantPermissions(PERMISSIONS);
        assertNull(call("123"));
        Intent shown = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(PhoneCallActivity.class, shown).setup().get();
    }

    // An outgoing call as the system broadcasts it; returns the number the call goes on with (null: held back)
    private String call(String number) {
        String[] dialed = {"(no result)"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.activity.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialed[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        return dialed[0];
    }

    private void assertReport(String code) throws InterruptedException {
        Map<String, String> report = backend.nextReport(5000);
        assertEquals("BOTON", report.get("action"));
        assertEquals(code, report.get("code"));
        assertEquals(MSISDN, report.get("msisdn"));
    }
}
