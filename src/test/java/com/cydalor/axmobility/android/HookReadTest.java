package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.jni.JNI;
import com.cydalor.axmobility.android.utils.AdmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

/** What the ACS reads is filled by the read hooks from the device. */
@RunWith(RobolectricTestRunner.class)
public class HookReadTest {

    private static final String INFO = "Device.DeviceInfo.";

    @After
    public void tearDown() throws Exception {
        JNI.release_context();
        AxTest.reset();
    }

    @Test
    public void readHooksFillTheDatamodelFromTheDevice() throws Exception {
        Application app = (Application) AxTest.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("73001");
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("rmnet0");
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        WifiManager wm = app.getSystemService(WifiManager.class);
        wm.setWifiEnabled(true);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setRssi(-55);
        shadowOf(wm).setConnectionInfo(wifi);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        ComponentName admin = new ComponentName(app, AdmReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);

        Context context = AxTest.startBehindKey(AxSettings.Builder());
        JNI.set_context(context); // as during a cycle

        assertEquals(2, Datamodel.get(INFO + "X_CYDALOR-COM_Mobile.SimCardSlots"));
        assertEquals("rmnet0", Datamodel.get(INFO + "X_CYDALOR-COM_Mobile.ActiveNetworkInterfaceName"));
        assertEquals("4G", Datamodel.get(INFO + "X_CYDALOR-COM_Mobile.Network.1.WANMode"));
        assertEquals("LTE", Datamodel.get(INFO + "X_CYDALOR-COM_Mobile.Network.1.NetworkType"));
        assertEquals("73001", Datamodel.get(INFO + "X_CYDALOR-COM_Mobile.SimCard.1.Operator"));
        assertEquals("Enabled", Datamodel.get(INFO + "X_CYDALOR-COM_WiFi.Status"));
        assertEquals("home", Datamodel.get(INFO + "X_CYDALOR-COM_WiFi.SSID"));
        assertEquals(2, Datamodel.get(INFO + "X_CYDALOR-COM_WiFi.SignalQuality"));
        assertNotNull(Datamodel.get(INFO + "X_CYDALOR-COM_CPU.CPUUsage"));
        assertEquals(Environment.getDataDirectory().getAbsolutePath(),
                Datamodel.get(INFO + "X_CYDALOR-COM_FileSystem.Storage.1.Path"));
        assertNotNull(Datamodel.get(INFO + "X_CYDALOR-COM_DeviceInfo.MacAddress"));
        assertEquals("com.example.other", Datamodel.get(INFO + "X_CYDALOR-COM_FileSystem.PackageManager.InstalledPackage.1.Name"));
        assertEquals(true, Datamodel.get(INFO + "X_CYDALOR-COM_DeviceOwner.HasPrivileges"));
    }
}
