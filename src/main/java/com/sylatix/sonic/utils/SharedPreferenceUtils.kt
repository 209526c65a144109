/*
 * Wraps the SonicSharedPreferences file with typed getters and setters for the last version-check
 * time, per-cue animation versions, analytics settings and a distinct id. init creates one editor
 * that every setter reuses, and each setter calls apply. Getters therefore see new values at once,
 * while disk writes happen in the background.
 */
package com.sylatix.sonic.utils

import android.content.Context
import android.content.SharedPreferences
import com.sylatix.sonic.R
import java.util.UUID

class SharedPreferenceUtils(context: Context) {
    companion object {
        private const val SONIC_SHARED_PREFERENCE = "SonicSharedPreferences"
        private const val PREVIOUS_VERSION_CHECK_DATE = "previousVersionCheckDate"
    }
    /**
     * Holds the text of R.string.animation_version, the prefix of each per-cue version key
     * "<prefix>_<cue>".
     */
    private var localAnimationVersion: String
    private var DID_REMOTE_UPGRADE_FOUND: String
    private var DID_ASSET_DOWNLOAD_COMPLETED: String
    private var IS_ANALYTICS_ENABLED: String
    private var FREQUENCY: String
    private var ANALYTICS_URL: String
    private var DISTINCT_ID: String
    private val sharedPreferences: SharedPreferences
    private val myEdit: SharedPreferences.Editor

    init {
        localAnimationVersion = context.getString(R.string.animation_version)
        DID_REMOTE_UPGRADE_FOUND = "didRemoteUpgradeFound"
        DID_ASSET_DOWNLOAD_COMPLETED = "didAssetDownloadCompleted"
        IS_ANALYTICS_ENABLED = "isAnalyticsEnabled"
        FREQUENCY = "frequency"
        ANALYTICS_URL = "analyticsUrl"
        DISTINCT_ID = "distinctId"
        sharedPreferences = context.getSharedPreferences(SONIC_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        myEdit = sharedPreferences.edit()
    }

    fun setVersionCheckDate() {
        myEdit.putLong(PREVIOUS_VERSION_CHECK_DATE, System.currentTimeMillis())
        myEdit.apply()
    }

    fun setLocalAnimationVersion(updatedAnimationVersion: String, cue: String?) {
        myEdit.putString("$localAnimationVersion" + "_" + cue, updatedAnimationVersion)
        myEdit.apply()
    }

    /**
     * 0 means no check has been recorded yet.
     */
    fun getPreviousVersionCheckDate(): Long {
        return sharedPreferences.getLong(PREVIOUS_VERSION_CHECK_DATE, 0L)
    }

    /**
     * Returns "0" when the cue has no stored version or a blank one, so callers always get a
     * non-empty string.
     */
    fun getExistingAnimationVersion(cue: String): String {
        var existingAnimationVersion =
            sharedPreferences.getString("$localAnimationVersion" + "_" + cue, "")
        if (existingAnimationVersion.isNullOrBlank()) {
            existingAnimationVersion = "0"
        }
        return existingAnimationVersion
    }

    fun getRemoteUpgradeFound(): Boolean {
        return sharedPreferences.getBoolean(DID_REMOTE_UPGRADE_FOUND, false)
    }

    fun getAssetDownloadCompleted(): Boolean {
        return sharedPreferences.getBoolean(DID_ASSET_DOWNLOAD_COMPLETED, false)
    }

    /**
     * Analytics counts as enabled until it is set to false.
     */
    fun isAnalyticsEnabled(): Boolean {
        return sharedPreferences.getBoolean(IS_ANALYTICS_ENABLED, true)
    }

    fun setIsAnalyticsEnabled(value: Boolean) {
        myEdit.putBoolean(IS_ANALYTICS_ENABLED, value)
        myEdit.apply()
    }

    fun setAnalyticsFrequency(value: Char) {
        myEdit.putString(FREQUENCY, value.toString())
        myEdit.apply()
    }

    fun setAnalyticsUrl(value: String) {
        myEdit.putString(ANALYTICS_URL, value)
        myEdit.apply()
    }

    /**
     * Defaults to 'M' when unset. The setter always stores exactly one character, so index 0
     * exists for values it wrote.
     */
    fun getAnalyticsFrequency(): Char {
        return sharedPreferences.getString(FREQUENCY, "M")!![0]
    }

    fun getAnalyticsUrl(): String {
        return sharedPreferences.getString(ANALYTICS_URL, "")!!
    }

    /**
     * Stores a new random UUID on every call, replacing any earlier id. getDistinctId returns ""
     * until this has run once.
     */
    fun setDistinctId() {
        myEdit.putString(DISTINCT_ID, UUID.randomUUID().toString())
        myEdit.apply()
    }

    fun getDistinctId(): String {
        return sharedPreferences.getString(DISTINCT_ID, "")!!
    }
}
