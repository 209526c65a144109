/*
 * Builds and manages on-disk locations for the Sonic assets under the app's data directory, and
 * reads, writes, checksums and moves the files in them. Every path is rooted at <dataDir>/sonic,
 * and the per-cue asset paths end in the shared sonicCue value, under either sonic_assets_active
 * or sonic_assets_temp. A download is written into the temp folder by storeAssetsInTempDir and
 * verified with an MD5 comparison. moveFromTempToActive then promotes it, replacing the active
 * folder for the current cue. Most path getters create their directories as a side effect, so even
 * asking for a path touches the file system.
 */
package com.sylatix.sonic.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest

object FileDirUtils {
    const val SONIC_ASSET_HAPTICS_FILENAME = "signature_forte.ahap"
    const val SONIC_SDK_ASSET_SOUND_FILENAME = "audio.mp3"
    const val SONIC_SDK_ASSET_ANIMATION_FILENAME = "animation.json"
    const val SONIC_SDK_ASSET_PLAY_CONFIG_FILENAME = "play_config.json"
    const val SONIC_SDK_ASSETS_PATH = "filepath"
    const val SONIC_SDK_VERSION_CONFIG_FILENAME = "version_config.json"
    private const val MIX_PANEL_REQUEST_FILENAME = "mix-panel.json"
    private const val MIX_PANEL_REQUEST_TO_SYNC_FILENAME = "mix-panel-to-sync.json"
    private const val MIX_PANEL_REQUEST_FAILED_TO_SYNC_FILENAME = "Failed_MixPanelRequestToSync"
    private const val ANIMATION_VERSION = "animation_version"
    private const val SONIC_SHARED_PREFERENCE = "SonicSharedPreferences"
    private const val SONIC_DIR_NAME = "sonic"
    const val SLASH = "/"
    private const val MD5 = "MD5"
    private const val SONIC_ASSETS_ACTIVE = "sonic_assets_active"
    private const val SONIC_ASSETS_TEMP = "sonic_assets_temp"

    /**
     * Every per-cue path and clearStoredData's preference key are built from the current value, so
     * it must be set first, and changing it redirects all later calls to another cue's folders.
     */
    var sonicCue: String? = null

    /**
     * Creates the active cue folder if absent; the ...Active variants below build the same paths
     * but only ensure <dataDir>/sonic, so the cue folder may still be missing.
     */
    fun getSonicSoundFilePath(context: Context): String {
        return getSonicDirAssetsActivePath(context) + File.separatorChar + SONIC_SDK_ASSET_SOUND_FILENAME
    }

    fun getSonicSoundFilePathActive(context: Context): String{
        return getAssetsDirPath(context) + File.separatorChar + SONIC_SDK_ASSET_SOUND_FILENAME
    }

    /**
     * The version config and the three analytics request files sit directly in <dataDir>/sonic, so
     * they are shared across cues and do not depend on sonicCue.
     */
    fun getSonicVersionConfigFilePath(context: Context): String {
        return getSonicDirPath(context) + File.separatorChar + SONIC_SDK_VERSION_CONFIG_FILENAME
    }

    fun getSonicAssetAnimationFilePath(context: Context): String {
        return getSonicDirAssetsActivePath(context) + File.separatorChar + SONIC_SDK_ASSET_ANIMATION_FILENAME
    }

    fun getSonicAssetAnimationFilePathActive(context: Context): String {
        return getAssetsDirPath(context) + File.separatorChar + SONIC_SDK_ASSET_ANIMATION_FILENAME
    }

    fun getSonicAssetPlayConfigFilePath(context: Context): String {
        return getSonicDirAssetsActivePath(context) + File.separatorChar + SONIC_SDK_ASSET_PLAY_CONFIG_FILENAME
    }

    fun getSonicAssetPlayConfigFilePathActive(context: Context): String {
        return getAssetsDirPath(context) + File.separatorChar + SONIC_SDK_ASSET_PLAY_CONFIG_FILENAME
    }

    fun getMixPanelRequestFilePath(context: Context): String {
        return getSonicDirPath(context) + File.separatorChar + MIX_PANEL_REQUEST_FILENAME
    }

    fun getMixPanelRequestToSyncFilePath(context: Context): String {
        return getSonicDirPath(context) + File.separatorChar + MIX_PANEL_REQUEST_TO_SYNC_FILENAME
    }

