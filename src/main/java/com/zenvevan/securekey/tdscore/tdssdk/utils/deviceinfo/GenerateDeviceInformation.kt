package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import androidx.annotation.RequiresApi

import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.google.gson.Gson

/**
 * Requires API level 23 or above; some collectors read permission-guarded or hardware identifiers,
 * which is why those lint checks are suppressed here rather than in each collector.
 */
@RequiresApi(Build.VERSION_CODES.M)
@SuppressLint("MissingPermission", "HardwareIds")
fun Context.getAllDeviceData(sdkTransactionID: String): HashMap<String, Any?> {
    // Keys follow a fixed code scheme: C entries are common parameters and A entries are
    // platform-specific; a key must be unique, since a repeated key would overwrite the earlier
    // value.
    val deviceParameterList = HashMap<String, Any?>()

    deviceParameterList["C001"] = getPlatform()
    deviceParameterList["C002"] = getDeviceModel()
    deviceParameterList["C003"] = getOSName()
    deviceParameterList["C004"] = getOSVersion()
    deviceParameterList["C005"] = getLocaleCurrent()
    deviceParameterList["C006"] = getTimeZone()
    deviceParameterList["C008"] = getScreenResolution(this)
    deviceParameterList["C009"] = getDeviceName()

    deviceParameterList["C010"] = getIPAddress()

    deviceParameterList["C011"] = getLatitude(this)
    deviceParameterList["C012"] = getLongitude(this)
    deviceParameterList["C013"] = applicationContext.packageName
    deviceParameterList["C014"] = TDSConfiguration.sdkAppId
    deviceParameterList["C015"] = TDSConfiguration.sdkVersion
    deviceParameterList["C016"] = TDSConfiguration.sdkReferenceNumber
    deviceParameterList["C017"] = getCurrentDate(this)
    // The transaction id is stored as given; an empty id ends up as RE04 in E.
    deviceParameterList["C018"] = sdkTransactionID

    deviceParameterList["A001"] = getDeviceID(this)
    deviceParameterList["A002"] = getSubscriberId(this)
    deviceParameterList["A003"] = getImei(this)
    deviceParameterList["A004"] = getGroupIdLevel1(this)
    deviceParameterList["A005"] = getLine1Number(this)
    deviceParameterList["A006"] = getMmsUAProfUrl(this)
    deviceParameterList["A007"] = getMmsUserAgent(this)
    deviceParameterList["A008"] = getNetworkCountryIso(this)
    deviceParameterList["A009"] = getNetworkOperator(this)
    deviceParameterList["A010"] = getNetworkOperatorName(this)
    deviceParameterList["A011"] = getNetworkType(this)
    deviceParameterList["A012"] = getPhoneCount(this)
    deviceParameterList["A013"] = getPhoneType(this)
    deviceParameterList["A014"] = getSimCountryIso(this)
    deviceParameterList["A015"] = getSimOperator(this)
    deviceParameterList["A016"] = getSimOperatorName(this)
    deviceParameterList["A017"] = getSimSerialNumber(this)
    deviceParameterList["A018"] = getSimState(this)
    deviceParameterList["A019"] = getVoiceMailAlphaTag(this)
    deviceParameterList["A020"] = getVoiceMailNumber(this)
    deviceParameterList["A021"] = hasIccCard(this)
    deviceParameterList["A022"] = isHearingAidCompatibilitySupported(this)
    deviceParameterList["A023"] = isNetworkRoaming(this)
    deviceParameterList["A024"] = isSmsCapable(this)
    deviceParameterList["A025"] = isTtyModeSupported(this)
    deviceParameterList["A026"] = isVoiceCapable(this)
    deviceParameterList["A027"] = isWorldPhone(this)

    deviceParameterList["A028"] = getMacAddress(this)
    deviceParameterList["A029"] = getBSSID(this)
    deviceParameterList["A030"] = getSSID(this)
    deviceParameterList["A031"] = getNetworkId(this)
    deviceParameterList["A032"] = is5GHzBandSupported(this)
    deviceParameterList["A033"] = isDeviceToApRttSupported(this)
    deviceParameterList["A034"] = isEnhancedPowerReportingSupported(this)
    deviceParameterList["A035"] = isP2pSupported(this)
    deviceParameterList["A036"] = isPreferredNetworkOffloadSupported(this)
    deviceParameterList["A037"] = isScanAlwaysAvailable(this)
    deviceParameterList["A038"] = isTdlsSupported(this)
    deviceParameterList["A039"] = getAddress(this)
    deviceParameterList["A040"] = getBondedDevices(this)
    deviceParameterList["A041"] = isEnabled(this)

    deviceParameterList["A042"] = getBoard()
    deviceParameterList["A043"] = getBootLoader()
    deviceParameterList["A044"] = getBrand()
    deviceParameterList["A045"] = getDevice()
    deviceParameterList["A046"] = getDisplay2()
    deviceParameterList["A047"] = getFingerPrint()
    deviceParameterList["A048"] = getHardware()
    deviceParameterList["A049"] = getId()
    deviceParameterList["A050"] = getManufacturer()
    deviceParameterList["A051"] = getProduct()
    deviceParameterList["A052"] = getRadio()
    deviceParameterList["A053"] = getSerial(this)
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

    deviceParameterList["A065"] = getAccessibilityDisplayInversionEnabled(this)
    deviceParameterList["A066"] = getAccessibilityEnabled(this)
    deviceParameterList["A067"] = getAccessibilitySpeakPassword(this)
    deviceParameterList["A068"] = getAllowedGeolocationOrigins(this)
    deviceParameterList["A069"] = getAndroidId(this)
    deviceParameterList["A070"] = getDataRoaming(this)
    deviceParameterList["A071"] = getDefaultInputMethod(this)
    deviceParameterList["A072"] = getDeviceProvisioned(this)
    deviceParameterList["A073"] = getEnabledAccesibilityServices(this)
    deviceParameterList["A074"] = getEnabledInputMethods(this)
    deviceParameterList["A075"] = getInputMethodSelectorVisibility(this)
    deviceParameterList["A076"] = getInstallNonMarketApps(this)
    deviceParameterList["A077"] = getLocationMode(this)
    deviceParameterList["A078"] = getSkipFirstUseHints(this)
    deviceParameterList["A079"] = getSysPropSettingVersion()
    deviceParameterList["A080"] = getTTSDefaultPitch(this)
    deviceParameterList["A081"] = getTTSDefaultRate(this)
    deviceParameterList["A082"] = getTTSDefaultSynth(this)
    deviceParameterList["A083"] = getTTSEnabledPlugins(this)
    deviceParameterList["A084"] = getADBEnabled(this)
    deviceParameterList["A085"] = getAirplaneModeRadios(this)
    deviceParameterList["A086"] = getAlwaysFinishActivities(this)
    deviceParameterList["A087"] = getAnimatorDurationScale(this)
    deviceParameterList["A088"] = getAutoTime(this)
    deviceParameterList["A089"] = getAutoTimeZone(this)
    deviceParameterList["A090"] = getDevelopmentSettingsEnabled(this)
    deviceParameterList["A091"] = getHttpProxy(this)
    deviceParameterList["A092"] = getNetworkPreference(this)
    deviceParameterList["A093"] = getStayOnWhilePluggedIn(this)
    deviceParameterList["A094"] = getTransitionAnimationScale(this)
    deviceParameterList["A095"] = getUsbMassStorageEnabled(this)
    deviceParameterList["A096"] = getUseGoogleMail(this)
    deviceParameterList["A097"] = getWaitForDebugger(this)
    deviceParameterList["A098"] = getWifiNetworksAvailableNotificationOn(this)
    deviceParameterList["A099"] = getAccelerometerRotation(this)
    deviceParameterList["A100"] = getBluetoothDiscoverability(this)
    deviceParameterList["A101"] = getBluetoothDiscoverabilityTimeOut(this)
    deviceParameterList["A102"] = getDateFormat(this)
    deviceParameterList["A103"] = getDTMFToneTypeWhenDialing(this)
    deviceParameterList["A104"] = getDTMFToneWhenDialing(this)
    deviceParameterList["A105"] = getEndButtonBehavior(this)
    deviceParameterList["A106"] = getFontScale(this)
    deviceParameterList["A107"] = getHapticFeedbackEnabled(this)
    deviceParameterList["A108"] = getModeRingerStreamsAffected(this)
    deviceParameterList["A109"] = getNotificationSound(this)
    deviceParameterList["A110"] = getMuteStreamsAffected(this)
    deviceParameterList["A111"] = getRingtone(this)
    deviceParameterList["A112"] = getScreenBrightness(this)
    deviceParameterList["A113"] = getScreenBrightnessMode(this)
    deviceParameterList["A114"] = getScreenOffTimeOut(this)
    deviceParameterList["A115"] = getSoundEffectsEnabled(this)
    deviceParameterList["A116"] = getTextAutoCaps(this)
    deviceParameterList["A117"] = getTextAutoPunctuate(this)
    deviceParameterList["A118"] = getTextAutoReplace(this)
    deviceParameterList["A119"] = getTextShowPassword(this)
    deviceParameterList["A120"] = getTime1224(this)
    deviceParameterList["A121"] = getUserRotation(this)
    deviceParameterList["A122"] = getVibrateOn(this)
    deviceParameterList["A123"] = getVibrateWhenRinging(this)
    deviceParameterList["A124"] = getIsSafeMode(this)
    deviceParameterList["A125"] = getInstalledApplications(this)
    deviceParameterList["A126"] = getInstallerPackageName(this)
    deviceParameterList["A127"] = getSystemAvailableFeature(this)
    deviceParameterList["A128"] = getSystemSharedLibraryNames(this)
    deviceParameterList["A129"] = getExternalStorageState()
    deviceParameterList["A130"] = getAvailableLocales()
    deviceParameterList["A131"] = getDisplayMetrics(this)
    deviceParameterList["A132"] = getDisplayMetricsDpi(this)
    deviceParameterList["A133"] = getScaleDensity(this)
    deviceParameterList["A134"] = getXDPI(this)
    deviceParameterList["A135"] = getYDPI(this)
    deviceParameterList["A136"] = getTotalBytes()
    // Called directly rather than through a wrapper, so an exception thrown here stops the whole
    // collection.
    deviceParameterList["A137"] = WebSettings.getDefaultUserAgent(this)
    deviceParameterList["A138"] = getSimCarrierId(this)
    deviceParameterList["A139"] = getSimCarrierIdName(this)
    deviceParameterList["A140"] = getManufacturerCode(this)
    deviceParameterList["A141"] = getSimSpecificCarrierId(this)
    deviceParameterList["A142"] = getSimSpecificCarrierIdName(this)
    deviceParameterList["A143"] = getMultiSimSupported(this)
    deviceParameterList["A145"] = getSubscriptionId(this)
    deviceParameterList["A146"] = is6GhzBandSupported(this)
    deviceParameterList["A147"] = getPasspointFqdn(this)
    deviceParameterList["A148"] = getPasspointProviderFriendlyName(this)
    deviceParameterList["A149"] = getBondedDevicesAlias(this)
    deviceParameterList["A150"] = isRttCallingModeEnabled(this)
    deviceParameterList["A151"] = isSecureFrpModeEnabled(this)
    deviceParameterList["A152"] = isApplyRampingRingerEnabled(this)
    deviceParameterList["A153"] = getSku(this)
    deviceParameterList["A154"] = getSocManufacturer(this)
    deviceParameterList["A155"] = getSocModel(this)

    // Returns a new map each call; callers may mutate it freely.
    return deviceParameterList
}

