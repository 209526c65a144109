/*
 * Reads telephony identifiers and device properties and returns each one as a String?, through
 * extension functions on Context. The three permission helpers require the FEATURE_TELEPHONY
 * hardware feature as well as a granted runtime permission, and the gated getters check them
 * before calling the manager. A failed gate returns "RE03". A getter returns "RE04" or "RE02"
 * instead of calling the manager when the platform level or a feature rules the call out. Any
 * Exception thrown while reading becomes null. Booleans and ints are returned through toString, so
 * as "true", "false" or digits, and each call fetches the manager again, with no shared state.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi

/**
 * On a device without FEATURE_TELEPHONY this returns false even when the permission is granted,
 * and the && skips the permission lookup. Every getter gated on READ_PHONE_STATE then answers
 * "RE03" on such a device.
 */
fun Context.isReadPhoneStatePermissionGranted(): Boolean {
    val checkTelephony = this.packageManager.hasSystemFeature(
        PackageManager.FEATURE_TELEPHONY
    )

    return checkTelephony && this.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)
}

/**
 * Uses the same feature-then-permission rule as the READ_PHONE_STATE helper. getLine1Number and
 * isTtyModeSupported combine it with other checks.
 */
fun Context.isReadSmsPermissionGranted(): Boolean {
    val checkTelephony = this.packageManager.hasSystemFeature(
        PackageManager.FEATURE_TELEPHONY
    )

    return checkTelephony && this.isPermissionGranted(Manifest.permission.READ_SMS)
}

/**
 * READ_PHONE_NUMBERS is only defined from API 26, which is why this helper and getLine1Number
 * carry the O annotation, so callers must check the level first.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Context.isReadPhoneNumberPermissionGranted(): Boolean {
    val checkTelephony = this.packageManager.hasSystemFeature(
        PackageManager.FEATURE_TELEPHONY
    )

    return checkTelephony && this.isPermissionGranted(Manifest.permission.READ_PHONE_NUMBERS)
}

/**
 * FEATURE_TELEPHONY_RADIO_ACCESS exists only from API 33. Below that the flag stays false, so
 * isNetworkRoaming returns "RE02" on every older device whatever radio it has.
 */
fun Context.isReadyTelephonyRadioAccess():Boolean {
    var readyTelephonyRadioAccess = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        readyTelephonyRadioAccess =
            this.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_RADIO_ACCESS)
    }
    return readyTelephonyRadioAccess
}

//READ_PHONE_STATE; IMEI on GSM phones, MEID otherwise
@SuppressLint("HardwareIds")
@Suppress("DEPRECATION")
fun Context.getDeviceID(): String? {
    // The permission gate runs first. Below Q, phoneType picks the identifier: PHONE_TYPE_GSM
    // reads imei and any other type, such as CDMA, reads meid. From Q on it returns "RE04" without
    // touching the manager.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (getTelephonyManager(this).phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    getTelephonyManager(this).imei
                } else {
                    getTelephonyManager(this).meid
                }
            } else {
                "RE04"
            }
        } catch (e: Exception) {
            null
        }
    }
}

//READ_PHONE_STATE
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
fun Context.getSubscriberId(): String? {
    // subscriberId is read only below Q. From Q on the result is "RE04", and any exception from
    // the read gives null.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getTelephonyManager(this).subscriberId
            } else {
                "RE04"
            }
        } catch (e:Exception) { null }
    }
}

@SuppressLint("HardwareIds")
@Suppress("DEPRECATION")
fun Context.getImei(): String? {
    // Follows the same gate and Q cutoff as getDeviceID, but always reads imei whatever the phone
    // type.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getTelephonyManager(this).imei
            } else {
                "RE04"
            }
        } catch (e: Exception) { null }
    }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds")
@Suppress("DEPRECATION")
fun Context.getGroupIdLevel1(): String? {
    // The cutoff here is inclusive at S_V2, API 32, unlike the Q cutoffs above. So groupIdLevel1
    // is read through API 32 and "RE04" is returned from API 33 on.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                getTelephonyManager(this).groupIdLevel1
            } else {
                "RE04"
            }
        } catch (e: Exception) { null }
    }
}

