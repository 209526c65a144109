/*
 * Collects device, network, build and settings values into a map keyed by parameter code, then
 * splits them into reported values and reason codes for a device-information payload.
 * getAllDeviceData calls one getter per key and stores whatever it returns, null included.
 * generateDeviceParameters runs fillWarnings first, then the collection, and sorts each entry into
 * C or E before wrapping both maps with the warning list in DeviceParameters.
 * generateDeviceParametersString serializes that object with Gson, so every getter and check runs
 * again on each call; nothing is cached between calls.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import androidx.annotation.RequiresApi

import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.google.gson.Gson

/**
 * The API level requirement makes lint insist that callers run on M or higher. The suppressions
 * only silence lint warnings inside this body and grant no permission at run time.
 */
@RequiresApi(Build.VERSION_CODES.M)
@SuppressLint("MissingPermission", "HardwareIds")
fun Context.getAllDeviceData(sdkTransactionID: String): HashMap<String, Any?> {
    // Each key is a fixed string, and each getter's result is stored as is, null included.
    // Deciding what counts as a real value or a reason code happens later, in
    // generateDeviceParameters. Writing the same key twice would keep only the last value.
    val deviceParameterList = HashMap<String, Any?>()

    deviceParameterList["C001"] = getPlatform()
    deviceParameterList["C002"] = getDeviceModel()
    deviceParameterList["C003"] = getOSName()
    deviceParameterList["C004"] = getOSVersion()
    deviceParameterList["C005"] = getLocaleCurrent()
    deviceParameterList["C006"] = getTimeZone()
    deviceParameterList["C008"] = getScreenResolution()
    deviceParameterList["C009"] = getDeviceName()

    deviceParameterList["C010"] = getIPAddress()

    deviceParameterList["C011"] = getLatitude()
    deviceParameterList["C012"] = getLongitude()
    // Read through applicationContext, so the package name is the same whether the receiver is an
    // Activity or the Application.
    deviceParameterList["C013"] = applicationContext.packageName
    // These three are read from TDSConfiguration at call time, so later changes to it are not
    // reflected in a map already built. A null or empty value ends up as RE04 in E.
    deviceParameterList["C014"] = TDSConfiguration.sdkAppId
    deviceParameterList["C015"] = TDSConfiguration.sdkVersion
    deviceParameterList["C016"] = TDSConfiguration.sdkReferenceNumber
    deviceParameterList["C017"] = getCurrentDate()
    // The caller's transaction ID is stored verbatim; an empty string becomes RE04 in E rather
    // than a C entry.
    deviceParameterList["C018"] = sdkTransactionID

    // The A-prefixed keys follow in groups: telephony, Wi-Fi and Bluetooth, Build fields,
    // Build.VERSION fields, system settings, package manager, display and storage, and finally
    // carrier and hardware identifiers.
    deviceParameterList["A001"] = getDeviceID()
    deviceParameterList["A002"] = getSubscriberId()
    deviceParameterList["A003"] = getImei()
    deviceParameterList["A004"] = getGroupIdLevel1()
    deviceParameterList["A005"] = getLine1Number()
    deviceParameterList["A006"] = getMmsUAProfUrl()
    deviceParameterList["A007"] = getMmsUserAgent()
    deviceParameterList["A008"] = getNetworkCountryIso()
    deviceParameterList["A009"] = getNetworkOperator()
    deviceParameterList["A010"] = getNetworkOperatorName()
    deviceParameterList["A011"] = getNetworkType()
    deviceParameterList["A012"] = getPhoneCount()
    deviceParameterList["A013"] = getPhoneType()
    deviceParameterList["A014"] = getSimCountryIso()
    deviceParameterList["A015"] = getSimOperator()
    deviceParameterList["A016"] = getSimOperatorName()
    deviceParameterList["A017"] = getSimSerialNumber()
    deviceParameterList["A018"] = getSimState()
    deviceParameterList["A019"] = getVoiceMailAlphaTag()
    deviceParameterList["A020"] = getVoiceMailNumber()
    deviceParameterList["A021"] = hasIccCard()
    deviceParameterList["A022"] = isHearingAidCompatibilitySupported()
    deviceParameterList["A023"] = isNetworkRoaming()
    deviceParameterList["A024"] = isSmsCapable()
    deviceParameterList["A025"] = isTtyModeSupported()
    deviceParameterList["A026"] = isVoiceCapable()
    deviceParameterList["A027"] = isWorldPhone()

    deviceParameterList["A028"] = getMacAddress()
    deviceParameterList["A029"] = getBSSID()
    deviceParameterList["A030"] = getSSID()
    deviceParameterList["A031"] = getNetworkId()
    deviceParameterList["A032"] = is5GHzBandSupported()
    deviceParameterList["A033"] = isDeviceToApRttSupported()
    deviceParameterList["A034"] = isEnhancedPowerReportingSupported()
    deviceParameterList["A035"] = isP2pSupported()
    deviceParameterList["A036"] = isPreferredNetworkOffloadSupported()
    deviceParameterList["A037"] = isScanAlwaysAvailable()
    deviceParameterList["A038"] = isTdlsSupported()
    deviceParameterList["A039"] = getAddress()
    deviceParameterList["A040"] = getBondedDevices()
    deviceParameterList["A041"] = isEnabled()

    deviceParameterList["A042"] = getBoard()
    deviceParameterList["A043"] = getBootLoader()
    deviceParameterList["A044"] = getBrand()
    deviceParameterList["A045"] = getDevice()
    deviceParameterList["A046"] = getBuildDisplay()
    deviceParameterList["A047"] = getFingerPrint()
    deviceParameterList["A048"] = getHardware()
    deviceParameterList["A049"] = getId()
    deviceParameterList["A050"] = getManufacturer()
    deviceParameterList["A051"] = getProduct()
    deviceParameterList["A052"] = getRadio()
    deviceParameterList["A053"] = getSerial()
    deviceParameterList["A054"] = getSupported32BitAbis()
    deviceParameterList["A055"] = getSupported64BitAbis()
    deviceParameterList["A056"] = getTags()
    deviceParameterList["A057"] = getTime()
    deviceParameterList["A058"] = getType()
    deviceParameterList["A059"] = getUser()

    deviceParameterList["A060"] = getCodeName()
    deviceParameterList["A061"] = getIncremental()
    deviceParameterList["A062"] = getPreviewSDKInt()
    deviceParameterList["A063"] = getSDKInt()
    deviceParameterList["A064"] = getSecurityPatch()

    deviceParameterList["A065"] = getAccessibilityDisplayInversionEnabled()
    deviceParameterList["A066"] = getAccessibilityEnabled()
    deviceParameterList["A067"] = getAccessibilitySpeakPassword()
    deviceParameterList["A068"] = getAllowedGeolocationOrigins()
    deviceParameterList["A069"] = getAndroidId()
    deviceParameterList["A070"] = getDataRoaming()
    deviceParameterList["A071"] = getDefaultInputMethod()
    deviceParameterList["A072"] = getDeviceProvisioned()
    deviceParameterList["A073"] = getEnabledAccesibilityServices()
    deviceParameterList["A074"] = getEnabledInputMethods()
    deviceParameterList["A075"] = getInputMethodSelectorVisibility()
    deviceParameterList["A076"] = getInstallNonMarketApps()
    deviceParameterList["A077"] = getLocationMode()
    deviceParameterList["A078"] = getSkipFirstUseHints()
    deviceParameterList["A079"] = getSysPropSettingVersion()
    deviceParameterList["A080"] = getTTSDefaultPitch()
    deviceParameterList["A081"] = getTTSDefaultRate()
    deviceParameterList["A082"] = getTTSDefaultSynth()
    deviceParameterList["A083"] = getTTSEnabledPlugins()
    deviceParameterList["A084"] = getADBEnabled()
    deviceParameterList["A085"] = getAirplaneModeRadios()
    deviceParameterList["A086"] = getAlwaysFinishActivities()
    deviceParameterList["A087"] = getAnimatorDurationScale()
    deviceParameterList["A088"] = getAutoTime()
    deviceParameterList["A089"] = getAutoTimeZone()
    deviceParameterList["A090"] = getDevelopmentSettingsEnabled()
    deviceParameterList["A091"] = getHttpProxy()
    deviceParameterList["A092"] = getNetworkPreference()
    deviceParameterList["A093"] = getStayOnWhilePluggedIn()
    deviceParameterList["A094"] = getTransitionAnimationScale()
    deviceParameterList["A095"] = getUsbMassStorageEnabled()
    deviceParameterList["A096"] = getUseGoogleMail()
    deviceParameterList["A097"] = getWaitForDebugger()
    deviceParameterList["A098"] = getWifiNetworksAvailableNotificationOn()
    deviceParameterList["A099"] = getAccelerometerRotation()
    deviceParameterList["A100"] = getBluetoothDiscoverability()
    deviceParameterList["A101"] = getBluetoothDiscoverabilityTimeOut()
    deviceParameterList["A102"] = getDateFormat()
    deviceParameterList["A103"] = getDTMFToneTypeWhenDialing()
    deviceParameterList["A104"] = getDTMFToneWhenDialing()
    deviceParameterList["A105"] = getEndButtonBehavior()
    deviceParameterList["A106"] = getFontScale()
    deviceParameterList["A107"] = getHapticFeedbackEnabled()
    deviceParameterList["A108"] = getModeRingerStreamsAffected()
    deviceParameterList["A109"] = getNotificationSound()
    deviceParameterList["A110"] = getMuteStreamsAffected()
    deviceParameterList["A111"] = getRingtone()
    deviceParameterList["A112"] = getScreenBrightness()
    deviceParameterList["A113"] = getScreenBrightnessMode()
    deviceParameterList["A114"] = getScreenOffTimeOut()
    deviceParameterList["A115"] = getSoundEffectsEnabled()
    deviceParameterList["A116"] = getTextAutoCaps()
    deviceParameterList["A117"] = getTextAutoPunctuate()
    deviceParameterList["A118"] = getTextAutoReplace()
    deviceParameterList["A119"] = getTextShowPassword()
    deviceParameterList["A120"] = getTime1224()
    deviceParameterList["A121"] = getUserRotation()
    deviceParameterList["A122"] = getVibrateOn()
    deviceParameterList["A123"] = getVibrateWhenRinging()
    deviceParameterList["A124"] = getIsSafeMode()
    deviceParameterList["A125"] = getInstalledApplications()
    deviceParameterList["A126"] = getInstallerPackageName()
    deviceParameterList["A127"] = getSystemAvailableFeature()
    deviceParameterList["A128"] = getSystemSharedLibraryNames()
    deviceParameterList["A129"] = getExternalStorageState()
    deviceParameterList["A130"] = getAvailableLocales()
    deviceParameterList["A131"] = getDisplayMetrics()
    deviceParameterList["A132"] = getDisplayMetricsDpi()
    deviceParameterList["A133"] = getScaleDensity()
    deviceParameterList["A134"] = getXDPI()
    deviceParameterList["A135"] = getYDPI()
    deviceParameterList["A136"] = getTotalBytes()
    // Unlike its neighbours, this value comes straight from the WebSettings platform call, so
    // whatever string the platform returns is stored with no local getter in between.
    deviceParameterList["A137"] = WebSettings.getDefaultUserAgent(this)
    deviceParameterList["A138"] = getSimCarrierId()
    deviceParameterList["A139"] = getSimCarrierIdName()
    deviceParameterList["A140"] = getManufacturerCode()
    deviceParameterList["A141"] = getSimSpecificCarrierId()
    deviceParameterList["A142"] = getSimSpecificCarrierIdName()
    deviceParameterList["A143"] = getMultiSimSupported()
    deviceParameterList["A145"] = getSubscriptionId()
    deviceParameterList["A146"] = is6GhzBandSupported()
    deviceParameterList["A147"] = getPasspointFqdn()
    deviceParameterList["A148"] = getPasspointProviderFriendlyName()
    deviceParameterList["A149"] = getBondedDevicesAlias()
    deviceParameterList["A150"] = isRttCallingModeEnabled()
    deviceParameterList["A151"] = isSecureFrpModeEnabled()
    deviceParameterList["A152"] = isApplyRampingRingerEnabled()
    deviceParameterList["A153"] = getSku()
    deviceParameterList["A154"] = getSocManufacturer()
    deviceParameterList["A155"] = getSocModel()

    // A new HashMap is built on every call, so callers may change it freely. Its iteration order
    // does not follow the insertion order above.
    return deviceParameterList
}

