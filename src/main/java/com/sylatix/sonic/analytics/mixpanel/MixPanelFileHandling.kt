/*
 * Keeps analytics entries in an in-memory map keyed by merchant, country, city and cue name, and
 * mirrors that map to a JSON request file. New entries pass through a queue into the map and the
 * whole map is then rewritten to the file. A sync call stamps every entry, merges in entries left
 * in the sync file, moves the request file to the sync path and hands the JSON to a callback. Two
 * flags guarded by the instance lock keep a file write and a sync from overlapping, and the file
 * work runs on the IO dispatcher while the caller blocks in runBlocking.
 */
package com.sylatix.sonic.analytics.mixpanel

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sylatix.sonic.analytics.mixpanel.model.MixPanel
import com.sylatix.sonic.model.SonicMerchant
import com.sylatix.sonic.observers.EventManager
import com.sylatix.sonic.observers.ThreadStatus
import com.sylatix.sonic.utils.FileDirUtils
import com.sylatix.sonic.utils.SingletonHolder
import com.sylatix.sonic.utils.Utils
import com.sylatix.sonic.utils.calendar.CalendarPart
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.TimeZone
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class MixPanelFileHandling private constructor(private val context: Context) {

    /**
     * Null until the first load from the file finishes, and reset to an empty map after each sync.
     */
    @Volatile
    private var mixPanelMap:  MutableMap<String, MixPanel>? = null
    /**
     * Must be set before it is first read, so the init block sets it before loading the file.
     */
    private var isMixPanelFileReadWriteInProgress by Delegates.notNull<Boolean>()

    @Volatile
    var mixPanelEventManager = EventManager<ThreadStatus>("mix_panel_file")
        private set

    private val ioCoroutineDispatcher = Dispatchers.IO
    /**
     * Holds the entry passed to addMixPanelDataToFile until it is queued; a sync moves any entry
     * still here into the queue for the next map.
     */
    private var lastMixPanelNeedToAddInQueue: MixPanel? = null
    private val mixPanelQueue: Queue<MixPanel> = LinkedList()
    @Volatile
    var isMixPanelAnalyticsSyncInProgress = false
        private set


    /**
     * updateThreadStatus must run first, because invokeMixPanelListFromFile reads the not-null
     * flag and would throw if it were unset.
     */
    init {
        updateThreadStatus(false, ThreadStatus.NOT_INITIALIZED)
        invokeMixPanelListFromFile()
    }

    fun getMixPanelMap():  MutableMap<String, MixPanel> {
        // Lets callers know whether the initial load has finished before this accessor would
        // throw.
        return mixPanelMap ?: throw UninitializedPropertyAccessException("lateinit property mixPanelMap has not been initialized")
    }

    /**
     * Returns true only when this call wrote the file. It returns false when the map is not loaded
     * yet, which starts a load, or when a sync or file operation is running; in the busy case the
     * entry stays queued and reaches the file with a later write.
     */
    fun addMixPanelDataToFile(mixPanel: MixPanel): Boolean {
        lastMixPanelNeedToAddInQueue = mixPanel
        if (mixPanelMap == null) {
            invokeMixPanelListFromFile()
            return false
        }

        addToTheQueue(mixPanel)
        // The check and the claim of the read/write flag happen under one lock, so two callers
        // cannot both start a write.
        val canWrite = synchronized(this) {
            val free = !isMixPanelAnalyticsSyncInProgress && !isMixPanelFileReadWriteInProgress
            if (free) isMixPanelFileReadWriteInProgress = true
            free
        }
        if (canWrite) {
            extractMixPanelFromQueueToMap()
            // runBlocking waits for the launched IO work, so the file is fully written when this
            // returns.
            runBlocking {
                launch {
                    threadForAddMixPanelDataToFile()
                }
            }
            return true
        }
        // Reports that a file operation is in progress without changing the in-progress flag.
        mixPanelEventManager.notify("mix_panel_file", ThreadStatus.OPERATION_IN_PROGRESS)
        return false
    }

    // Runs only if the file is not being read or written by another operation
    fun prepareSyncFileToMixPanelAnalytics(callback: (String) -> Unit): Boolean {
        // Claims the sync flag atomically; a second caller, or a caller during a file write, gets
        // false and no callback.
        synchronized(this) {
            if (isMixPanelFileReadWriteInProgress || isMixPanelAnalyticsSyncInProgress) {
                return false
            }
            isMixPanelAnalyticsSyncInProgress = true
        }
        extractMixPanelFromQueueToMap()
        runBlocking {
            launch {
                threadForPrepareToSyncFileToMixPanelAnalytics(callback)
            }
        }
        return true
    }

    /**
     * Returns true when a stored entry for this merchant and cue exists and either its cue version
     * differs from a non-empty cueVersion, its SDK version differs from the one below, or the
     * monthly or quarterly sync date has been reached.
     */
    fun isSyncToAnalyticsRequired(
        frequencyToSyncCalendarPart: CalendarPart,
        sonicMerchant: SonicMerchant,
        cueName: String,
        cueVersion: String?
    ): Boolean {
        var result = false
        // Loads the map from the file on first use; an empty or missing file means no sync.
        invokeMixPanelListFromFile()
        if (mixPanelMap == null || getMixPanelMap().isEmpty()) {
            return false
        }

        // Look up the stored entry for merchant, country, city and cue
        val mixPanelFromFile: MixPanel? = getMixPanelMap()[getUniqueMixPanelMapKey(
            sonicMerchant.merchantId, sonicMerchant.countryCode, sonicMerchant.city, cueName)
        ]

        // No sync if entry with merchantId, countryCode and city not found
        if (mixPanelFromFile == null) {
            return false
        }

        // Sync if CUE version has changed or if SDK version has changed
        var checkCueVersion = true
        if(cueVersion.isNullOrEmpty()) {
            checkCueVersion = false
        }
        // && binds tighter than ||, so the SDK version check applies even when cueVersion is null
        // or empty.
        if (checkCueVersion && mixPanelFromFile.properties.cueVersion != cueVersion
            || "1.5.0" != mixPanelFromFile.properties.sdkVersion) {
            result = true
        }

        // Check if sync is required if month or quarter has passed
        if (!result && isSyncRequiredBasedOnMonthOrQuarter(frequencyToSyncCalendarPart)) {
            result = true
        }

        return result
    }

    /**
     * For example merchant "m1", country "US", no city and cue "intro" give "m1_US_null_intro";
     * entries with the same key replace each other in the map.
     */
    fun getUniqueMixPanelMapKey(merchantId: String, country: String, city: String?, cueName: String): String {
        return merchantId + "_" + country + "_" + (city ?: "null") + "_" + cueName
    }

    /**
     * Entries left in the sync file are appended to the next sync payload until this removes the
     * file.
     */
    fun deleteSyncedFile() {
        val syncedFilePath = FileDirUtils.getMixPanelRequestToSyncFilePath(context)
        FileDirUtils.deleteFile(syncedFilePath)
    }

    private fun renameFileToSync(): String {
        val syncedFilePath = FileDirUtils.getMixPanelRequestToSyncFilePath(context)
        FileDirUtils.renameFile(FileDirUtils.getMixPanelRequestFilePath(context), syncedFilePath)
        return syncedFilePath
    }

    /**
     * Takes the earliest start time, drops its time of day in UTC, then finds day one of the next
     * month, or of the next quarter for QUARTER; returns true when today is on or after that day.
     * An earliest entry partway through a month makes the sync due on the first day of the
     * following month.
     */
    private fun isSyncRequiredBasedOnMonthOrQuarter(frequencyToSyncCalendarPart: CalendarPart): Boolean {

        val earliestDate = getEarliestDateOfAll()
        if (earliestDate != null) {

            // Earliest stored date with the time of day removed
            val earliestStartDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            earliestStartDay.time = Utils.convertFormattedToDate(earliestDate)
            Utils.removeTimeFromCalendar(earliestStartDay)

            val today = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            today.time = Date(Utils.getCurrentTimestampInUtc())
            Utils.removeTimeFromCalendar(today)

            val scheduledDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            scheduledDate.time = when (frequencyToSyncCalendarPart) {
                CalendarPart.QUARTER -> {
                    Utils.getNextQuarterDayOneFromTheDate(earliestStartDay).time
                }
                else -> {
                    Utils.getNextMonthDayOneFromTheDate(earliestStartDay).time
                }
            }

            return !today.before(scheduledDate)
        }
        return false
    }

    private fun getEarliestDateOfAll(): String? {
        // Compares the start times as strings; returns null when the map is empty.
        return getMixPanelMap().minWithOrNull { m1, m2 ->
            m1.value.properties.startTime.compareTo(m2.value.properties.startTime)
        }?.value?.properties?.startTime
    }

    private fun invokeMixPanelListFromFile() {
        if (mixPanelMap != null) {
            return
        }

        // Skips the load while another operation holds the flag, leaving the map null so a later
        // call tries again.
        if (!isMixPanelFileReadWriteInProgress) {
            runBlocking {
                launch {
                    threadForInvokeMixPanelListFromFile()
                }
            }
        }
    }

    /**
     * A top-level value that is not an array adds nothing, and elements that are not objects are
     * skipped. Later elements replace earlier ones with the same key, and a parse error is printed
     * and leaves whatever was added before it.
     */
    private fun readFromFileAndAssignToMap(mixPanelFileContents: String) {
        try {
            val mixPanelListInJsonElement: JsonElement = JsonParser.parseString(mixPanelFileContents)
            if (mixPanelListInJsonElement.isJsonArray) {
                val mixPanelArrayInJsonObject: JsonArray = mixPanelListInJsonElement.asJsonArray
                for (i in 0 until mixPanelArrayInJsonObject.size()) {
                    val mixPanelJsonElement: JsonElement = mixPanelArrayInJsonObject.get(i)
                    if (mixPanelJsonElement.isJsonObject) {
                        val mixPanel = convertJsonToMixPanel(mixPanelJsonElement as JsonObject)
                        getMixPanelMap()[getUniqueMixPanelMapKey(mixPanel.properties.merchantId,
                            mixPanel.properties.country, mixPanel.properties.city, mixPanel.properties
                                .cueName)] =
                            mixPanel
                    }
                }
            }
            Log.i("MixPanelFileHandling", "file.json contains ${getMixPanelMap().size} MixPanel objects")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addToTheQueue(mixPanel: MixPanel) {
        // Clearing the pending entry under the same lock keeps a sync from queueing it a second
        // time.
        synchronized(this) {
            mixPanelQueue.add(mixPanel)
            lastMixPanelNeedToAddInQueue = null
        }
    }

    /**
     * Drains the queue in order, so when two queued entries share a key the later one stays in the
     * map.
     */
    private fun extractMixPanelFromQueueToMap() {
        synchronized(this) {
            val iterator = mixPanelQueue.iterator()
            while (iterator.hasNext()) {
                val mixPanel = iterator.next()
                getMixPanelMap()[getUniqueMixPanelMapKey(mixPanel.properties.merchantId,
                    mixPanel.properties.country, mixPanel.properties.city, mixPanel.properties
                        .cueName)] = mixPanel
                iterator.remove()
            }
        }
    }


    /**
     * Every entry in the batch gets the same insert id and time; mapValues is used only for its
     * side effects, and the map it returns is discarded.
     */
    private fun addInsertIdAndTimeToAllMixPanel() {
        val currentTime = Utils.getCurrentTimestampInUtc()
        val insertId = UUID.randomUUID().toString()
        getMixPanelMap().mapValues { (key, value) ->
            value.properties.insertId = insertId
            value.properties.time = currentTime
        }
    }

    private fun writeToFile(filePath: String, fileContentToWrite: String) {
        FileDirUtils.writeToFile(fileContentToWrite, filePath)
    }

    private fun convertJsonToMixPanel(mixPanelJson: JsonObject): MixPanel {
        return Gson().fromJson<MixPanel>(mixPanelJson, MixPanel::class.java)
    }

    private fun convertMixPanelListToJsonString(mixPanelList: List<MixPanel>): String {
        return Gson().toJson(mixPanelList)
    }

    private fun updateThreadStatus(isReadWriteInProgress: Boolean, threadStatus: ThreadStatus) {
        synchronized(this) {
            isMixPanelFileReadWriteInProgress = isReadWriteInProgress
        }
        mixPanelEventManager.notify("mix_panel_file", threadStatus)
    }

    /**
     * Writes the whole map, not only the new entry, so the file always matches the map.
     */
    suspend fun threadForAddMixPanelDataToFile() {
        withContext(ioCoroutineDispatcher) {
            updateThreadStatus(true, ThreadStatus.OPERATION_IN_PROGRESS)
            val mixPanelFilePath = FileDirUtils.getMixPanelRequestFilePath(context)
            writeToFile(mixPanelFilePath, convertMixPanelListToJsonString(getMixPanelMap().values.toList()))
            updateThreadStatus(false, ThreadStatus.INITIALIZED)
        }
    }

    suspend fun threadForInvokeMixPanelListFromFile() {
        withContext(ioCoroutineDispatcher) {
            updateThreadStatus(true, ThreadStatus.OPERATION_IN_PROGRESS)
            val mixPanelString = FileDirUtils.readFromFile(FileDirUtils.getMixPanelRequestFilePath(context))
            // The map is set to empty before parsing, so a missing or unreadable file still ends
            // with a non-null map and stops further load attempts.
            mixPanelMap =  mutableMapOf()
            mixPanelString?.let {
                readFromFileAndAssignToMap(it)
            }
            updateThreadStatus(false, ThreadStatus.INITIALIZED)
        }
    }

    /**
     * Order matters: stamp and serialize the map, append leftover sync-file entries, move the
     * request file to the sync path, write the combined JSON there, and only then reset the map.
     * Flags are cleared before the callback runs.
     */
    suspend fun threadForPrepareToSyncFileToMixPanelAnalytics(callback: (String) -> Unit) {
        withContext(ioCoroutineDispatcher) {
            updateThreadStatus(true, ThreadStatus.OPERATION_IN_PROGRESS)
            try {

            addInsertIdAndTimeToAllMixPanel()
            val mixPanelCurrentListInJsonElementForRequestFile = JsonParser.parseString(convertMixPanelListToJsonString(getMixPanelMap().values.toList()))
            val mixPanelFileContents = FileDirUtils.readFromFile(FileDirUtils.getMixPanelRequestToSyncFilePath(context))

            // Entries left over from a previous sync are sent again
            if (mixPanelFileContents != null) {
                val mixPanelToReSync: JsonElement = JsonParser.parseString(mixPanelFileContents)
                if (mixPanelToReSync.isJsonArray) {
                    if (!mixPanelToReSync.asJsonArray.isEmpty) {
                        mixPanelCurrentListInJsonElementForRequestFile.asJsonArray.addAll(mixPanelToReSync.asJsonArray)
                    }
                }
            }

            // The combined JSON is written to the sync path after the move, so that file ends up
            // holding the full payload.
            val syncedFilePath = renameFileToSync()

            writeToFile(syncedFilePath, mixPanelCurrentListInJsonElementForRequestFile.toString())
            mixPanelMap = mutableMapOf()
            lastMixPanelNeedToAddInQueue?.let {
                mixPanelQueue.add(it)
            }
            lastMixPanelNeedToAddInQueue = null
            isMixPanelAnalyticsSyncInProgress = false
            updateThreadStatus(false, ThreadStatus.READY_FOR_SYNC)
            callback(mixPanelCurrentListInJsonElementForRequestFile.toString())
            } catch (e: Exception) {
                isMixPanelAnalyticsSyncInProgress = false
                updateThreadStatus(false, ThreadStatus.INITIALIZED)
                throw e
            }
        }
    }


    /**
     * The constructor is private, so instances are obtained through the companion, which is built
     * with a Context.
     */
    companion object : SingletonHolder<MixPanelFileHandling, Context>(::MixPanelFileHandling)
}
