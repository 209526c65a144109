package com.cydalor.axmobility.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's WiFi: state, current connection, scan results and saved profiles.
 */
public class Wifi {

    private static WifiManager getWifiManager(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            throw new RuntimeException(Constants.NO_WIFI_MANAGER);
        }
        return wifiManager;
    }

    public static boolean isEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (nc == null) {
            throw new RuntimeException(Constants.NO_NETWORK_AVAILABLE);
        }
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static int getRssi(Context context) {
        return getWifiManager(context).getConnectionInfo().getRssi();
    }

    /**
     * The network the device is connected to; details a scan reported for it are used when present.
     */
    public static WifiEntry getCurrentWiFi(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        for (ScanResult sr : scanResults(wifiManager)) {
            if (sr.BSSID != null && sr.BSSID.equals(info.getBSSID())) {
                return toEntry(sr.SSID, sr.BSSID, sr.frequency, info.getRssi(), sr.capabilities, sr.channelWidth);
            }
        }
        return toEntry(Utils.removeDoubleQuotes(info.getSSID()), info.getBSSID(), info.getFrequency(),
                info.getRssi(), "", ScanResult.CHANNEL_WIDTH_20MHZ);
    }

    public static List<WifiEntry> getNeighbors(Context context) {
        List<WifiEntry> entries = new ArrayList<>();
        for (ScanResult sr : scanResults(getWifiManager(context))) {
            entries.add(toEntry(sr.SSID, sr.BSSID, sr.frequency, sr.level, sr.capabilities, sr.channelWidth));
        }
        return entries;
    }

    private static List<ScanResult> scanResults(WifiManager wifiManager) {
        List<ScanResult> results = wifiManager.getScanResults();
        return results != null ? results : new ArrayList<>();
    }

    private static WifiEntry toEntry(String ssid, String bssid, int frequency, int rssi, String capabilities, int width) {
        String caps = capabilities == null ? "" : capabilities;
        String security = caps.contains("WPA2") || caps.contains("RSN") ? Constants.WIFI_NETWORK_SECMODE_WPA2
                : caps.contains("WPA") ? Constants.WIFI_NETWORK_SECMODE_WPA
                : caps.contains("WEP") ? Constants.WIFI_NETWORK_SECMODE_WEP
                : Constants.WIFI_NETWORK_SECMODE_NONE;
        String encryption = caps.contains("CCMP") ? Constants.WIFI_NETWORK_ENCMODE_AES
                : caps.contains("TKIP") ? Constants.WIFI_NETWORK_ENCMODE_TKIP
                : Constants.WIFI_NETWORK_ENCMODE_NONE;
        String channelWidth;
        switch (width) {
            case ScanResult.CHANNEL_WIDTH_20MHZ: channelWidth = Constants.WIFI_CHANNEL_WIDTH_20; break;
            case ScanResult.CHANNEL_WIDTH_40MHZ: channelWidth = Constants.WIFI_CHANNEL_WIDTH_40; break;
            case ScanResult.CHANNEL_WIDTH_80MHZ: channelWidth = Constants.WIFI_CHANNEL_WIDTH_80; break;
            case ScanResult.CHANNEL_WIDTH_160MHZ: channelWidth = Constants.WIFI_CHANNEL_WIDTH_160; break;
            default: channelWidth = Constants.WIFI_CHANNEL_WIDTH_NONE;
        }
        String mode = frequency <= 0 ? Constants.WIFI_NETWORK_MODE_NONE
                : frequency >= 5000 ? Constants.WIFI_NETWORK_MODE_A : Constants.WIFI_NETWORK_MODE_G;
        return new WifiEntry(ssid, bssid, toChannel(frequency), rssi, security, encryption, channelWidth, mode);
    }

    private static int toChannel(int frequency) {
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency < 2484) {
            return (frequency - 2407) / 5;
        }
        return frequency >= 5000 ? (frequency - 5000) / 5 : 0;
    }

    /**
     * Signal quality from 1 (excellent) to 5 (poor); 0 when the RSSI is not a reading.
     */
    public static int RSSIToSignalQuality(int rssi) {
        if (rssi >= 0 || rssi <= -127) {
            return Constants.SIGNAL_QUALITY_UNKNOWN;
        }
        if (rssi >= -50) {
            return Constants.SIGNAL_QUALITY_EXCELLENT;
        }
        if (rssi >= -60) {
            return Constants.SIGNAL_QUALITY_VERY_GOOD;
        }
        if (rssi >= -70) {
            return Constants.SIGNAL_QUALITY_GOOD;
        }
        return rssi >= -80 ? Constants.SIGNAL_QUALITY_FAIR : Constants.SIGNAL_QUALITY_POOR;
    }

    /**
     * Saves a profile for the network; an empty passphrase makes an open one.
     */
    public static boolean addProfile(Context context, String ssid, String pass) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = Utils.addDoubleQuotes(ssid);
        if (pass == null || pass.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = Utils.addDoubleQuotes(pass);
        }
        return getWifiManager(context).addNetwork(config) != -1;
    }

    public static boolean removeProfile(Context context, String quotedSsid) {
        WifiManager wifiManager = getWifiManager(context);
        WifiConfiguration config = findProfile(wifiManager, quotedSsid);
        return config != null && wifiManager.removeNetwork(config.networkId);
    }

    public static boolean connectTo(WifiManager wifiManager, String quotedSsid) {
        WifiConfiguration config = findProfile(wifiManager, quotedSsid);
        return config != null && wifiManager.enableNetwork(config.networkId, true) && wifiManager.reconnect();
    }

    private static WifiConfiguration findProfile(WifiManager wifiManager, String quotedSsid) {
        List<WifiConfiguration> profiles = wifiManager.getConfiguredNetworks();
        if (profiles != null) {
            for (WifiConfiguration config : profiles) {
                if (quotedSsid.equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }
}
