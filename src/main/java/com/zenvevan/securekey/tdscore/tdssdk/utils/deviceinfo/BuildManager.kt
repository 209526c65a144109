/*
 * Exposes android.os.Build and Build.VERSION fields as top-level functions. Most return the field
 * unchanged, while TIME, PREVIEW_SDK_INT and SDK_INT are converted to strings. The Context
 * functions are gated by READ_PHONE_STATE and return "RE03" without it. The SKU and SoC functions
 * also return "RE02" below API 31. getSerial returns an empty string from API 29 on.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

fun getBoard() = Build.BOARD
fun getBootLoader() = Build.BOOTLOADER
fun getBrand() = Build.BRAND
fun getDevice() = Build.DEVICE
fun getBuildDisplay() = Build.DISPLAY
fun getFingerPrint() = Build.FINGERPRINT
fun getHardware() = Build.HARDWARE
fun getId() = Build.ID
fun getManufacturer() = Build.MANUFACTURER
fun getProduct() = Build.PRODUCT
fun getRadio() = Build.getRadioVersion()

@SuppressLint("HardwareIds", "MissingPermission")
fun Context.getSerial(): String? {
    return if (isReadPhoneStatePermissionGranted())
        // Build.getSerial is called only below API 29 (Q); from Q on an empty string is returned
        // even when the permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            Build.getSerial()
        else ""
    else "RE03"
}

/**
 * The return type is Any so that the string array can be passed through untyped.
 */
fun getSupported32BitAbis(): Any = Build.SUPPORTED_32_BIT_ABIS
fun getSupported64BitAbis(): Any = Build.SUPPORTED_64_BIT_ABIS
fun getTags() = Build.TAGS
/**
 * Build.TIME is milliseconds since the Unix epoch, given here as decimal text.
 */
fun getTime() = Build.TIME.toString()
fun getType() = Build.TYPE
fun getUser() = Build.USER
fun getCodeName() = Build.VERSION.CODENAME
fun getIncremental() = Build.VERSION.INCREMENTAL
fun getPreviewSDKInt() = Build.VERSION.PREVIEW_SDK_INT.toString()
fun getSDKInt() = Build.VERSION.SDK_INT.toString()
fun getSecurityPatch() = Build.VERSION.SECURITY_PATCH

@SuppressLint("HardwareIds")
fun Context.getSku(): String? {
    // SKU, SOC_MANUFACTURER and SOC_MODEL were added in API 31 (S). The version is checked first,
    // so an older device returns "RE02" whether or not the permission is granted.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        if (isReadPhoneStatePermissionGranted())
            Build.SKU
        else "RE03"
    else "RE02"
}

fun Context.getSocManufacturer(): String? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        if (isReadPhoneStatePermissionGranted())
            Build.SOC_MANUFACTURER
        else "RE03"
    else "RE02"
}

fun Context.getSocModel(): String? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        if (isReadPhoneStatePermissionGranted())
            Build.SOC_MODEL
        else "RE03"
    else "RE02"
}
