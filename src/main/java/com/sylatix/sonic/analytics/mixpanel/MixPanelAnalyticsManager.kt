/*
 * Aggregates playback events into one per-merchant, per-cue analytics record of counters and
 * timestamps and hands it to the shared MixPanelFileHandling singleton, which stores it in a keyed
 * map and on file. trackEvent picks or builds the record, updates its counters, subscribes this
 * manager to "mix_panel_file" events, may start a sync and then writes the record out. update
 * reacts to the file handler's thread status by unsubscribing and, once initialized, rebuilding or
 * reusing the record. Syncing reads prepared file content, posts it over the network while
 * blocking the caller, and deletes the synced file only on HTTP 200.
 */
package com.sylatix.sonic.analytics.mixpanel

import android.content.Context
import com.sylatix.sonic.analytics.mixpanel.model.MixPanel
import com.sylatix.sonic.analytics.mixpanel.model.Properties
import com.sylatix.sonic.analytics.mixpanel.model.TrackEvent
import com.sylatix.sonic.controller.SonicEnvironment
import com.sylatix.sonic.controller.SonicType
import com.sylatix.sonic.model.SonicMerchant
import com.sylatix.sonic.network.MixPanelNetworkCalls
import com.sylatix.sonic.observers.EventListener
import com.sylatix.sonic.observers.ThreadStatus
import com.sylatix.sonic.utils.SharedPreferenceUtils
import com.sylatix.sonic.utils.Utils
import com.sylatix.sonic.utils.calendar.CalendarPart
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class MixPanelAnalyticsManager(internal val context: Context,
                                        var sonicMerchant: SonicMerchant,
                                        private var cueName: String,
                                        private var cueVersion: String?,
                                        private val sonicEnvironment: SonicEnvironment
                                      ) : EventListener<ThreadStatus> {

    /**
     * Current record. It is replaced whenever prepareMixPanelObject runs and reassigned from the
     * file handler's map when an entry exists.
     */
    private lateinit var mixPanel: MixPanel
    internal val sharedPreferenceUtils = SharedPreferenceUtils(context);
    private val defaultCoroutineDispatcher = Dispatchers.Default
    /**
     * Read once at construction, so a sync frequency stored later has no effect on this instance.
     */
    private val frequencyToSyncCalendarPart =
        CalendarPart.getCalendarPartForValue(sharedPreferenceUtils.getAnalyticsFrequency())

    init {

        // A sync may start here, before any event has been tracked.
        if (MixPanelFileHandling.getInstance(context)
                .isSyncToAnalyticsRequired(frequencyToSyncCalendarPart, sonicMerchant, cueName,cueVersion)
        )
            syncContentToMixPanel()
    }

    override fun update(eventType: String, event: ThreadStatus) {
        if (event == ThreadStatus.INITIALIZED) {
            // Dropping the subscription first means later file events are ignored until trackEvent
            // subscribes again.
            unsubscribeToMixPanelFileHandlingEvent()
            if (isNewMixPanelObjectTobeCreated()) {
                // A fresh record is created and re-subscribed only in this branch; the reuse
                // branch leaves the manager unsubscribed.
                prepareMixPanelObject()
                subscribeToMixPanelFileHandlingEvent()
                MixPanelFileHandling.getInstance(context).addMixPanelDataToFile(mixPanel)
            } else
                assignExistingMixPanelOrPrepareSyncAndCreate()
            if (MixPanelFileHandling.getInstance(context)
                    .isSyncToAnalyticsRequired(
                        frequencyToSyncCalendarPart,
                        sonicMerchant,
                        cueName,
                        cueVersion
                    )
            )
                syncContentToMixPanel()
        } else if (event == ThreadStatus.READY_FOR_SYNC) {
            unsubscribeToMixPanelFileHandlingEvent()
        }
    }

    /**@param trackEvent has data that will be added to mix panel file*/
    fun trackEvent(trackEvent: TrackEvent) {

        // Cue fields are replaced before any check, so the key lookup, the match test and the sync
        // check all use the incoming event's cue.
        cueVersion = trackEvent.cueVersion
        cueName = trackEvent.cueName

        // Evaluated once, before this event is counted; if true, the event starts a new record
        // instead of joining the one being synced.
        val syncToAnalyticsRequired = MixPanelFileHandling.getInstance(context)
            .isSyncToAnalyticsRequired(frequencyToSyncCalendarPart, sonicMerchant, cueName,cueVersion)

        if (isNewMixPanelObjectTobeCreated() || syncToAnalyticsRequired)
            prepareMixPanelObject()
        else
            assignExistingMixPanelOrPrepareSyncAndCreate()

        updateMixPanelObject(trackEvent)
        subscribeToMixPanelFileHandlingEvent()

        // The sync is requested before the new record is written, so the content sent does not
        // include this event.
        if (syncToAnalyticsRequired)
            syncContentToMixPanel()

        MixPanelFileHandling.getInstance(context).addMixPanelDataToFile(mixPanel)
    }

    private fun syncFileToMixPanelAnalytics(contentToBeSynced: String) {
        // runBlocking suspends the calling thread until the launched network call on the default
        // dispatcher finishes.
        runBlocking {
            launch(defaultCoroutineDispatcher) {
                val statusReceived =
                    MixPanelNetworkCalls.syncMixPanelData(
                        sharedPreferenceUtils.getAnalyticsUrl(),
                        contentToBeSynced,
                    )
                // On any other status the synced file is not deleted.
                if (HttpURLConnection.HTTP_OK == statusReceived) {
                    MixPanelFileHandling.getInstance(context).deleteSyncedFile()
                }
            }
        }
    }

    private fun assignExistingMixPanelOrPrepareSyncAndCreate() {
        if (MixPanelFileHandling.getInstance(context)
                .isSyncToAnalyticsRequired(frequencyToSyncCalendarPart, sonicMerchant, cueName,cueVersion)
        )
            prepareMixPanelObject()
        else {
            // The key is built from merchant id, country, city and cue name, but not cue version.
            // If the map has no entry, mixPanel keeps whatever it held before.
            val uniqueMixPanelMapKey = MixPanelFileHandling
                .getInstance(context)
                .getUniqueMixPanelMapKey(sonicMerchant.merchantId, sonicMerchant.countryCode, sonicMerchant.city,cueName )
            MixPanelFileHandling.getInstance(context).getMixPanelMap()[uniqueMixPanelMapKey]?.let {
                mixPanel = it
            }
        }

    }

    private fun syncContentToMixPanel() {
            // A new SharedPreferenceUtils is created for each check, so the current stored flag is
            // read. When analytics is disabled, nothing is prepared or sent.
            if (SharedPreferenceUtils(context).isAnalyticsEnabled()) {
                MixPanelFileHandling.getInstance(context)
                    .prepareSyncFileToMixPanelAnalytics { content ->
                        content?.let {
                            syncFileToMixPanelAnalytics(content)
                        }
                    }
            }
    }


    private fun updateMixPanelObject(trackEvent: TrackEvent) {

        mixPanel.properties.cueVersion = trackEvent.cueVersion

        // startTime is fixed when the record is prepared, while endTime moves forward with every
        // tracked event.
        val endTime = Utils.getCurrentTimestampInUtc()
        val endTimeforAudit = Utils.getTimeInFormattedString(endTime)
        mixPanel.properties.endTime = endTimeforAudit

        mixPanel.properties.hapticsEnabled = trackEvent.hapticsAnalytics.isEnabled
        mixPanel.properties.hapticsSupported = trackEvent.hapticsAnalytics.isSupported

        updateMutedCounters(trackEvent)

        // Each tracked event raises total by one and exactly one of success or failure by one.
        mixPanel.properties.total = mixPanel.properties.total.inc()

        // 800 is the success status code for both sonic playback and haptics
        if (800 == trackEvent.statusCode)
            updateSuccessCounters(trackEvent)
        else
            updateFailureCounters(trackEvent)

        // Haptics are counted separately from the main status. For example, a failed sound with
        // haptics status 800, enabled and supported still raises hapticsPlay.
        if (800 == trackEvent.hapticsAnalytics.hapticsStatus && trackEvent.hapticsAnalytics.isEnabled && trackEvent.hapticsAnalytics.isSupported) updateHapticsSuccessCounters()
    }

    private fun updateMutedCounters(trackEvent: TrackEvent) {

        // Only types that play sound count as muted. Volume 0 with SOUND_ONLY adds one, while
        // ANIMATION_ONLY at volume 0 adds nothing.
        if(trackEvent.volumeLevel<=0 && (trackEvent.sonicType == SonicType.SOUND_AND_ANIMATION || trackEvent.sonicType == SonicType.SOUND_ONLY )) {
            mixPanel.properties.mutedPlay = mixPanel.properties.mutedPlay.inc()
        }
    }

    private fun updateSuccessCounters(trackEvent: TrackEvent) {
        mixPanel.properties.success = mixPanel.properties.success.inc()
        // Any type other than SOUND_ONLY or ANIMATION_ONLY falls to the else branch and counts as
        // animation and sound.
        when(trackEvent.sonicType)
        {
            SonicType.SOUND_ONLY ->
            {
                mixPanel.properties.soundOnly = mixPanel.properties.soundOnly.inc()
            }
            SonicType.ANIMATION_ONLY ->
            {
                mixPanel.properties.animationOnly = mixPanel.properties.animationOnly.inc()
            }
            else ->
            {
                mixPanel.properties.animationAndSound = mixPanel.properties.animationAndSound.inc()
            }
        }
    }

    private fun updateHapticsSuccessCounters() {
        mixPanel.properties.hapticsPlay = mixPanel.properties.hapticsPlay.inc()
    }

    private fun updateFailureCounters(trackEvent: TrackEvent) {
        mixPanel.properties.failure = mixPanel.properties.failure.inc()
        // Status 904 and 908 are counted as unknown failures and skip the per-type failure
        // counters.
        if (904 == trackEvent.statusCode || 908 == trackEvent.statusCode) {
            mixPanel.properties.unknownFailure = mixPanel.properties.unknownFailure.inc()
        } else
            updateKnownFailureCounters(trackEvent)
    }

    private fun updateKnownFailureCounters(trackEvent: TrackEvent) {
        // Status 905 is split by type. With SOUND_ONLY it counts as a sound failure, with
        // ANIMATION_ONLY as an animation failure, and with any other type it reaches the final
        // branch.
        if (906 == trackEvent.statusCode || (905 == trackEvent.statusCode && SonicType.SOUND_ONLY == trackEvent.sonicType)) {
            mixPanel.properties.soundFailure = mixPanel.properties.soundFailure.inc()
        } else if (907 == trackEvent.statusCode || (905 == trackEvent.statusCode && SonicType.ANIMATION_ONLY == trackEvent.sonicType)) {
            mixPanel.properties.animationFailure = mixPanel.properties.animationFailure.inc()
        } else {
            mixPanel.properties.animationAndSoundFailure = mixPanel.properties.animationAndSoundFailure.inc()
        }
    }

    private fun prepareMixPanelObject() {
        val startTime = Utils.getCurrentTimestampInUtc()
        val startTimeforAudit = Utils.getTimeInFormattedString(startTime)
        // The token is chosen by environment: PRODUCTION gets one value and every other
        // environment gets the other.
        val token = if (sonicEnvironment == SonicEnvironment.PRODUCTION) {
            "YOUR_MIXPANEL_PRODUCTION_TOKEN"
        } else {
            "YOUR_MIXPANEL_SANDBOX_TOKEN"
        }
        // start and end time begin equal. cueVersion must be non-null here, since the !! throws
        // NullPointerException otherwise.
        val properties = Properties.Builder()
            .token(token)
            .time(startTime)
            .distinctId(sharedPreferenceUtils.getDistinctId()).insertId("")
            .startTime(startTimeforAudit).endTime(startTimeforAudit)
            .sdkVersion("1.5.0")
            .applicationId(context.packageName)
            .merchantName(sonicMerchant.merchantName)
            .merchantId(sonicMerchant.merchantId).merchantCategoryCode(sonicMerchant.merchantCategoryCodes)
            .country(sonicMerchant.countryCode)
            .city(sonicMerchant.city).cueName(cueName).cueVersion(cueVersion!!).build()

        this.mixPanel = MixPanel(properties)
    }


    private fun isNewMixPanelObjectTobeCreated(): Boolean {

        // Matching the in-memory record needs cue name, cue version and merchant id all equal,
        // while the map key compares location fields and no version.
        val isObjectAlreadyPrepareForSameMerchant = ::mixPanel.isInitialized && mixPanel.properties.cueName == cueName && mixPanel.properties.cueVersion == cueVersion && mixPanel.properties.merchantId == sonicMerchant.merchantId
        val uniqueMixPanelMapKey = MixPanelFileHandling.getInstance(context)
            .getUniqueMixPanelMapKey(sonicMerchant.merchantId, sonicMerchant.countryCode, sonicMerchant.city,cueName)
        val isMapContainsExistingObject = MixPanelFileHandling
            .getInstance(context).getMixPanelMap().containsKey(uniqueMixPanelMapKey)

        // A new record is needed when neither the current record nor the map covers this merchant
        // and cue, or always while a sync is in progress. For example, a changed cueVersion with
        // an existing map key returns false unless a sync is running.
        return (!isObjectAlreadyPrepareForSameMerchant && !isMapContainsExistingObject) || MixPanelFileHandling.getInstance(context).isMixPanelAnalyticsSyncInProgress
    }

    companion object {
        private const val TAG = "MpAnalyticsManager"
    }

    private fun subscribeToMixPanelFileHandlingEvent() {
        // When the event type already has listeners, this listener is removed before subscribing
        // again.
        if (MixPanelFileHandling.getInstance(context).mixPanelEventManager.totalListenersForEventType(
                "mix_panel_file"
            ) > 0
        )
            unsubscribeToMixPanelFileHandlingEvent()
        MixPanelFileHandling.getInstance(context).mixPanelEventManager.subscribe(
            "mix_panel_file",
            this
        )

    }

    private fun unsubscribeToMixPanelFileHandlingEvent() {
        // Unsubscribe is attempted only when the event type has at least one listener.
        if (MixPanelFileHandling.getInstance(context).mixPanelEventManager.totalListenersForEventType(
                "mix_panel_file"
            ) > 0
        )
            MixPanelFileHandling.getInstance(context).mixPanelEventManager.unsubscribe(
                "mix_panel_file",
                this
            )
    }
}
