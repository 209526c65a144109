package com.cydalor.axmobility.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One WiFi network, as a scan or the current connection reports it, kept under the WIFIENTRY_ keys.
 */
public class WifiEntry implements com.cydalor.axmobility.type.WifiEntry {

    private final Map<String, Object> values = new HashMap<>();

    WifiEntry(String ssid, String bssid, int channel, int rssi, String security, String encryption,
              String channelWidth, String mode) {
        values.put(Constants.WIFIENTRY_SSID, ssid);
        values.put(Constants.WIFIENTRY_BSSID, bssid);
        values.put(Constants.WIFIENTRY_CHANNEL, channel);
        values.put(Constants.WIFIENTRY_RSSI, rssi);
        values.put(Constants.WIFIENTRY_SECURITY, security);
        values.put(Constants.WIFIENTRY_ENCRYPTION, encryption);
        values.put(Constants.WIFIENTRY_CHANNEL_WIDTH, channelWidth);
        values.put(Constants.WIFIENTRY_MODE, mode);
    }

    public String getSSID() { return (String) values.get(Constants.WIFIENTRY_SSID); }

    public String getBSSID() { return (String) values.get(Constants.WIFIENTRY_BSSID); }

    public int getChannel() { return (Integer) values.get(Constants.WIFIENTRY_CHANNEL); }

    public int getRSSI() { return (Integer) values.get(Constants.WIFIENTRY_RSSI); }

    public String getSecurity() { return (String) values.get(Constants.WIFIENTRY_SECURITY); }

    public String getEncryption() { return (String) values.get(Constants.WIFIENTRY_ENCRYPTION); }

    public String getChannelWidth() { return (String) values.get(Constants.WIFIENTRY_CHANNEL_WIDTH); }

    public String getMode() { return (String) values.get(Constants.WIFIENTRY_MODE); }

    @Override
    public String toString() { return values.toString(); }
}
