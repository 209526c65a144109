package com.sylatix.sonic.sonicasset

import android.content.Context
import android.util.Log
import com.sylatix.sonic.R
import com.sylatix.sonic.model.VersionConfig
import com.sylatix.sonic.versionconfig.VersionConfigManager

private const val TAG = "SonicUpgradeManager"

/**
 * Class that manages Sonic audio, animation and play configs asset files download and upgrades
 *
 */
internal class SonicUpgradeManager(
    private val context: Context
) {
    /**
     * @property sonicSdkVersionConfigFilename Remote version config file name
     */
    private val remoteConfigUrl = context.getString(R.string.sonic_asset_base_url)
    private val sonicSdkVersionConfigFilename = "version_config.json"

    private var sonicCue = ""
    var remoteUpgradeFound: Boolean = false

    val sonicAssetDownloadManager = SonicAssetDownloadManager(context)

    val versionConfigManager = VersionConfigManager(context)

    /**
     * Check and updating the remote upgrade like sound, play config and animation json assets
     *
     * @param cue cue name requested by client to play
     */
    internal fun checkAndUpdateRemoteUpgrade(cue: String, isHapticsEnabled: Boolean) {
        Log.d(TAG, "check and update remote upgrade")
        sonicCue = cue
        val versionConfigUrl = remoteConfigUrl + sonicSdkVersionConfigFilename
        /*
         The versionConfig has the json containing the filepaths to download the Sonic asset files
        */
        versionConfigManager.getVersionConfig(versionConfigUrl, object : VersionConfigManager.VersionConfigCallback {
            override fun onDownloadCompleted(versionConfig: List<VersionConfig>) {
                // The SDK version passed here must appear in a config's sdkVersionList, otherwise
                // no download is ever started.
                val isLatestAnimationAvailable = sonicAssetDownloadManager.checkForDownload("1.5.0", cue, versionConfig)
                if(isLatestAnimationAvailable) {
                    // Set before the download finishes, so true means an upgrade was found, not
                    // that assets are ready; that is tracked by assetDownloadCompleted.
                    remoteUpgradeFound = true
                    sonicAssetDownloadManager.downloadAssets(isHapticsEnabled)
                } else Log.i(TAG, "Already latest assets available. No need to download new assets")
            }
        })
    }
}