/**
 * Builds the list of warning codes that are raised; each getter returns its code or the "NULL"
 * placeholder, and every placeholder is removed, so an empty list means no warning fired.
 */
fun fillWarnings(): List<String> {
    val warnings = mutableListOf(getSW01(), getSW02(), getSW03(), getSW04(), getSW05())
    // removeAll drops every "NULL" entry, not just the first one.
    warnings.removeAll(listOf("NULL"))
    return warnings
}

/**
 * Collects device data for one transaction and splits it into values and reason codes; this runs
 * all collectors each time, nothing is cached.
 */
fun Context.generateDeviceParameters(sdkTransactionID: String): DeviceParameters {
    // C holds collected values and E holds the reason code for each key that could not be filled
    // in; both start empty per call.
    val C = HashMap<String, Any?>()
    val E = HashMap<String, Any?>()

    // Warnings are gathered before the device data so the list reflects the state at the start of
    // this call.
    val sw = fillWarnings()

    // Every key from the collector is classified below, so a key added there automatically appears
    // in either C or E.
    val deviceParameterList = getAllDeviceData(sdkTransactionID)

    // Reason codes and missing values go to E, everything else to C
    deviceParameterList.map { item ->
        when (item.value) {
            "RE01", "RE02", "RE03" -> {
                // Collectors may return a reason code string instead of data; those codes are
                // copied to E unchanged, keeping the key they were collected under.
                E[item.key] = item.value
            }
            // An empty string is treated the same as null, so a collector that returns "" is
            // reported under reason code RE04 rather than as a blank value in C.
            null, "" -> {
                E[item.key] = "RE04"
            }
            else -> {
                // Any non-null, non-empty value that is not one of the listed reason codes goes to
                // C, including false, zero and empty collections.
                C[item.key] = item.value
            }
        }
    }

    // The "1.6" version string and the C, E and sw maps are passed as given; any collected key
    // lands in exactly one of C or E, never both, because each value hits one branch of the when.
    return DeviceParameters("1.6", C, E, sw)
}

/**
 * Serializes the result with a default Gson instance, so null fields of DeviceParameters are
 * omitted from the JSON.
 */
fun Context.generateDeviceParametersString(sdkTransactionID: String): String {
    val payloadGson = Gson()
    return payloadGson.toJson(generateDeviceParameters(sdkTransactionID))
}