//READ_PHONE_STATE + READ_SMS + READ_PHONE_NUMBERS
@SuppressLint("HardwareIds")
@RequiresApi(Build.VERSION_CODES.O)
fun Context.getLine1Number(): String? {
    // All three permission checks must pass, and any single failure yields "RE03". Each check also
    // requires FEATURE_TELEPHONY, so a device without it never reaches line1Number.
    return if (!(isReadPhoneStatePermissionGranted() && isReadSmsPermissionGranted() && isReadPhoneNumberPermissionGranted())) {
        "RE03"
    } else {
        try {
            getTelephonyManager(this).line1Number
        } catch (e: Exception) { null }
    }
}

//GET UrlUAProf Mms
@SuppressLint("HardwareIds")
fun Context.getMmsUAProfUrl(): String? {
    // No permission gate applies here. The value is returned as the manager gives it, and an
    // exception turns into null.
    return try {
        getTelephonyManager(this).mmsUAProfUrl
    } catch (e: Exception) { null }
}

//GET Mms User Agent
fun Context.getMmsUserAgent(): String? {
    return try {
        getTelephonyManager(this).mmsUserAgent
    } catch (e: Exception) { null }
}

//get Network Country
@SuppressLint("HardwareIds")
fun Context.getNetworkCountryIso(): String? {
    // Not gated by any permission; a thrown exception is the only path to null.
    return try {
        getTelephonyManager(this).networkCountryIso
    } catch (e: Exception) { null }

}

//get Network Operator
@SuppressLint("HardwareIds")
fun Context.getNetworkOperator(): String? {
    return try {
        getTelephonyManager(this).networkOperator
    } catch (e: Exception) { null }
}

//get Network Operator Name
@SuppressLint("HardwareIds")
fun Context.getNetworkOperatorName(): String? {
    return try {
        getTelephonyManager(this).networkOperatorName
    } catch (e: Exception) { null }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds")
@RequiresApi(Build.VERSION_CODES.M)
fun Context.getNetworkType(): String? {
    // networkType is an int turned into its decimal text, for example 13 becomes "13", so callers
    // must parse it back to compare.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            getTelephonyManager(this).networkType.toString()
        } catch (e: Exception) { null }
    }
}

//Get Count Phone
fun Context.getPhoneCount(): String? {
    // phoneCount is read with no permission check and returned as digits, for example 2 becomes
    // "2".
    return try {
        getTelephonyManager(this).phoneCount.toString()
    } catch (e: Exception) { null }
}

//Get Phone Type
fun Context.getPhoneType(): String? {
    // phoneType is an int returned as text. getDeviceID compares this same value against
    // PHONE_TYPE_GSM.
    return try {
        getTelephonyManager(this).phoneType.toString()
    } catch (e: Exception) { null }
}

//Get Sim Country
fun Context.getSimCountryIso(): String? {
    return try {
        getTelephonyManager(this).simCountryIso
    } catch (e: Exception) { null }
}

fun Context.getSimOperator(): String? {
    return try {
        getTelephonyManager(this).simOperator
    } catch (e: Exception) { null }
}

fun Context.getSimOperatorName(): String? {
    return try {
        getTelephonyManager(this).simOperatorName
    } catch (e: Exception) { null }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds", "MissingPermission")
fun Context.getSimSerialNumber(): String? {
    // Gated by READ_PHONE_STATE. simSerialNumber is queried only below Q, and from Q on the
    // function returns without calling the manager.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getTelephonyManager(this).simSerialNumber
            } else {
                ""
            }
        } catch (e: Exception) { null }
    }
}

/**
 * simState is an int returned as text, with no permission gate.
 */
fun Context.getSimState(): String? {
    return try {
        getTelephonyManager(this).simState.toString()
    } catch (e: Exception) { null }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds")
fun Context.getVoiceMailAlphaTag(): String? {
    // The permission gate comes before the try, so a missing permission gives "RE03" rather than
    // null.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            getTelephonyManager(this).voiceMailAlphaTag
        } catch (e: Exception) { null }
    }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds")
fun Context.getVoiceMailNumber(): String? {
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            getTelephonyManager(this).voiceMailNumber
        } catch (e: Exception) { null }
    }
}

