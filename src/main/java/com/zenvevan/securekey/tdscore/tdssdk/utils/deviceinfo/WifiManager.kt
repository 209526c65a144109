/*
 * Reads Wi-Fi connection details and adapter capability flags as strings for device-info
 * collection, and every function follows the same pattern. Each function first checks the
 * ACCESS_WIFI_STATE permission and returns "RE03" when it is missing. It then asks
 * getWifiManager(this) for the value inside a try block that turns any exception into null.
 * Functions gated on an API level return "RE02" on the unsupported side of that check. Results
 * passed through toString turn a missing manager into the text "null", while the mac address,
 * BSSID and SSID readers return a real null.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.Manifest
import android.content.Context
import android.os.Build

// Verify if the permission to read the WIFI state from WIFI manager is granted
fun Context.isAccessWifiStatePermissionGranted(): Boolean = isPermissionGranted(
    Manifest.permission.ACCESS_WIFI_STATE
)

// Returns the mac address of the device
fun Context.getMacAddress(): String? {
    // The permission check comes before any manager access, so a denied permission yields "RE03"
    // rather than null and stays distinct from a failed lookup.
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            // A null manager or a null connectionInfo ends the safe-call chain and returns null
            // without throwing.
            getWifiManager(this)?.connectionInfo?.macAddress
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.getBSSID(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.connectionInfo?.bssid
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.getSSID(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.connectionInfo?.ssid
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.getNetworkId(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            // networkId is an Int, so toString always produces text: an id of 3 gives "3", and a
            // null manager gives "null", not a Kotlin null.
            getWifiManager(this)?.connectionInfo?.networkId.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.is5GHzBandSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            // The Boolean flag becomes "true" or "false", or "null" when the manager is null, and
            // the same holds for each capability reader below.
            getWifiManager(this)?.is5GHzBandSupported.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.isDeviceToApRttSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.isDeviceToApRttSupported.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.isEnhancedPowerReportingSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.isEnhancedPowerReportingSupported.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.isP2pSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.isP2pSupported.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.isPreferredNetworkOffloadSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.isPreferredNetworkOffloadSupported.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.isScanAlwaysAvailable(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            // On API 29 (Q) and above this returns "RE02" without querying the manager, so the
            // flag is read only on older levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                "RE02"
            } else {
                getWifiManager(this)?.isScanAlwaysAvailable.toString()
            }
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.isTdlsSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            getWifiManager(this)?.isTdlsSupported.toString()
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.is6GhzBandSupported(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            // The gate runs the opposite way here: the 6 GHz flag is read only on API 30 (R) and
            // above, and earlier levels get "RE02".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWifiManager(this)?.is6GHzBandSupported.toString()
            } else {
                "RE02"
            }
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.getPasspointFqdn(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // When no Passpoint network is connected, the FQDN can be null, and toString then
                // turns it into the text "null".
                getWifiManager(this)?.connectionInfo?.passpointFqdn.toString()
            } else {
                "RE02"
            }
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}

fun Context.getPasspointProviderFriendlyName(): String? {
    if (isAccessWifiStatePermissionGranted()) {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWifiManager(this)?.connectionInfo?.passpointProviderFriendlyName.toString()
            } else {
                "RE02"
            }
        } catch (exception: Exception) {
            null
        }
    }
    return "RE03"
}
