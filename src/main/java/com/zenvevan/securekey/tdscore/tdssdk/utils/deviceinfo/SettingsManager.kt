/*
 * Reads device, settings and display values and returns each one as a string, through its own
 * Context extension or top-level function. Most functions read one key of Settings.Secure,
 * Settings.Global or Settings.System through the context's ContentResolver. Integer flags become
 * "false" for 0 and "true" for any other value, while string settings pass through unchanged.
 * Exceptions inside each try block are caught and turned into null (getFontScale first tries a
 * second source), so callers must read null as "could not be read" and not as a stored value. Some
 * functions return the fixed code "RE02" instead of reading anything, either always or on API
 * levels outside a checked range; the functions share no state and can be called in any order.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.content.Context
import android.content.pm.FeatureInfo
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.text.format.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads the Secure flag with a default of 0, so a device that never stored the key reports "false"
 * rather than null.
 */
internal fun Context.getAccessibilityDisplayInversionEnabled(): String? {
    return try {
        val state = Settings.Secure.getInt(this.contentResolver, "accessibility_display_inversion_enabled", 0)
        if (state == 0) "false" else "true"
    } catch (e: Exception) { null }
}

/**
 * Uses the same 0/non-zero mapping as the inversion flag; e.g. a stored 1 gives "true" and a
 * missing key gives "false".
 */
internal fun Context.getAccessibilityEnabled(): String? {
    return try {
        val state = Settings.Secure.getInt(this.contentResolver, "accessibility_enabled", 0)
        if (state == 0) "false" else "true"
    } catch (e: Exception) { null }
}

/**
 * Returns the fixed "RE02" code without touching settings, so this function never yields null.
 */
internal fun Context.getAccessibilitySpeakPassword(): String? {
    return "RE02"
}

/**
 * Passes the raw Secure string through; an absent key gives null, which looks the same to callers
 * as a failed read.
 */
internal fun Context.getAllowedGeolocationOrigins(): String? {
    return try {
        Settings.Secure.getString(this.contentResolver, "allowed_geolocation_origins")
    } catch (e: Exception) { null }
}

/**
 * Returns the Secure android_id string exactly as stored; no formatting or hashing is applied
 * here.
 */
internal fun Context.getAndroidId(): String? {
    return try {
        Settings.Secure.getString(this.contentResolver, "android_id")
    }catch (e: Exception) { null }
}

/**
 * Reads the setting only up to API S_V2; on later levels it returns "RE02" without any read.
 */
internal fun Context.getDataRoaming(): String? {
    return try {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            val state = Settings.Global.getString(this.contentResolver, "data_roaming")
            // Compares the stored string, not an int, so only the exact text "0" maps to "false";
            // e.g. "1" gives "true".
            if (state == "0") "false" else "true"
        }else "RE02"
    } catch (e: Exception) { null }
}

internal fun Context.getDefaultInputMethod(): String? {
    return try {
        Settings.Secure.getString(this.contentResolver, "default_input_method")
    } catch (e: Exception) { null }
}

internal fun Context.getDeviceProvisioned(): String?{
    return try {
        // Also compares the Global string against "0", so any other stored text maps to "true".
        val state = Settings.Global.getString(this.contentResolver, "device_provisioned")
        if (state == "0") "false" else "true"
    } catch (e: Exception) { null }
}

internal fun Context.getEnabledAccesibilityServices(): String? {
    return try {
        val state =
            Settings.Secure.getString(this.contentResolver, "enabled_accessibility_services")

        // Keeps the Secure string only when it has non-whitespace content; an empty or blank
        // setting becomes null, the same as a missing one.
        state.takeIf { !it.isNullOrBlank() }

    }catch (e: Exception) { null }
}

/**
 * Reads only on API TIRAMISU and below; newer levels return null without a read, and callers
 * cannot tell that apart from a failure.
 */
