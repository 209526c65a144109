/*
 * Supplies SonicAsset's sound, its duration, and its haptics, animation and play-config text from
 * the app's raw resources, all through the Context given at construction. The four resource ids
 * are fixed in init. The sound is loaded into the caller's SoundPool, and its duration is read
 * from the metadata of the same raw resource. Each of the three text files is opened as a new
 * BufferedReader on every call, and the caller reads it.
 */
package com.sylatix.sonic.sonicasset

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.SoundPool
import android.util.Log
import com.sylatix.sonic.R
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class DefaultSonicAsset(private val context: Context) : SonicAsset() {
    private val audioResource: Int
    private val playConfigResource: Int
    private val animationAssetsResource: Int
    private val hapticsFileResource: Int

    init {
        animationAssetsResource = R.raw.animation

        playConfigResource = R.raw.play_config

        audioResource = R.raw.audio

        hapticsFileResource = R.raw.signature_forte
    }

    override fun loadSoundAssets(soundPool: SoundPool): Int {
        Log.v(TAG, "loading sound asset from resources")
        // Returns SoundPool's id for the sample, with 1 as the priority argument; SoundPool
        // finishes loading asynchronously.
        return soundPool.load(context, audioResource, 1)
    }

    override fun calculateSonicSoundDuration(): String {
        Log.v(TAG, "loading duration from resources")
        val metaRetriever = MediaMetadataRetriever()
        val afd = context.resources.openRawResourceFd(audioResource)
        metaRetriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        // The duration comes back as a string of milliseconds, such as "2500" for a 2.5 s clip;
        // the descriptor's offset and length limit reading to this resource within the packaged
        // file.
        return metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
    }

    override fun getBufferedReaderForHapticsFile(): BufferedReader {
        val inputStream: InputStream = context.resources.openRawResource(hapticsFileResource)
        return getBufferedReader(inputStream)
    }

    override fun getBufferedReaderForAnimation(): BufferedReader {
        val inputStream: InputStream = context.resources.openRawResource(animationAssetsResource)
        return getBufferedReader(inputStream)
    }

    override fun getBufferedReaderForPlayConfig(): BufferedReader {
        val inputStream: InputStream = context.resources.openRawResource(playConfigResource)
        return getBufferedReader(inputStream)
    }

    private fun getBufferedReader(inputStream: InputStream): BufferedReader {
        return BufferedReader(InputStreamReader(inputStream))
    }

    companion object {
        private const val TAG = "DefaultSonicAsset"
    }
}