    fun getMixPanelRequestFailedToSyncFilePath(context: Context): String {
        return getSonicDirPath(context) + File.separatorChar + MIX_PANEL_REQUEST_FAILED_TO_SYNC_FILENAME
    }

    /**
     * Runs mkdirs on every call, so each path getter creates <dataDir>/sonic when it is missing;
     * an existing directory is left as is.
     */
    private fun getSonicDirPath(context: Context): String {
        val sonicDir = getDataDirAbsolutePath(context) + File.separatorChar + SONIC_DIR_NAME
        mkdirs(sonicDir)
        return sonicDir
    }

    /**
     * With sonicCue "intro" this yields <dataDir>/sonic/sonic_assets_temp/intro and creates it.
     */
    fun getSonicDirAssetTempPath(context: Context): String {
        val sonicDirAssetTempPath =
            getSonicDirPath(context) + File.separatorChar + SONIC_ASSETS_TEMP + File.separatorChar + sonicCue
        mkdirs(sonicDirAssetTempPath)
        return sonicDirAssetTempPath
    }

    fun getSonicAssetHapticsFilePath(context: Context): String {
        return getSonicDirAssetsActivePath(context) + File.separatorChar + SONIC_ASSET_HAPTICS_FILENAME
    }

    fun doFileExist(filePath: String): Boolean {
        val file = File(filePath)
        return file.exists()
    }

    private fun getDataDir(context: Context): File {
        val dir = context.applicationInfo.dataDir
        mkdirs(dir)
        return File(dir)
    }

    private fun getSonicDirAssetsActivePath(context: Context): String {
        val sonicDirAssetsActivePath =
            getSonicDirPath(context) + File.separatorChar + SONIC_ASSETS_ACTIVE + File.separatorChar + sonicCue
        mkdirs(sonicDirAssetsActivePath)
        return sonicDirAssetsActivePath
    }

    private fun getAssetsDirPath(context: Context): String{
        return getSonicDirPath(context) + File.separatorChar + SONIC_ASSETS_ACTIVE + File.separatorChar + sonicCue
    }

    private fun getDataDirAbsolutePath(context: Context): String {
        return getDataDir(context).absolutePath
    }

    private fun mkdirs(path: String) {
        File(path).mkdirs()
    }

