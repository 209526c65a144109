package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.jni.JNI;
import com.cydalor.axmobility.jni.Core;
import com.cydalor.axmobility.type.TR69Event;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the ACS writes goes through the write hooks: checked first, then acted on. */
@RunWith(RobolectricTestRunner.class)
public class HookWriteTest {

    private static final String DIAGNOSTIC = "Device.WiFi.NeighboringWiFiDiagnostic.";

    @After
    public void tearDown() throws Exception {
        AxTest.reset();
    }

    @Test
    public void neighbouringDiagnosticScansAndReports() throws Exception {
        Application app = (Application) AxTest.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanResult neighbour = new ScanResult();
        neighbour.SSID = "neighbour";
        neighbour.BSSID = "66:77:88:99:aa:bb";
        neighbour.frequency = 2437;
        neighbour.level = -70;
        neighbour.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(neighbour));
        AxTest.startBehindKey(AxSettings.Builder());

        Datamodel.set(DIAGNOSTIC + "DiagnosticsState", "Requested");
        assertEquals("Completed", Datamodel.get(DIAGNOSTIC + "DiagnosticsState"));
        assertEquals("neighbour", Datamodel.get(DIAGNOSTIC + "Result.1.SSID"));
        assertEquals(6, Datamodel.get(DIAGNOSTIC + "Result.1.Channel"));
        assertEquals("WPA2", Datamodel.get(DIAGNOSTIC + "Result.1.SecurityModeEnabled"));
        assertEquals("AES", Datamodel.get(DIAGNOSTIC + "Result.1.EncryptionMode"));
        assertTrue(Core.events().contains(TR69Event.DIAGNOSTICS_COMPLETE));

        // the check phase lets only "Requested" be written
        try {
            Datamodel.set(DIAGNOSTIC + "DiagnosticsState", "None");
            fail("a refused value was written");
        } catch (AxException expected) {
            assertEquals("Completed", Datamodel.get(DIAGNOSTIC + "DiagnosticsState"));
        }
        // a later scan that finds no one keeps none of the earlier neighbours
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of());
        Datamodel.set(DIAGNOSTIC + "DiagnosticsState", "Requested");
        assertEquals(0, Datamodel.get(DIAGNOSTIC + "ResultNumberOfEntries"));
    }

    @Test
    public void periodicInformIntervalIsSavedToTheSettings() throws Exception {
        Context context = AxTest.startBehindKey(AxSettings.Builder().withPeriodic(600));
        Datamodel.set("Device.ManagementServer.PeriodicInformInterval", 1200);
        assertEquals(1200, AxSettings.getPeriodicInterval(context));
        assertEquals(1200, AxSettings.restore(context).getPeriodic());
        // a value change with nothing stored applies nothing
        com.cydalor.axmobility.android.cpe.Datamodel.updateDatamodel(com.cydalor.axmobility.android.cpe.Datamodel.values());
        assertEquals(1200, AxSettings.getPeriodicInterval(context));
    }

    @Test
    public void wifiProfileIsAddedAndRemoved() throws Exception {
        Context context = AxTest.startBehindKey(AxSettings.Builder());
        WifiManager wifi = context.getSystemService(WifiManager.class);
        // the ACS adds an SSID and an access point on it with a passphrase and enables both, then
        // deletes the SSID
        Datamodel.getNextInstance(Datamodel.getObjectInstance("Device.WiFi.SSID."));
        Map<String, Object> spv = new LinkedHashMap<>();
        spv.put("Device.WiFi.SSID.1.SSID", "office");
        spv.put("Device.WiFi.SSID.1.Enable", true);
        spv.put("Device.WiFi.AccessPoint.1.SSIDReference", "Device.WiFi.SSID.1");
        spv.put("Device.WiFi.AccessPoint.1.Security.KeyPassphrase", "office-pass");
        spv.put("Device.WiFi.AccessPoint.1.Enable", true);
        assertEquals(0, Core.set(spv));
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals("\"office\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals("\"office-pass\"", wifi.getConfiguredNetworks().get(0).preSharedKey);

        assertEquals(0, Core.deleteObject("Device.WiFi.SSID.1."));
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void enabledSsidWithoutAccessPointIsAdded() throws Exception {
        Context context = AxTest.startBehindKey(AxSettings.Builder());
        // the ACS adds an SSID and enables it before any access point refers to it
        Datamodel.getNextInstance(Datamodel.getObjectInstance("Device.WiFi.SSID."));
        assertEquals(0, Core.set(Map.of("Device.WiFi.SSID.1.SSID", "guest", "Device.WiFi.SSID.1.Enable", true)));
        assertEquals("\"guest\"", context.getSystemService(WifiManager.class).getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void packageInstallAndMessageActionsPostNotifications() throws Exception {
        Context context = AxTest.startBehindKey(AxSettings.Builder());
        JNI.set_context(context); // as during a cycle
        File apk = new File(context.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        String packages = "Device.DeviceInfo.X_CYDALOR-COM_FileSystem.PackageManager.";
        assertEquals(0, Core.set(Map.of(packages + "Action", "Install", packages + "Package", apk.getPath())));
        String notification = "Device.DeviceInfo.X_CYDALOR-COM_Notification.";
        assertEquals(0, Core.set(Map.of(notification + "Action", "message", notification + "Message", "Hello")));

        List<String> texts = new ArrayList<>();
        for (Notification posted : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add(posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT));
        }
        texts.sort(null);
        assertEquals(List.of("Install package: Click here to install package", "message: Hello"), texts);
    }
}
