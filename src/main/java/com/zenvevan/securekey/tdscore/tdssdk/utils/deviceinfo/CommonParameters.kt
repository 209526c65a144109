/*
 * Collects platform, OS, locale, time zone, advertising id, screen size, IP address, location and
 * timestamp values, mostly as strings. Each function is computed on its own call, with no shared
 * state. Failures are turned into short status codes ("RE01" to "RE04") or null instead of being
 * thrown. The location functions need both the fine and the coarse location permission.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.util.DisplayMetrics

import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal fun Context.isLocationPermissionGranted() = isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
internal fun Context.isCoarseLocationPermissionGranted() = isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

internal fun getPlatform() = "Android"

/**
 * For example, manufacturer "Maker" and model "A1" give "Maker||A1".
 */
internal fun getDeviceModel() = "${Build.MANUFACTURER}||${Build.MODEL}"

// Takes the VERSION_CODES field name at index SDK_INT + 1
internal fun getOSName(): String? =
    try {
        "${Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT + 1].name}"
    } catch (e: Exception) {
        // Any failure gives null, for example an index past the end of the fields array.
        null
    }

internal fun getOSVersion() = Build.VERSION.SDK_INT.toString()

/**
 * For example, the default locale "en_US" becomes "en-US".
 */
internal fun getLocaleCurrent() = "${Locale.getDefault()}".replace("_", "-")

internal fun getTimeZone(): String {
    // rawOffset is in milliseconds and ignores daylight saving. For example, +5:30 is 19800000 ms,
    // which becomes 19800 s and then "330" minutes; integer division drops any leftover seconds.
    return TimeZone.getDefault().rawOffset
            .div(1000)
            .div(60).toString()
}


internal fun Context.getAdvertisingId(): String {
    try {

        // Resolved by reflection, so Play Services is not a compile-time dependency
        val advertisingInfoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")

        // The method is picked by name only; its parameter types are not checked.
        val methodAdvertisingInfo = advertisingInfoClass.methods.firstOrNull {
            it.name == "getAdvertisingIdInfo"
        } ?: return "RE04"

        // The method is invoked statically, with a null receiver and this Context as its only
        // argument.
        val advertisingInfo = methodAdvertisingInfo.invoke(null, this)

        val methodGetId = advertisingInfo!!.javaClass.methods.firstOrNull { it.name == "getId" }
            ?: return "RE04"

        val id = methodGetId.invoke(advertisingInfo)
        return id?.toString() ?: "RE04"
    } catch (e: Exception) {
        // Reflection wraps the thrown exception in InvocationTargetException, so the real type is
        // matched by name in e.cause. A missing Play Services class has no cause, so its text is
        // "null" and the result is "RE02".
        return when {
            "${e.cause}".contains("IOException") ||
                    "${e.cause}".contains("GooglePlayServicesRepairableException") -> "RE01"
            "${e.cause}".contains("GooglePlayServicesNotAvailableException") -> "RE04"
            else -> "RE02"
        }
    }
}


internal fun Context.getScreenResolution(): String {
    val displayMetrics = DisplayMetrics()

    getWindowManager().defaultDisplay.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels

    // For example, 1080 by 2400 pixels gives "1080x2400".
    return "${width}x${height}"
}

internal fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // The prefix check is case-sensitive. A model that already starts with the manufacturer name
    // is returned alone, with its first letter capitalized.
    return if (model!!.startsWith(manufacturer))
        model.capitalize()
    else
        "${manufacturer.capitalize()} $model"
}

internal fun getIPAddress(): String? {
    try {
        val en = NetworkInterface.getNetworkInterfaces()
        while (en.hasMoreElements()) {
            val inet = en.nextElement().inetAddresses
            while (inet.hasMoreElements()) {
                val address = inet.nextElement()
                // The first non-loopback address found is returned, and it may be IPv4 or IPv6
                // depending on enumeration order.
                if (!address.isLoopbackAddress) {
                    return address.hostAddress
                }
            }
        }
        // "RE02" means no non-loopback address was found; an exception gives null instead.
        return "RE02"
    } catch (e: Exception) {
        return null
    }
}

@SuppressLint("MissingPermission")
internal fun Context.getLatitude(): String? {
    return if (isLocationPermissionGranted() && isCoarseLocationPermissionGranted()) {
        // Only the last fix from the GPS provider is used, and none is requested, so the result is
        // null when there is no cached fix. getLatitude and getLongitude each read the location
        // separately, so two calls may use different fixes.
        val location = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER)
        location?.latitude?.toString()
    } else "RE03"
}

@SuppressLint("MissingPermission")
internal fun Context.getLongitude(): String? {
    return if (isLocationPermissionGranted() && isCoarseLocationPermissionGranted()) {
        val location = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER)
        location?.longitude?.toString()
    } else "RE03"
}

internal fun Context.getCurrentDate(): String? {
    val date = Calendar.getInstance().time
    // The result is 14 digits, year to seconds, in 24-hour form, using the default time zone.
    val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
    return dateFormat.format(date).toString()
}
