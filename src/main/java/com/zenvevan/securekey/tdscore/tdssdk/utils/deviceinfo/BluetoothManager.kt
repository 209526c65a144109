/*
 * Reads facts about the Bluetooth adapter: the local address, the addresses and aliases of paired
 * devices, whether it is enabled, and its scan mode. Each fact is returned as a string or a string
 * array. Every function first checks BLUETOOTH_CONNECT through isBluetoothPermissionGranted and
 * returns "RE03" if that permission is missing. getBondedDevicesAlias checks the API level before
 * this and returns "RE02" below API 30. Exceptions from the adapter become null, or an empty
 * string for discoverability.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build

internal fun Context.isBluetoothPermissionGranted() =
    isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)

@SuppressLint("MissingPermission", "HardwareIds")
internal fun Context.getAddress(): String? {
    return if (isBluetoothPermissionGranted())
        try {
            // A device without a Bluetooth adapter makes this expression null rather than
            // throwing.
            getBluetoothManager().adapter?.address
        } catch (e: Exception) {
            null
        }
    else "RE03"
}

@SuppressLint("MissingPermission")
internal fun Context.getBondedDevices(): Any? {
    return if (isBluetoothPermissionGranted())
        try {
            // The return type is Any? because the result is either an array of device addresses or
            // a status string.
            getBluetoothManager().adapter?.bondedDevices?.map { it.address }?.toTypedArray()
        } catch (e: Exception) {
            null
        }
    else "RE03"
}

@SuppressLint("MissingPermission", "HardwareIds")
internal fun Context.isEnabled(): String? {
    return if (isBluetoothPermissionGranted())
        try {
            getBluetoothManager().adapter?.isEnabled?.toString()
        } catch (e: Exception) {
            null
        }
    else "RE03"
}

@SuppressLint("MissingPermission")
internal fun Context._getBluetoothDiscoverability(): String? {
    return if (isBluetoothPermissionGranted())
        try {
            // The adapter is read without a null check, so any failure, including a missing
            // adapter, lands in the catch block and yields "".
            when (getBluetoothManager().adapter.scanMode) {
                BluetoothAdapter.SCAN_MODE_CONNECTABLE -> "1"
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE -> "2"
                else -> "0"
            }
        } catch (e: Exception) {
            ""
        }
    else "RE03"
}

@SuppressLint("MissingPermission")
internal fun Context.getBondedDevicesAlias(): Any? {
    // BluetoothDevice.alias exists only from API 30 (R), so older devices get "RE02" before the
    // permission is even checked.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        return "RE02"
    if (!isBluetoothPermissionGranted())
        return "RE03"

    return try {
        // A null alias still becomes the text "null" through Kotlin's Any?.toString().
        getBluetoothManager().adapter?.bondedDevices?.map { it.alias.toString() }?.toTypedArray()
    } catch (e: Exception) {
        null
    }
}
