package com.sylatix.sonic.sonicasset

import android.content.Context
import android.util.Log
import com.sylatix.sonic.R
import com.sylatix.sonic.model.VersionConfig
import com.sylatix.sonic.network.NetworkManager
import com.sylatix.sonic.utils.FileDirUtils
import com.sylatix.sonic.utils.SharedPreferenceUtils
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

private const val TAG = "AssetDownloadManager"

/**
 * Class that manages Sonic audio, animation, play config and haptics asset files download
 *
 * Asset download is taken care of in a background coroutine and later when the asset file is required, the
 * files are tried to be fetched from internal storage
 *
 * @property context package context
 */
internal class SonicAssetDownloadManager(private val context: Context) {
    /**
     * @property remoteConfigUrl Remote assets base url
     * @property sonicSdkAssetSoundFileName Sound asset file name
     * @property sonicSdkAssetAnimationFileName Animation asset file name
     * @property sonicSdkAssetPlayConfigFileName Play config asset file name
     */
    private val remoteConfigUrl = context.getString(R.string.sonic_asset_base_url)
    private val sonicSdkAssetAnimationFileName = "animation.json"
    private val sonicSdkAssetSoundFileName = "audio.mp3"
    private val sonicSdkAssetPlayConfigFileName = "play_config.json"
    private val slash = "/"
    private val sonicSdkAssetsPath = "filepath"
    private val sonicSdkAssetHapticsFileName = "signature_forte.ahap"

    private lateinit var sonicCue: String
    internal var isValidCueName: Boolean = false
    private var cueJsonObject = JSONObject()

    /**
     * @property sonicAssetRelativePath Sonic asset relative file path to concat the entire url
     * @property assetDownloadCompleted Check if sonic assets(sound, play config & animation json) were downloaded successfully
     *
     */
    private var sonicAssetRelativePath = ""
    /**
     * Written from the download coroutine and read from other threads.
     */
    @Volatile
    internal var assetDownloadCompleted = false

    /**
     * Checks whether a newer version of the requested cue is available
     *
     * Updates cue and relative file path(for assets downloads) parameters
     * Also, updates the backend configuration for analytics
     *
     * @param sdkVersion Sdk version
     * @param clientCue Cue name which the client requests to play. Eg. signature_forte, arrow etc
     * @param versionConfigList Version configs fetched from the server
     * @return true if a new version of the cue is available
     */
    fun checkForDownload(sdkVersion: String, clientCue: String, versionConfigList: List<VersionConfig>): Boolean {
        // Stored before the empty check so a later download records the version under this cue.
        sonicCue = clientCue
        var newVersionAvailable = false
        if (versionConfigList.isEmpty()) {
            Log.i(TAG, "Version Config list is empty")
            return false
        }
        for (version in versionConfigList) {
            if (version.sdkVersionList.contains(sdkVersion)) {
                // Checking Cuename in server config list
                isValidCueName = version.cuesMap.keys.contains(clientCue)
                val cueJsonObject = version.cuesMap[clientCue]?.jsonObject
                val existingAnimationVersion = SharedPreferenceUtils(context).getExistingAnimationVersion(clientCue)
                if (cueJsonObject != null) {
                    this.cueJsonObject = cueJsonObject
                    // A new version is reported when no version was stored for this cue or the
                    // stored one differs from the server's "version" string; a missing "version"
                    // key throws JSONException.
                    newVersionAvailable = existingAnimationVersion.isEmpty() || existingAnimationVersion != cueJsonObject.getString(animationVersion)
                }
                // An absent cue yields an empty relative path, so download URLs would point
                // directly under the assets base URL.
                sonicAssetRelativePath = cueJsonObject?.getString(sonicSdkAssetsPath) ?: ""
                val analytics = version.analytics
                val sharedPref = SharedPreferenceUtils(context)
                sharedPref.setIsAnalyticsEnabled(analytics.enable)
                // Only the first analytics frequency entry is stored; an empty frequency list
                // throws here.
                sharedPref.setAnalyticsFrequency(analytics.frequency[0])
                sharedPref.setAnalyticsUrl(analytics.url)
                // Only the first config whose sdkVersionList contains sdkVersion is applied; later
                // matches are ignored.
                break
            }
        }

        Log.i(TAG, "New version of Sonic Cue available: $newVersionAvailable")
        return newVersionAvailable
    }

    /**
     * Downloads animation, sound, play config and haptics assets one after another in a background coroutine
     *
     * If the animation, sound and play config assets are downloaded successfully, the files are moved from
     * the temp asset directory to the active asset directory and the sharedPreference value of existing
     * animation version for the cue is updated
     * If the download fails, this field is not updated
     */
    fun downloadAssets(isHapticsEnabled: Boolean) {
        val animationUrl = remoteConfigUrl + sonicAssetRelativePath + slash + sonicSdkAssetAnimationFileName
        val soundFileUrl = remoteConfigUrl + sonicAssetRelativePath + slash + sonicSdkAssetSoundFileName
        val playConfigUrl = remoteConfigUrl + sonicAssetRelativePath + slash + sonicSdkAssetPlayConfigFileName
        val hapticsFileUrl = remoteConfigUrl + sonicAssetRelativePath + slash + sonicSdkAssetHapticsFileName

        val sonicAssetPartialPath = FileDirUtils.getSonicDirAssetTempPath(context)
        // createNewFile leaves an existing temp file in place, so a leftover file from an earlier
        // run is reused as the download target.
        val animationFile = File(sonicAssetPartialPath, sonicSdkAssetAnimationFileName).apply { createNewFile() }
        val soundFile = File(sonicAssetPartialPath, sonicSdkAssetSoundFileName).apply { createNewFile() }
        val playConfigFile = File(sonicAssetPartialPath, sonicSdkAssetPlayConfigFileName).apply { createNewFile() }
        val hapticsFile = File(sonicAssetPartialPath, sonicSdkAssetHapticsFileName).apply { createNewFile() }

        // Downloads run sequentially inside one coroutine, not in parallel; each starts only after
        // the previous returns.
        GlobalScope.launch {
            val downloadStatus = NetworkManager.downloadFile(animationUrl, animationFile)
            val soundFileDownloadStatus = NetworkManager.downloadFile(soundFileUrl, soundFile)
            val playConfigDownloadStatus = NetworkManager.downloadFile(playConfigUrl, playConfigFile)
            // The haptics download result does not affect the overall status
            NetworkManager.downloadFile(hapticsFileUrl, hapticsFile)

            // Haptics is excluded, so a failed haptics download still lets assets become active.
            val everythingDownloaded = downloadStatus && soundFileDownloadStatus && playConfigDownloadStatus

            if (everythingDownloaded) {
                // The stored version is only updated after the move succeeds, so a failed move
                // leaves the next check reporting a new version again.
                assetDownloadCompleted = FileDirUtils.moveFromTempToActive(context)
                if (assetDownloadCompleted) {
                    // optString falls back to an empty string, which the next checkForDownload
                    // treats as "no version stored".
                    val latestAnimationVersion = cueJsonObject.optString(animationVersion, "")
                    val sharedPref = SharedPreferenceUtils(context)
                    sharedPref.setLocalAnimationVersion(latestAnimationVersion, sonicCue)
                }
            } else {
                Log.i(TAG, "Sonic assets failed to download")
            }
        }
    }

    companion object {
        private const val animationVersion = "version"
    }
}