    /**
     * Replaces any existing content at filePath. Returns false only when an IOException is thrown,
     * for example when the parent directory does not exist.
     */
    fun writeToFile(fileContents: String, filePath: String): Boolean {
        try {
            val file = File(filePath)
            val out = BufferedWriter(FileWriter(file))
            out.write(fileContents)
            out.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns null when the file is missing or when any exception is thrown while reading.
     */
    fun readFromFile(filePath: String): String? {
        var fileContent: String? = null

        try {
            val file = File(filePath)
            if (file.exists() || file.isFile) {
                val stringBuilder = StringBuilder()

                val fileInputStream = FileInputStream(file)
                val inputStreamReader = InputStreamReader(fileInputStream)
                val bufferedReader = BufferedReader(inputStreamReader)

                var line: String?
                while (true) {
                    line = bufferedReader.readLine()
                    if (line == null) break
                    // readLine strips line terminators and none are added back, so a file holding
                    // "a\nb" comes back as "ab".
                    stringBuilder.append(line)
                }

                bufferedReader.close()
                inputStreamReader.close()
                fileInputStream.close()

                fileContent = stringBuilder.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fileContent

    }

    /**
     * Returns false for a missing file or a non-empty directory, per File.delete.
     */
    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        return file.delete()
    }

    fun renameFile(filePath: String, newNameFilePath: String): Boolean {
        val source = File(filePath)
        val destination = File(newNameFilePath)
        return source.renameTo(destination)
    }

    /**
     * Checks the write by comparing the MD5 of the in-memory bytes with the MD5 read back from
     * disk. IOExceptions from createNewFile and the output stream are not caught and reach the
     * caller.
     */
    fun storeAssetsInTempDir(response: String, fileName: String, context: Context) : Boolean{
        val outputFile = File(getSonicDirAssetTempPath(context), fileName)
        outputFile.createNewFile()
        val outputStream =
            BufferedOutputStream(FileOutputStream(outputFile))
        // toByteArray encodes as UTF-8, and the checksum below encodes the same way, so both
        // digests see identical bytes after a complete write.
        outputStream.write(response.toByteArray())
        outputStream.close()
        Log.i("FileDirUtils", "Assets download completed into temp folder")

        //checksum
        val fileCheckSum = calculateChecksum(response.toByteArray().inputStream()) ?: ""
        val internalFileCheckSum = getFileCheckSum(outputFile.absolutePath)

        Log.i("FileDirUtils", "checksum from internal: $internalFileCheckSum ${outputFile.absolutePath}")
        return fileCheckSum == internalFileCheckSum
    }

    /**
     * The active folder is deleted first so that renameTo moves the temp folder into an absent
     * path. getSonicDirAssetsActivePath has just recreated an empty active folder, and the
     * deletion removes that too. If the rename fails, false is returned and the cue has no active
     * folder.
     */
    fun moveFromTempToActive(context: Context) : Boolean{
        val activeDir = File(getSonicDirAssetsActivePath(context))
        val tempDir = File(getSonicDirAssetTempPath(context))

        if(activeDir.exists()){
            activeDir.deleteRecursively()
        }

        return tempDir.renameTo(activeDir)
    }

    /**
     * Returns null after logging when the file cannot be opened or read.
     */
    private fun getFileCheckSum(filePath: String): String? {
        var inputStream: FileInputStream? = null
        var checksum: String? = null

        try {
            inputStream = FileInputStream(filePath)
            checksum = calculateChecksum(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            Log.e("FileDirUtils", "Error while finding checksum of file, error=${e.message}")
        }

        return checksum
    }

    /**
     * Reads the stream to its end in 8 KB chunks and returns the MD5 as 32 lowercase hex
     * characters, or null on an IOException. The caller closes the stream.
     */
    private fun calculateChecksum(inputStream: InputStream): String? {
        try {
            val messageDigest = MessageDigest.getInstance(MD5)

            val buffer = ByteArray(8192)
            var read: Int

            while (inputStream.read(buffer).also { read = it } != -1) {
                messageDigest.update(buffer, 0, read)
            }

            val digest = messageDigest.digest()
            val bigInt = BigInteger(1, digest)
            // Signum 1 keeps the number positive, but toString(16) drops leading zeros: a digest
            // starting with byte 0x0a gives 31 digits, and the padding below restores the missing
            // 0.
            var checksum = bigInt.toString(16)

            // left-pad the hex digest to 32 characters with zeros
            checksum = String.format("%32s", checksum).replace(' ', '0')

            return checksum
        } catch (e: IOException) {
            // unreadable stream: no checksum
        }
        return null
    }

    /**
     * Writes the JSON re-formatted with pretty printing to <dataDir>/sonic/<fileName>. Parsing
     * happens before the file is opened, so malformed JSON throws to the caller and nothing is
     * written.
     */
    fun storeVersionConfigFile(jsonString: String, fileName: String, context: Context) {
        val dataDir: File = getDataDir(context)
        val dir = File(dataDir.absolutePath, SONIC_DIR_NAME)
        if (!dir.isDirectory) {
            dir.mkdir()
        }
        val fileInputJsonConfig = File(dir.absolutePath, fileName)
        val je: JsonElement = JsonParser.parseString(jsonString)
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        val prettyJsonString: String = gson.toJson(je)
        val bufferedWriter = BufferedWriter(FileWriter(fileInputJsonConfig))
        bufferedWriter.write(prettyJsonString)
        bufferedWriter.close()
    }

    /**
     * getSonicDirAssetsActivePath creates the active cue folder if absent, and it is then deleted
     * along with everything in it.
     */
    internal fun clearStoredData(context: Context) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(SONIC_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        Log.d("FileDirUtils", "Remove the active folder and stored shared preference values")

        val activeDir = File(getSonicDirAssetsActivePath(context))
        if(activeDir.exists()){
            activeDir.deleteRecursively()
        }

        val editor = sharedPreferences.edit()
        // The key is "animation_version_<sonicCue>". apply updates the in-memory preferences at
        // once and writes to disk in the background.
        editor.remove("$ANIMATION_VERSION" + "_" + sonicCue)
        editor.apply()
    }
}