/**
 * Returns the codes of the checks that fired, in SW01 to SW05 order. Each getSWxx yields its code
 * or the "NULL" sentinel, and removeAll drops every sentinel. With root and a debugger detected
 * the list is [SW01, SW04]; with nothing detected it is empty.
 */
fun fillWarnings(): List<String> {
    val warnings = mutableListOf(getSW01(), getSW02(), getSW03(), getSW04(), getSW05())
    warnings.removeAll(listOf("NULL"))
    return warnings
}

/**
 * Builds the payload so that C holds real values and E holds reason codes, both keyed by the same
 * parameter codes. Each key from getAllDeviceData lands in exactly one of the two maps.
 */
fun Context.generateDeviceParameters(sdkTransactionID: String): DeviceParameters {
    val C = HashMap<String, Any?>()
    val E = HashMap<String, Any?>()

    // Warnings are computed before the device data is collected; the two are independent reads of
    // the device.
    val sw = fillWarnings()

    val deviceParameterList = getAllDeviceData(sdkTransactionID)

    // Reason codes and missing values go to E, everything else to C
    deviceParameterList.map { item ->
        when (item.value) {
            "RE01", "RE02", "RE03" -> {
                // A getter that already returned RE01, RE02 or RE03 keeps that code unchanged. For
                // example, "RE02" returned for C010 gives E["C010"] = "RE02".
                E[item.key] = item.value
            }
            // when compares with equals, so only null or an empty String lands here. A Boolean
            // false, a zero number or an empty collection does not match and goes to C.
            null, "" -> {
                E[item.key] = "RE04"
            }
            else -> {
                // Any other value, of any type, is reported as is under its original key.
                C[item.key] = item.value
            }
        }
    }

    // The first argument is the fixed literal "1.6", not a value read from the device.
    return DeviceParameters("1.6", C, E, sw)
}

/**
 * Creates a new Gson per call and returns the JSON of a freshly generated DeviceParameters.
 * Property names follow that class's field names unless it annotates them otherwise.
 */
fun Context.generateDeviceParametersString(sdkTransactionID: String): String {
    val payloadGson = Gson()
    return payloadGson.toJson(generateDeviceParameters(sdkTransactionID))
}
