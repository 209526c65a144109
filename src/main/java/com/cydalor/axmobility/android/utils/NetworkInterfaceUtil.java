package com.cydalor.axmobility.android.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Reads the hardware address of the device's WiFi interface.
 */
public class NetworkInterfaceUtil {

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!ni.getName().equalsIgnoreCase("wlan0") || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format(Locale.getDefault(), "%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e("com.cydalor.axmobility", "getMacAddress", e);
        }
        return Constants.NOT_AVAILABLE;
    }
}