internal fun Context.getEnabledInputMethods(): Array<String>? {
    return try{
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            // The raw setting is split at the colon separator, so each array element is one
            // input method id; a null setting throws and yields null.
            val state = Settings.Secure.getString(this.contentResolver, "enabled_input_methods")
            // A non-empty string gives one element per id, e.g. "ab:c" becomes
            // ["ab","c"].
            state.split(":").toTypedArray()
        }else null
    }catch (e: Exception) { null }
}
/**
 * Returns the raw integer as text, with 0 when the key is absent; e.g. a stored 2 gives "2", with
 * no true/false mapping.
 */
internal fun Context.getInputMethodSelectorVisibility(): String? {
    return try {
        val state = Settings.Secure.getInt(this.contentResolver, "input_method_selector_visibility", 0)
        state.toString()
    }catch (e: Exception) { null }
}

internal fun Context.getInstallNonMarketApps(): String?{
    return try{
        // Reports canRequestPackageInstalls for this app as "true" or "false"; any exception from
        // the call becomes null.
        this.packageManager.canRequestPackageInstalls().toString()
    } catch (e: Exception) { null }
}

/*If location mode is enabled on settings*/
internal fun Context.getLocationMode(): String? {
    // The result's shape depends on the API level: below P it is the numeric location_mode
    // (default 3 when absent), from P on it is "true" or "false" from the location manager, so
    // callers must accept both.
    return try{
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val state = Settings.Secure.getInt(this.contentResolver, "location_mode", 3)
            state.toString()
        }else{
            val locMan = this.getLocationManager();
            locMan.isLocationEnabled.toString()
        }
    }catch (e: Exception) { null }
}

