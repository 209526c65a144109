package com.sylatix.sonic.hapticsmanager

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.google.gson.Gson
import com.sylatix.sonic.hapticsmanager.model.AHAPData
import com.sylatix.sonic.sonicasset.SonicAsset
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Plays a cue's AHAP haptic pattern on the vibrator: each event becomes a pulse whose strength is
 * its HapticIntensity, with the gaps between events left still. Callbacks arrive on the main
 * thread; played means the pattern was handed to the vibrator.
 */
internal class HapticsManager(private val context: Context, private val sonicAsset: SonicAsset) {
    private val handler = Handler(Looper.getMainLooper())
    private var timings = LongArray(0)
    private var amplitudes = IntArray(0)

    fun prepare(onReady: () -> Unit, onError: () -> Unit) {
        try {
            val ahap = sonicAsset.getBufferedHapticsFile().use { Gson().fromJson(it, AHAPData::class.java) }
            val timingList = mutableListOf<Long>()
            val amplitudeList = mutableListOf<Int>()
            var end = 0L
            for (event in ahap.pattern.mapNotNull { it.event }.sortedBy { it.time }) {
                val start = (event.time * 1000).roundToLong()
                val duration = if (event.eventType == TRANSIENT) TRANSIENT_MILLIS
                    else ((event.eventDuration ?: 0.0) * 1000).roundToLong()
                val intensity = event.eventParameters.orEmpty()
                    .firstOrNull { it.parameterId == INTENSITY }?.parameterValue ?: 1.0
                if (start > end) {
                    timingList.add(start - end)
                    amplitudeList.add(0)
                }
                timingList.add(duration)
                amplitudeList.add((intensity * 255).roundToInt().coerceIn(1, 255))
                end = maxOf(end, start) + duration
            }
            timings = timingList.toLongArray()
            amplitudes = amplitudeList.toIntArray()
            handler.post(if (timings.isNotEmpty()) onReady else onError)
        } catch (e: Exception) {
            Log.e(TAG, "Error while preparing haptics: ${e.message}")
            handler.post(onError)
        }
    }

    fun play(onPlayed: () -> Unit, onError: () -> Unit) {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(timings.sum())
            }
            handler.post(onPlayed)
        } catch (e: Exception) {
            Log.e(TAG, "Error while playing haptics: ${e.message}")
            handler.post(onError)
        }
    }

    companion object {
        private const val TAG = "HapticsManager"
        private const val TRANSIENT = "HapticTransient"
        private const val INTENSITY = "HapticIntensity"
        private const val TRANSIENT_MILLIS = 20L
    }
}
