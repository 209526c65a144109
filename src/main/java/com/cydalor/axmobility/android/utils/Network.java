/*
 * Asks ConnectivityManager whether a network is up and which interface name the active network
 * uses, falling back to UNKNOWN when none matches.
 */
package com.cydalor.axmobility.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;

public class Network {

  public static boolean isInternetAvailable(final Context context) {
    final ConnectivityManager connectivityManager =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    // A connecting network counts as available, so true can come back before the link carries
    // traffic.
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }

  public static String getActiveNetworkInterface(final Context context) {
    final ConnectivityManager connectivityManager =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    android.net.Network activeNetwork = connectivityManager.getActiveNetwork();
    if (activeNetwork != null) {
      LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
      return linkProperties.getInterfaceName();
    }
    // Fallback when getActiveNetwork gives null: scan every network and pick the one whose
    // NetworkInfo text equals the active one's.
    NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (currentNetworkInfo != null) {
      for (android.net.Network network : connectivityManager.getAllNetworks()) {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
        if (networkInfo.toString().equals(currentNetworkInfo.toString())) {
          LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
          return linkProperties.getInterfaceName();
        }
      }
    }
    // Reached when neither lookup finds a network, so callers receive the string "unknown" rather
    // than null.
    return Constants.UNKNOWN;
  }
}
