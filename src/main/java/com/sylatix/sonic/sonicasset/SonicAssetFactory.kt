package com.sylatix.sonic.sonicasset

import android.content.Context
import android.util.Log
import java.io.File

private const val TAG = "FileOperationFactory"

/**
 * SonicAssetFactory is a factory class which returns Sonic Asset
 * based on downloaded assets availability.
 */
internal class SonicAssetFactory {
    companion object {
        @JvmStatic
        fun createSonicAsset(fileName: String, context: Context): SonicAsset {
            // Only checks existence, so an empty or partially written file still selects storage
            // assets.
            return if (File(fileName).exists()) {
                Log.d(TAG, "file exists")
                StorageSonicAsset(context)
            } else {
                Log.d(TAG, "file doesnot exists")
                DefaultSonicAsset(context)
            }
        }
    }
}
