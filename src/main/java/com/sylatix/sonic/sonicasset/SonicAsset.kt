/*
 * Turns the animation frames and play config, read as JSON through readers a subclass supplies,
 * into SVG frames, frame timings, delays and a haptics flag. setAnimationJsonFromFile must run
 * before loadAnimationAssets, and setPlayConfigFromFile must run before the frame and delay
 * getters, or the lateinit fields throw. Only isHapticsSupportedForCue loads the play config
 * itself. getJSONString reads each JSON file whole into one string, dropping line breaks. The
 * haptics reader is handed on unchanged.
 */
package com.sylatix.sonic.sonicasset

import android.media.SoundPool
import android.util.SparseArray
import com.caverock.androidsvg.SVG
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.roundToLong
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class SonicAsset {
    private lateinit var animationJson: JSONArray
    private lateinit var playConfigJson: JSONObject

    abstract fun loadSoundAssets(soundPool: SoundPool): Int
    @Throws(IOException::class)
    abstract fun calculateSonicSoundDuration(): String
    @Throws(FileNotFoundException::class)
    abstract fun getBufferedReaderForHapticsFile(): BufferedReader
    @Throws(FileNotFoundException::class)
    abstract fun getBufferedReaderForAnimation(): BufferedReader
    @Throws(FileNotFoundException::class)
    abstract fun getBufferedReaderForPlayConfig(): BufferedReader
    
    /**
     * Entry i of the JSON array, a string of SVG markup, is stored under key i, so keys start at
     * 0, unlike the 1-based keys of getFrameSizes.
     */
    fun loadAnimationAssets(): SparseArray<SVG> {
        val animationAssets = SparseArray<SVG>()

        try {
            for (index in 0 until animationJson.length()) {
                val frame = animationJson.getString(index)
                animationAssets.put(index, SVG.getFromString(frame))
            }
        } catch (e: IOException) {
            return animationAssets
        }

        return animationAssets
    }

    fun getNumberOfFrames(): Int {
        // Throws JSONException if totalFrames is absent or not an int.
        return playConfigJson.getInt(TOTAL_FRAMES)
    }

    fun getFrameSizes(): SparseArray<Long> {
        val frameSizes = SparseArray<Long>()

        // Frame keys are 1-based: "Frame_1", "Frame_2", ...
        val jsonFrameSizes = playConfigJson.getJSONObject(FRAME_TIME)
        // With three entries, keys 1 to 3 read Frame_1 to Frame_3, and 33.4 rounds to 33 while
        // 33.5 rounds to 34; a missing Frame_n key throws JSONException.
        for (index in 0 until jsonFrameSizes.length()) {
            frameSizes.put(
                index + 1,
                jsonFrameSizes.getDouble(SVG_PREFIX + (index + 1)).roundToLong()
            )
        }

        return frameSizes
    }

    fun getSoundDelayInMillis(): Int {
        return playConfigJson.getInt(SOUND_DELAY)
    }

    fun getAnimationDelayInMillis(): Int {
        return playConfigJson.getInt(ANIMATION_DELAY)
    }

    fun isHapticsSupportedForCue(): Boolean {
        if(!::playConfigJson.isInitialized){
            setPlayConfigFromFile()
        }
        // A config without the key counts as unsupported instead of throwing.
        return playConfigJson.has(IS_HAPTICS_SUPPORTED) && playConfigJson.getBoolean(IS_HAPTICS_SUPPORTED)
    }

    @Throws(FileNotFoundException::class)
    fun getBufferedHapticsFile(): BufferedReader {
        return getBufferedReaderForHapticsFile()
    }

    @Throws(JSONException::class, FileNotFoundException::class)
    fun setAnimationJsonFromFile() {
        animationJson = JSONArray(getJSONString(getBufferedReaderForAnimation()))
    }

    @Throws(JSONException::class, FileNotFoundException::class)
    fun setPlayConfigFromFile() {
        playConfigJson = JSONObject(getJSONString(getBufferedReaderForPlayConfig()))
    }

    private fun getJSONString(bufferedReader: BufferedReader): String {
        val stringBuilder = StringBuilder()
        try {
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    companion object {
        private const val FRAME_TIME = "frameTime"
        private const val SVG_PREFIX = "Frame_"
        private const val TOTAL_FRAMES = "totalFrames"
        private const val SOUND_DELAY = "soundDelayInMillis"
        private const val ANIMATION_DELAY = "animationDelayInMillis"
        private const val IS_HAPTICS_SUPPORTED = "isHapticsSupported"
    }
}
