package com.zenvevan.securekey.tdscore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.zenvevan.securekey.tdsclient.model.TDSEnvironment;
import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.DeviceRenderOptions;

import java.util.Arrays;
import java.util.UUID;

/**
 * Global settings of the SDK, read both as fields and through getters. The brand values are set
 * from the configuration service for each transaction.
 */
public class TDSConfiguration {

    /**
     * Base URL of the SecureKey requestor, configuration and 3DS server services; it ends in "/".
     * The setting points at this machine (the stand-in server) for runs here.
     */
    public static String secureKeySeverURL = "http://127.0.0.1:8093/";
    public static boolean printLog = false;
    public static String keyAppConfig = "securekey-android";
    public static String sdkVersion = "1.0.0";
    public static String sdkAppId = "";
    public static String sdkReferenceNumber = "";
    public static String encryptMethod = "";
    public static String directoryServerId = "";
    public static String keyForEncrypt = "";
    public static String kidID = null;
    public static Bitmap psIMG = null;
    public static TDSEnvironment environment = TDSEnvironment.DEVELOPMENT;
    public static DeviceRenderOptions deviceRenderOptions =
            new DeviceRenderOptions("03", Arrays.asList("01", "02", "03", "04", "05"));

    /**
     * The environment is kept; every environment uses the base URL setting above, since the
     * hosts of the real environments are not in this code.
     */
    public static void setEnvironment(TDSEnvironment environment) {
        TDSConfiguration.environment = environment;
    }

    /**
     * Reads the SDK app ID kept in the app's preferences, making and storing a new one on first
     * use.
     */
    public static void synchronizeSdkAppID(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("securekey", Context.MODE_PRIVATE);
        String id = preferences.getString("sdkAppId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("sdkAppId", id).apply();
        }
        sdkAppId = id;
    }

    public static String getSecureKeySeverURL() { return secureKeySeverURL; }
    public static boolean getPrintLog() { return printLog; }
    public static String getSdkVersion() { return sdkVersion; }
    public static String getSdkAppId() { return sdkAppId; }
    public static String getSdkReferenceNumber() { return sdkReferenceNumber; }
    public static void setSdkReferenceNumber(String value) { sdkReferenceNumber = value; }
    public static void setEncryptMethod(String value) { encryptMethod = value; }
    public static void setDirectoryServerId(String value) { directoryServerId = value; }
    public static String getKeyForEncrypt() { return keyForEncrypt; }
    public static void setKeyForEncrypt(String value) { keyForEncrypt = value; }
    public static String getKidID() { return kidID; }
    public static void setKidID(String value) { kidID = value; }
    public static void setPsIMG(Bitmap value) { psIMG = value; }
}
