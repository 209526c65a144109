package com.sylatix.sonic.sonicasset

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.SoundPool
import android.util.Log
import com.sylatix.sonic.utils.FileDirUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

/**
 * StorageSonicAsset extends @SonicAsset which contains the implementation for
 * getting or calculating all sonic assets from storage
 *
 * @param context Context
 */
internal class StorageSonicAsset(private val context: Context) : SonicAsset() {
    /**
     * Resolved once at construction, so a move of files afterwards is not reflected in this
     * instance.
     */
    private val sonicSoundFilePath: String? = FileDirUtils.getSonicSoundFilePath(context)

    /**
     * Loads the sound asset from storage into the sound pool
     *
     * @param soundPool Sound pool instance
     * @return Sound id of the loaded sound asset
     */
    override fun loadSoundAssets(soundPool: SoundPool): Int {
        Log.v(TAG, "loading sound asset from internal storage")

        // Priority 1 is the value SoundPool recommends; loading is asynchronous and the returned
        // id is usable only after the load completes.
        return soundPool.load(sonicSoundFilePath, 1)
    }

    /**
     * Sonic sound file duration calculator
     *
     * @return Duration in milliseconds, or "Unknown" if it cannot be read
     */
    @Throws(IOException::class)
    override fun calculateSonicSoundDuration(): String {
        val mmr = MediaMetadataRetriever()
        var duration = "Unknown"
        try {
            mmr.setDataSource(sonicSoundFilePath)
            // extractMetadata returns null when the duration key is absent, in which case
            // "Unknown" is kept.
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: duration
        } catch (ex: Exception) {
            Log.e(TAG, "Error while calculating sonic sound duration: ${ex.message}")
        } finally {
            // Released in finally so the native retriever is freed on both success and failure.
            mmr.release()
        }
        return duration
    }

    /**
     * Haptics file internal storage reader
     *
     * @return BufferedReader of Haptics file
     */
    @Throws(FileNotFoundException::class)
    override fun getBufferedReaderForHapticsFile(): BufferedReader {
        val assetFile = File(FileDirUtils.getSonicAssetHapticsFilePath(context))
        // The caller owns the returned reader and must close it; a missing file throws
        // FileNotFoundException instead of returning null.
        return BufferedReader(FileReader(assetFile))
    }

    /**
     * Animation file internal storage reader
     *
     * @return BufferedReader of Animation file
     */
    @Throws(FileNotFoundException::class)
    override fun getBufferedReaderForAnimation(): BufferedReader {
        val assetFile = File(FileDirUtils.getSonicAssetAnimationFilePath(context))
        return BufferedReader(FileReader(assetFile))
    }

    /**
     * Play config file internal storage reader
     *
     * @return BufferedReader of play config file
     */
    @Throws(FileNotFoundException::class)
    override fun getBufferedReaderForPlayConfig(): BufferedReader {
        val assetFile = File(FileDirUtils.getSonicAssetPlayConfigFilePath(context))
        return BufferedReader(FileReader(assetFile))
    }

    companion object {
        private const val TAG = "StorageSonicAsset"
    }
}