/**
 * Returns "true" or "false" from hasIccCard, or null if the call throws.
 */
fun Context.hasIccCard(): String? {
    return try {
        getTelephonyManager(this).hasIccCard().toString()
    } catch (e: Exception) { null }
}

fun Context.isHearingAidCompatibilitySupported(): String? {
    return try {
        getTelephonyManager(this).isHearingAidCompatibilitySupported.toString()
    } catch (e: Exception) { null }

}

/**
 * The feature lookup sits inside the try too, so a failure there also yields null. The result is
 * "RE02" whenever the radio-access feature is absent or the API level is below 33.
 */
fun Context.isNetworkRoaming(): String? {
    return try {
        if (isReadyTelephonyRadioAccess()) {
            getTelephonyManager(this).isNetworkRoaming.toString()
        } else {
            "RE02"
        }
    } catch (e: Exception) { null }
}

fun Context.isSmsCapable(): String? {
    return try {
        getTelephonyManager(this).isSmsCapable.toString()
    } catch (e: Exception) { null }
}

//From P on, TTY support is read from the TelecomManager
@SuppressLint("HardwareIds")
@Suppress("DEPRECATION")
fun Context.isTtyModeSupported(): String? {
    // From P on, TTY support is read from getTelecomManager and needs both the READ_SMS and
    // READ_PHONE_STATE checks to pass. If either fails the function returns "RE02", not the "RE03"
    // that other permission gates use. Below P the TelephonyManager property is read with no
    // permission check.
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isReadSmsPermissionGranted() && isReadPhoneStatePermissionGranted()) {
                getTelecomManager(this).isTtySupported.toString()
            } else {
                "RE02"
            }
        } else {
            getTelephonyManager(this).isTtyModeSupported.toString()
        }
    } catch (e: Exception) { null }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds")
fun Context.isVoiceCapable(): String? {
    // isVoiceCapable is only called after the READ_PHONE_STATE gate passes, and its boolean comes
    // back as "true" or "false".
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            getTelephonyManager(this).isVoiceCapable.toString()
        } catch (e: Exception) { null }
    }
}

//READ_PHONE_STATE
@SuppressLint("HardwareIds")
fun Context.isWorldPhone(): String? {
    // Uses the same READ_PHONE_STATE gate and boolean-as-text result as isVoiceCapable.
    return if (!isReadPhoneStatePermissionGranted()) {
        "RE03"
    } else {
        try {
            getTelephonyManager(this).isWorldPhone.toString()
        } catch (e: Exception) { null }
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.P)
fun Context.getSimCarrierId(): String? {
    // The when tests the level at run time. Below P the result is "RE02", the permission gate runs
    // only on P and above, and the carrier id int becomes digits.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).simCarrierId.toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.P)
fun Context.getSimCarrierIdName(): String? {
    // Applies the same level test and gate as getSimCarrierId, returning the carrier name through
    // toString.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).simCarrierIdName.toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.getManufacturerCode(): String? {
    // The Q check comes before the permission gate, so on older devices the result is "RE02" even
    // without the permission.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).manufacturerCode.toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.getSimSpecificCarrierId(): String? {
    // Applies the Q level check and then the READ_PHONE_STATE gate, and returns the specific
    // carrier id as digits.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).simSpecificCarrierId.toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.getSimSpecificCarrierIdName(): String? {
    // Uses the same ordering as getSimSpecificCarrierId: "RE02" below Q, "RE03" without the
    // permission, otherwise the name as text.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).simSpecificCarrierIdName.toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.getMultiSimSupported(): String? {
    // isMultiSimSupported returns an int, not a boolean, so the result is its decimal text.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).isMultiSimSupported().toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}

//READ_PHONE_STATE
@RequiresApi(Build.VERSION_CODES.R)
fun Context.getSubscriptionId(): String? {
    // This is the only getter whose cutoff is R, API 30, and it returns "RE02" below that level.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            if (!isReadPhoneStatePermissionGranted()) {
                "RE03"
            } else {
                try {
                    getTelephonyManager(this).subscriptionId.toString()
                } catch (e: Exception) { null }
            }
        }
        else -> "RE02"
    }
}
