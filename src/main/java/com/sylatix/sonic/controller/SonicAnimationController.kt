package com.sylatix.sonic.controller

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import com.caverock.androidsvg.SVG
import com.sylatix.sonic.sonicasset.SonicAsset
import com.sylatix.sonic.widget.SonicView

/**
 * Loads the SVG frames of a cue and draws them one after another into a [SonicView], each for its
 * frame time. Callbacks arrive on the main thread, after the call that asked for them.
 */
internal class SonicAnimationController {
    private val handler = Handler(Looper.getMainLooper())
    private var frames = SparseArray<SVG>()
    private var frameTimes = SparseArray<Long>()
    private var animationDelay = 0L

    fun prepare(sonicAsset: SonicAsset, onReady: () -> Unit, onError: () -> Unit) {
        try {
            sonicAsset.setAnimationJsonFromFile()
            frames = sonicAsset.loadAnimationAssets()
            frameTimes = sonicAsset.getFrameSizes()
            animationDelay = sonicAsset.getAnimationDelayInMillis().toLong()
            val complete = frames.size() > 0 && frames.size() == sonicAsset.getNumberOfFrames()
            handler.post(if (complete) onReady else onError)
        } catch (e: Exception) {
            Log.e(TAG, "Error while preparing animation: ${e.message}")
            handler.post(onError)
        }
    }

    fun play(sonicView: SonicView, onPlayed: () -> Unit, onError: () -> Unit) {
        // Frames are keyed from 0, their times from 1 (Frame_1).
        var time = animationDelay
        for (index in 0 until frames.size()) {
            val svg = frames[index]
            handler.postDelayed({
                try {
                    sonicView.setSvg(svg)
                } catch (e: Exception) {
                    Log.e(TAG, "Error while drawing frame $index: ${e.message}")
                }
            }, time)
            time += frameTimes[index + 1] ?: 0L
        }
        handler.postDelayed(onPlayed, time)
    }

    companion object {
        private const val TAG = "SonicAnimationController"
    }
}
