package com.cydalor.axmobility.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;

public class NetworkDNS {

  /**
   * Only the default network (the first network in the list before API 23) is inspected, and the first IPv4 DNS server found is
   * returned. Null is returned when there are no networks, no link properties, or no IPv4 server.
   */
  static String getDefaultNameserver(final Context context) {
    final ConnectivityManager connectivityManager =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    final android.net.Network[] networks = connectivityManager.getAllNetworks();
    if (networks == null || networks.length == 0)
      return null;
    final android.net.Network network = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ? connectivityManager.getActiveNetwork() : networks[0];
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
