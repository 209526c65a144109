/*
 * Reads byte and packet counters from TrafficStats, split into mobile and Wi-Fi, and returns the
 * set that matches the current WAN mode. Wi-Fi figures are derived as totals minus mobile figures.
 * The public getters choose a side by asking Mobile.getTechnology for the WAN mode on each call.
 * An instance additionally records all eight counters once, when it is constructed.
 */
package com.cydalor.axmobility.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.cydalor.axmobility.android.telephony.Mobile;

import java.util.Objects;

public final class NetworkTraffic {

  /**
   * Field initializers snapshot the counters at construction time; nothing in the class refreshes
   * them afterwards.
   */
  private long mobileTxBytes = NetworkTraffic.getMobileTxBytes();
  private long mobileTxPackets = NetworkTraffic.getMobileTxPackets();
  private long mobileRxBytes = NetworkTraffic.getMobileRxBytes();
  private long mobileRxPackets = NetworkTraffic.getMobileRxPackets();
  private long wifiTxBytes = NetworkTraffic.getWifiTxBytes();
  private long wifiTxPackets = NetworkTraffic.getWifiTxPackets();
  private long wifiRxBytes = NetworkTraffic.getWifiRxBytes();
  private long wifiRxPackets = NetworkTraffic.getWifiRxPackets();

  private static long getMobileTxBytes() {
    return TrafficStats.getMobileTxBytes();
  }

  private static long getMobileTxPackets() {
    return TrafficStats.getMobileTxPackets();
  }

  private static long getMobileRxBytes() {
    return TrafficStats.getMobileRxBytes();
  }

  private static long getMobileRxPackets() {
    return TrafficStats.getMobileRxPackets();
  }

  private static long getWifiTxBytes() {
    // Everything not counted as mobile lands here, e.g. 10,000 total and 4,000 mobile bytes gives
    // 6,000 Wi-Fi bytes.
    return TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
  }

  private static long getWifiTxPackets() {
    return TrafficStats.getTotalTxPackets() - TrafficStats.getMobileTxPackets();
  }

  private static long getWifiRxBytes() {
    return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
  }

  private static long getWifiRxPackets() {
    return TrafficStats.getTotalRxPackets() - TrafficStats.getMobileRxPackets();
  }

  NetworkTraffic() {
  }

  public static long getTxBytes(final Context context) {
    // Any mode other than "WiFi", including the "n/a" returned when a service is missing, selects
    // the mobile counters.
    return getWanMode(context).equals(Constants.WANMODE_WIFI) ? getWifiTxBytes() : getMobileTxBytes();
  }

  public static long getRxBytes(final Context context) {
    return getWanMode(context).equals(Constants.WANMODE_WIFI) ? getWifiRxBytes() : getMobileRxBytes();
  }

  public static long getTxPackets(final Context context) {
    return getWanMode(context).equals(Constants.WANMODE_WIFI) ? getWifiTxPackets() : getMobileTxPackets();
  }

  public static long getRxPackets(final Context context) {
    return getWanMode(context).equals(Constants.WANMODE_WIFI) ? getWifiRxPackets() : getMobileRxPackets();
  }

  /**
   * Returns "n/a" when either system service is missing. Otherwise it returns the first element of
   * the pair from Mobile.getTechnology; if that pair is null, requireNonNull throws
   * NullPointerException.
   */
  private static String getWanMode(final Context context) {
    final TelephonyManager telephonyManager =
        (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null)
      return Constants.NOT_AVAILABLE;

    final ConnectivityManager connectivityManager =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null)
      return Constants.NOT_AVAILABLE;

    return Objects.requireNonNull(Mobile.getTechnology(telephonyManager, connectivityManager)).first;
  }
}
