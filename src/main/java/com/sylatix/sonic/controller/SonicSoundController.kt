package com.sylatix.sonic.controller

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.sylatix.sonic.sonicasset.SonicAsset

/**
 * Loads the sound of a cue into a SoundPool and plays it after the cue's sound delay. Callbacks
 * arrive on the main thread: ready once the pool has loaded the sound, played once it has run for
 * its duration.
 */
internal class SonicSoundController {
    private val handler = Handler(Looper.getMainLooper())
    private var soundPool: SoundPool? = null
    private var soundId = 0
    private var soundDelay = 0L
    private var soundDuration = 0L

    fun prepareSound(sonicAsset: SonicAsset, onReady: () -> Unit, onError: () -> Unit) {
        try {
            soundPool?.release()
            val pool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            ).build()
            soundPool = pool
            soundDelay = sonicAsset.getSoundDelayInMillis().toLong()
            // The duration only times the played callback; an unreadable one counts as 0.
            soundDuration = try {
                sonicAsset.calculateSonicSoundDuration().toLongOrNull() ?: 0L
            } catch (e: Exception) {
                0L
            }
            pool.setOnLoadCompleteListener { _, sampleId, status ->
                if (sampleId == soundId && status == 0) onReady() else onError()
            }
            soundId = sonicAsset.loadSoundAssets(pool)
            if (soundId == 0) handler.post(onError)
        } catch (e: Exception) {
            Log.e(TAG, "Error while preparing sound: ${e.message}")
            handler.post(onError)
        }
    }

    fun play(onPlayed: () -> Unit, onError: () -> Unit) {
        handler.postDelayed({
            val streamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f) ?: 0
            if (streamId == 0) onError() else handler.postDelayed(onPlayed, soundDuration)
        }, soundDelay)
    }

    companion object {
        private const val TAG = "SonicSoundController"
    }
}
