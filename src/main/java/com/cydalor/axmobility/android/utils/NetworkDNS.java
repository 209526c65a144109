package com.cydalor.axmobility.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.Inet4Address;
import java.net.InetAddress;

public class NetworkDNS {

  /**
   * Only the default network is inspected, and the first IPv4 DNS server found is returned. Null
   * is returned when there is no default network, no link properties, or no IPv4 server.
   */
  static String getDefaultNameserver(final Context context) {
    final ConnectivityManager connectivityManager =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    final android.net.Network network = connectivityManager.getActiveNetwork();
    if (network == null)
      return null;
    final LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
    if (linkProperties == null)
      return null;
    for (InetAddress ip : linkProperties.getDnsServers()) {
      if (ip instanceof Inet4Address) {
        return ip.getHostAddress();
      }
    }
    return null;
  }
}
