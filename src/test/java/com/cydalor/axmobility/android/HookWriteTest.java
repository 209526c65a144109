package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.jni.Core;
import com.cydalor.axmobility.type.TR69Event;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
    }

    @Test
    public void periodicInformIntervalIsSavedToTheSettings() throws Exception {
        Context context = AxTest.startBehindKey(AxSettings.Builder().withPeriodic(600));
        Datamodel.set("Device.ManagementServer.PeriodicInformInterval", 1200);
        assertEquals(1200, AxSettings.getPeriodicInterval(context));
        assertEquals(1200, AxSettings.restore(context).getPeriodic());
    }
}
