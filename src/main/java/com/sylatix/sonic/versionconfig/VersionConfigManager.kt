package com.sylatix.sonic.versionconfig

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sylatix.sonic.model.VersionConfig
import com.sylatix.sonic.network.NetworkManager
import com.sylatix.sonic.utils.FileDirUtils
import com.sylatix.sonic.utils.SharedPreferenceUtils

/**
 * Fetches the server's version_config.json, stores it in the sonic folder and reads it back.
 */
class VersionConfigManager(private val context: Context) {

    interface VersionConfigCallback {
        fun onDownloadCompleted(versionConfig: List<VersionConfig>)
    }

    /**
     * Nothing stored yet gives an empty list; a stored file that does not parse throws.
     */
    fun readFromStoredVersionConfigFile(): List<VersionConfig> {
        val stored = FileDirUtils.readFromFile(FileDirUtils.getSonicVersionConfigFilePath(context))
            ?: return emptyList()
        return parse(stored)
    }

    /**
     * The callback runs on the main thread, and only when the config was fetched and parsed.
     */
    fun getVersionConfig(url: String, callback: VersionConfigCallback) {
        NetworkManager.getRequest(url, object : NetworkManager.RequestCallback {
            override fun onSuccess(response: String) {
                try {
                    val versionConfig = parse(response)
                    FileDirUtils.storeVersionConfigFile(response, FileDirUtils.SONIC_SDK_VERSION_CONFIG_FILENAME, context)
                    SharedPreferenceUtils(context).setVersionCheckDate()
                    callback.onDownloadCompleted(versionConfig)
                } catch (e: Exception) {
                    Log.e(TAG, "Invalid version config: ${e.message}")
                }
            }

            override fun onError(error: String) {
                Log.e(TAG, "Version config not fetched: $error")
            }
        })
    }

    private fun parse(json: String): List<VersionConfig> =
        Gson().fromJson(json, object : TypeToken<List<VersionConfig>>() {}.type)

    companion object {
        private const val TAG = "VersionConfigManager"
    }
}
