/*
 * Loads images from URLs as Bitmaps through a callback and keeps them in a process-wide LRU cache
 * keyed by the URL string. A null URL or a cache hit answers at once on the calling thread. A miss
 * starts a new thread that downloads, decodes and caches the image, then calls back from that
 * background thread, passing null on any exception.
 */
package com.zenvevan.payme.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.collection.LruCache
import java.net.HttpURLConnection
import java.net.URL

internal object PMImageLoader {
    /**
     * With the default sizing each entry counts as one, so the cache holds up to 1024 bitmaps
     * whatever their byte size.
     */
    private val imageCache = LruCache<String, Bitmap>(1024)

    fun cleanCache() {
        imageCache.evictAll()
    }

    fun loadImage(imageUrl: String?, callback: (Bitmap?) -> Unit) {
        if (imageUrl == null) {
            callback(null)
            return
        }

        val cachedImage = imageCache.get(imageUrl)
        if (cachedImage != null) {
            callback(cachedImage)
        } else {
            Thread {
                try {
                    val connection = URL(imageUrl).openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.connect()
                    val inputStream = connection.inputStream
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    imageCache.put(imageUrl, bitmap)
                    callback(bitmap)
                } catch (e: Exception) {
                    callback(null)
                }
            }.start()
        }
    }
}
