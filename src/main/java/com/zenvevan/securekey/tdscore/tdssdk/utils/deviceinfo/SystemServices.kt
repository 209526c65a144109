package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.WindowManager

/**
 * The system services and the permission check that the device-data collectors read.
 */
internal fun Context.isPermissionGranted(permission: String) =
    checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

internal fun getTelephonyManager(context: Context) =
    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

internal fun getTelecomManager(context: Context) =
    context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

internal fun getWifiManager(context: Context) =
    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

internal fun Context.getWindowManager() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

internal fun Context.getLocationManager() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

internal fun Context.getBluetoothManager() = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