internal fun Context.getSkipFirstUseHints(): String? {
    return try{
        val state = Settings.Secure.getInt(this.contentResolver, "skip_first_use_hints", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

/**
 * Top-level, needs no Context, and always returns "RE02".
 */
internal fun getSysPropSettingVersion(): String? {
    return "RE02"
}

internal fun Context.getTTSDefaultPitch(): String? {
    return try{
        // A default of 100 is used when the key is absent, so an unset device reports "100"; the
        // value is returned as raw integer text.
        val state = Settings.Secure.getInt(this.contentResolver, "tts_default_pitch", 100)
        state.toString()
    }catch (e: Exception) { null }
}

internal fun Context.getTTSDefaultRate(): String? {
    return try{
        // Same handling as the pitch with its own key; e.g. a stored 150 gives "150".
        val state = Settings.Secure.getInt(this.contentResolver, "tts_default_rate", 100)
        state.toString()
    }catch (e: Exception) { null }
}

internal fun Context.getTTSDefaultSynth(): String? {
    return try{
        Settings.Secure.getString(this.contentResolver, "tts_default_synth")
    }catch (e: Exception) { null }
}

internal fun Context.getTTSEnabledPlugins(): String? {
    return try{
        // An absent setting gives "NONE" instead of null, so null here only means the read threw.
        Settings.Secure.getString(this.contentResolver, "tts_enabled_plugins")?:"NONE"
    }catch (e: Exception) { null }
}

internal fun Context.getADBEnabled(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "adb_enabled", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getAirplaneModeRadios(): String? {
    return try {
        // Returns the Global string unparsed, whatever list or text it holds.
        Settings.Global.getString(this.contentResolver, "airplane_mode_radios")
    } catch (e: Exception) { null }
}

internal fun Context.getAlwaysFinishActivities(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "always_finish_activities", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getAnimatorDurationScale(): String? {
    return try {
        // getFloat without a default throws when the key is absent, so a missing setting yields
        // null here; a stored 1.0 gives "1.0" through Float.toString, unlike the "#.#" formatting
        // used for transition_animation_scale.
        val state = Settings.Global.getFloat(this.contentResolver, "animator_duration_scale")
        state.toString()
    }catch (e: Exception) { null }
}

internal fun Context.getAutoTime(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "auto_time", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getAutoTimeZone(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "auto_time_zone", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getDevelopmentSettingsEnabled(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "development_settings_enabled", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getHttpProxy(): String? {
    return try {
        val state = Settings.Global.getString(this.contentResolver, "http_proxy")
        // Prefers the Global http_proxy setting and returns it as stored whenever it has non-blank
        // text.
        if(!state.isNullOrBlank())return state

        // Falls back to the JVM proxy system properties; e.g. host h and port 80 give "h:80".
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")

        // Host and port must both be non-blank; a host with no port yields null rather than a
        // partial value.
        return if (!host.isNullOrBlank() && !port.isNullOrBlank()) {
            "$host:$port"
        } else {
            null
        }
    }catch (e: Exception) { null }
}

internal fun Context.getNetworkPreference(): String?{
    return try {
        Settings.Global.getString(this.contentResolver, "network_preference")
    } catch (e: Exception) { null }
}

internal fun Context.getStayOnWhilePluggedIn(): String? {
    return try {
        Settings.Global.getString(this.contentResolver, "stay_on_while_plugged_in")
    } catch (e: Exception) { null }
}

internal fun Context.getTransitionAnimationScale(): String? {
    return try {
        val state = Settings.Global.getFloat(this.contentResolver, "transition_animation_scale", 1.0f)
        // The "#.#" pattern keeps at most one fraction digit and drops a trailing zero, e.g. 1.0
        // gives "1" and 1.25 gives "1.2" under DecimalFormat's default half-even rounding; the
        // decimal separator follows the default locale.
        DecimalFormat("#.#").format(state).toString()
    }catch (e: Exception) { null }
}

internal fun Context.getUsbMassStorageEnabled(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "usb_mass_storage_enabled", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getUseGoogleMail(): String? {
    return try {
        // A missing key gives "false" instead of null; a stored value is returned as its text.
        Settings.Global.getString(this.contentResolver, "use_google_mail")?:"false"
    } catch (e: Exception) { null }
}

internal fun Context.getWaitForDebugger(): String? {
    return try {
        val state = Settings.Global.getInt(this.contentResolver, "wait_for_debugger", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getWifiNetworksAvailableNotificationOn(): String{
    // Declared non-null and always returns "RE02" with no settings read.
    return "RE02"
}

/*If auto sensor mode is enabled on settings*/
internal fun Context.getAccelerometerRotation(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "accelerometer_rotation", 0)
        // Auto-rotation follows the same mapping: default 0 gives "false", any other stored value
        // "true".
        if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getBluetoothDiscoverability(): String?{
    return try{
        // When the System key is absent (null), falls back to _getBluetoothDiscoverability; an
        // exception from either source becomes null.
        Settings.System.getString(this.contentResolver, "bluetooth_discoverability") ?: this._getBluetoothDiscoverability()
    }catch (e: Exception){ null }
}

internal fun Context.getBluetoothDiscoverabilityTimeOut(): String?{
    return try{
        Settings.System.getString(this.contentResolver, "bluetooth_discoverability_timeout")
    }catch (e: Exception){ null }
}

internal fun Context.getDateFormat(): String? {
    return try{
        val dateFormat = Settings.System.getString(this.contentResolver, "date_format")
        // A stored System date_format wins when it has non-blank text; otherwise the pattern is
        // derived from the locale's date order.
        if(!dateFormat.isNullOrBlank()) return dateFormat

        // Only the first field of the order decides the result; e.g. an order of d, M, y gives 'd'
        // and so "dd/mm/yyyy".
        val order = DateFormat.getDateFormatOrder(this)[0]
        when {
            order == 'y' -> "yyyy/mm/dd"
            order == 'm' || order == 'M' -> "mm/dd/yyyy"
            order == 'd' -> "dd/mm/yyyy"
            else -> {
                // Reached only when the first field matches none of the listed chars; if the cast
                // to SimpleDateFormat fails, the exception is caught and the result is null.
                val localeFormat = DateFormat.getDateFormat(this) as SimpleDateFormat
                localeFormat.toLocalizedPattern()
            }
        }

    }catch (e: Exception){ null }
}

internal fun Context.getDTMFToneTypeWhenDialing(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "dtmf_tone_type", 0)
        return if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getDTMFToneWhenDialing(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "dtmf_tone", 0)
        return if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getEndButtonBehavior(): String? {
    return try{
        // Returns the raw integer code, 0 for an absent key, without a boolean mapping.
        val state = Settings.System.getInt(this.contentResolver, "end_button_behavior", 0)
        state.toString()
    }catch (e: Exception){ null }
}

internal fun Context.getFontScale(): String? {
    return try {
        // getFloat without a default throws when the key is absent, which sends control to the
        // catch block below.
        val state = Settings.System.getFloat(this.contentResolver, "font_scale" )
        DecimalFormat("#.#").format(state).toString()
    }catch (e: Exception) {
        try {
            // Second source is the current configuration's font scale, formatted the same way, so
            // a missing setting still gives e.g. "1" for a scale of 1.0.
            val state = this.resources.configuration.fontScale
            DecimalFormat("#.#").format(state).toString()
        } catch (e: Exception) { null }
    }
}

internal fun Context.getHapticFeedbackEnabled(): String?{
    return try {
        val state = Settings.System.getInt(this.contentResolver, "haptic_feedback_enabled", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getModeRingerStreamsAffected(): String?{
    return try{
        Settings.System.getString(this.contentResolver, "mode_ringer_streams_affected")
    }catch (e: Exception){ null }
}

internal fun Context.getNotificationSound(): String?{
    return try {
        Settings.System.getString(this.contentResolver, "notification_sound")
    }catch (e: Exception){ null }
}

internal fun Context.getMuteStreamsAffected(): String?{
    return try {
        Settings.System.getString(this.contentResolver, "mute_streams_affected")
    }catch (e: Exception){ null }
}

internal fun Context.getRingtone(): String?{
    return try{
        Settings.System.getString(this.contentResolver, "ringtone")
    }catch (e: Exception){ null }
}

internal fun Context.getScreenBrightness(): String?{
    return try{
        // Read as a string, so the stored number is returned unconverted, or null when the key is
        // absent.
        Settings.System.getString(this.contentResolver, "screen_brightness")
    }catch (e: Exception){ null }
}

internal fun Context.getScreenBrightnessMode(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "screen_brightness_mode", 0)
        // Maps the integer mode so 0 becomes "false" and any other mode "true"; e.g. a stored 1
        // gives "true".
        return if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getScreenOffTimeOut(): String?{
    return try{
        Settings.System.getString(this.contentResolver, "screen_off_timeout")
    }catch (e: Exception){ null }
}

internal fun Context.getSoundEffectsEnabled(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "sound_effects_enabled", 0)
        return if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getTextAutoCaps(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "auto_caps", 0)
        return if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getTextAutoPunctuate(): String?{
    return try{
        val state = Settings.System.getInt(this.contentResolver, "auto_punctuate", 0)
        return if(state == 0) "false" else "true"
    }catch (e: Exception){ null }
}

internal fun Context.getTextAutoReplace(): String? {
    return try {
        val state = Settings.System.getInt(this.contentResolver, "auto_replace", 0)
        return if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getTextShowPassword(): String? {
    return try {
        val state = Settings.System.getInt(this.contentResolver, "show_password", 0)
        return if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getTime1224(): String? {
    return try{
        // Returns the stored text as is; an absent key gives null rather than a value derived from
        // the locale.
        Settings.System.getString(this.contentResolver, "time_12_24")
    }catch (e: Exception) { null }
}

internal fun Context.getUserRotation(): String? {
    return try{
        Settings.System.getString(this.contentResolver, "user_rotation")
    }catch (e: Exception) { null }
}

internal fun Context.getVibrateOn(): String? {
    return try {
        val state = Settings.System.getInt(this.contentResolver, "vibrate_on", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

internal fun Context.getVibrateWhenRinging(): String? {
    return try {
        val state = Settings.System.getInt(this.contentResolver, "vibrate_when_ringing", 0)
        if (state == 0) "false" else "true"
    }catch (e: Exception) { null }
}

/*If device is in SafeMode*/
internal fun Context.getIsSafeMode(): String?{
    return try{
        // Reports whether the device booted in safe mode as "true" or "false".
        this.packageManager.isSafeMode.toString()
    } catch (e: Exception) { null }
}

internal fun Context.getInstalledApplications(): Array<String>?{
    return try{
        // Flag 0 asks for no extra metadata; each element is the toString text of an
        // ApplicationInfo, and an empty list gives an empty array.
        val list = this.packageManager.getInstalledApplications(0)
        list.map { it.toString() }.toTypedArray()
    } catch (e: Exception) { null }
}

internal fun Context.getInstallerPackageName(): String?{
    return try {
        // Asks for the installer of this app's own package; a null from the call passes straight
        // through as the result.
        this.packageManager.getInstallerPackageName(this.packageName)
    } catch (e: Exception) {null}
}

internal fun Context.getSystemAvailableFeature(): String?{
    return try{
        val systemAvailableFeatures: Array<FeatureInfo> = this.packageManager.getSystemAvailableFeatures()
        // Returns only the count of features, e.g. three features give "3", not their names.
        systemAvailableFeatures.size.toString()
    } catch (e: Exception) { null }
}

internal fun Context.getSystemSharedLibraryNames(): String?{
    return try{
        val sharedLibraryNames = this.packageManager.getSystemSharedLibraryNames()
        sharedLibraryNames?.size.toString()
    } catch (e: Exception) { null }
}

internal fun getExternalStorageState(): String?{
    return try{
        // Top-level and needs no Context; returns the Environment state string directly.
        Environment.getExternalStorageState()
    } catch (e: Exception) { null }
}

internal fun getAvailableLocales(): String?{
    return try{
        // Returns the number of available locales as text, not the locales themselves.
        Locale.getAvailableLocales().size.toString()
    } catch (e: Exception) { null }
}

internal fun Context.getDisplayMetrics(): String?{
    return try{
        // Returns the density factor through Float.toString, e.g. 2.0 gives "2.0", unlike the
        // "#.#" formatted values in this file.
        this.resources.displayMetrics.density.toString()
    } catch (e: Exception) { null }
}

internal fun Context.getDisplayMetricsDpi(): String?{
    return try {
        // Returns the integer density in dots per inch, e.g. 320 gives "320".
        this.resources.displayMetrics.densityDpi.toString()
    } catch (e: Exception) { null }
}

internal fun Context.getScaleDensity(): String?{
    return try {
        // Float text of scaledDensity, which includes the user's font scale on top of the density.
        this.resources.displayMetrics.scaledDensity.toString()
    } catch (e: Exception) { null }
}

internal fun Context.getXDPI(): String?{
    return try{
        // Formats the horizontal dpi with at most one fraction digit, the same way as the
        // animation and font scales.
        DecimalFormat("#.#").format(this.resources.displayMetrics.xdpi).toString()
    } catch (e: Exception) { null }
}

internal fun Context.getYDPI(): String?{
    return try {
        // Vertical dpi, formatted like the horizontal value.
        DecimalFormat("#.#").format(this.resources.displayMetrics.ydpi).toString()
    }catch (e: Exception){ null }
}

internal fun getTotalBytes(): String?{
    return try {
        // Total bytes of the filesystem that holds the external storage directory, as a
        // whole-number string; a StatFs failure gives null.
        StatFs(Environment.getExternalStorageDirectory().path).totalBytes.toString()
    } catch (e: Exception) { null }
}

internal fun Context.isRttCallingModeEnabled(): String? {
    // The version check sits outside the try: below P it returns "RE02" with no read, and from P
    // on a failed read gives null.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            val state = Settings.Secure.getInt(this.contentResolver, "rtt_calling_mode", 0)
            if (state == 0) "false" else "true"
        } catch (e: Exception) { null }
    } else "RE02"
}

internal fun Context.isSecureFrpModeEnabled(): String? {
    // Same split as the RTT check but at API R, with the Secure flag defaulting to 0.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        try {
            val state = Settings.Secure.getInt(this.contentResolver, "secure_frp_mode", 0)
            if (state == 0) "false" else "true"
        } catch (e: Exception) { null }
    } else "RE02"
}

internal fun Context.isApplyRampingRingerEnabled(): String? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            // getInt without a default throws when the key is absent, so a missing setting gives
            // null here rather than "false".
            val state = Settings.Global.getInt(this.contentResolver, "apply_ramping_ringer")
            if (state == 0) "false" else "true"
        } catch (e: Exception) { null }
    } else "RE02"
}
