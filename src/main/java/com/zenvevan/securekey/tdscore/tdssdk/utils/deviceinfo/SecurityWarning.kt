/*
 * Detects rooting, emulators and an attached debugger, turning each result into a warning code or
 * the "NULL" sentinel that fillWarnings removes. getSW01Value combines three root probes. SW02 and
 * SW05 return false unconditionally, so their codes are never produced.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.os.Build
import android.os.Debug

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

internal fun checkRootMethod1(): Boolean {
    // Flags builds whose tags include test-keys, meaning the build was not signed with release
    // keys.
    return Build.TAGS != null && Build.TAGS.contains("test-keys")
}

internal fun checkRootMethod2(): Boolean {
    return listOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su").any { File(it).exists() }
}

/**
 * Runs which su and treats any line of output as a hit. A failed exec or read returns false, and
 * finally destroys the process in every case.
 */
internal fun checkRootMethod3(): Boolean {
    var process: Process? = null
    return try {
        process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
        BufferedReader(InputStreamReader(process!!.inputStream)).readLine() != null
    } catch (e: Exception) {
        false
    } finally {
        process?.destroy()
    }
}

fun getSW01Value(): Boolean {
    // The check short-circuits, so the process is spawned only when both the tag check and the
    // file check come back false.
    return checkRootMethod1() || checkRootMethod2() || checkRootMethod3()
}

fun getSW03Value(): Boolean {
    // && binds tighter than ||, so the BRAND and DEVICE prefixes must both start with generic to
    // count as one term.
    return Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MODEL.contains("google_sdk")
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith(
        "generic")
            || "google_sdk" == Build.PRODUCT
}

fun getSW04Value(): Boolean {
    return Debug.isDebuggerConnected()
}

fun getSW01(): String {
    return if(getSW01Value()) "SW01" else "NULL"
}
fun getSW02(): String {
    return if(getSW02Value()) "SW02" else "NULL"
}
fun getSW03(): String {
    return if(getSW03Value()) "SW03" else "NULL"
}
fun getSW04(): String {
    return if(getSW04Value()) "SW04" else "NULL"
}
fun getSW05(): String {
    return if(getSW05Value()) "SW05" else "NULL"
}

fun getSW02Value(): Boolean {
    return false
}

fun getSW05Value(): Boolean {
    return false
}

// The warnings as ThreeDS2Service.getWarnings reports them: each check's value and its message.
@get:JvmName("sw01Value") val SW01Value get() = getSW01Value()
/**
 * These custom getters rerun their check on every read. JvmName gives Java callers names such as
 * sw02Value().
 */
@get:JvmName("sw02Value") val SW02Value get() = getSW02Value()
@get:JvmName("sw03Value") val SW03Value get() = getSW03Value()
@get:JvmName("sw04Value") val SW04Value get() = getSW04Value()
@get:JvmName("sw05Value") val SW05Value get() = getSW05Value()
/**
 * These constants hold message text. The codes returned by getSWxx are separate string literals.
 */
const val SW01 = "The device is jailbroken."
const val SW02 = "The integrity of the SDK has been tampered."
const val SW03 = "An emulator is being used to run the App."
const val SW04 = "A debugger is attached to the App."
const val SW05 = "The OS or the OS version is not supported."
