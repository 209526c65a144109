/*
 * Coordinates preparing and playing a sonic cue made of sound, animation and optional haptics, and
 * reports numeric status codes through listener callbacks. prepare cleans the cue name, resets the
 * per-part statuses and loads the stored version and play configs into a SonicAsset. It hands that
 * asset to the animation and sound controllers and to HapticsManager, whose callbacks all lead to
 * callOnPrepared; a failed first prepare clears stored data and retries once. play first
 * re-prepares if a remote upgrade has finished downloading, then starts each READY part, and every
 * completion leads to callOnPlayed, which reports once nothing is left running and logs an
 * analytics event. The three Status fields are the state all these callbacks share, so a play
 * before any prepare finds nothing READY and reports 908.
 */
package com.sylatix.sonic.controller

import android.content.Context
import android.util.Log
import com.sylatix.sonic.R
import com.sylatix.sonic.analytics.mixpanel.MixPanelAnalyticsManager
import com.sylatix.sonic.analytics.mixpanel.model.TrackEvent
import com.sylatix.sonic.hapticsmanager.HapticsManager
import com.sylatix.sonic.listeners.OnCompleteListener
import com.sylatix.sonic.listeners.OnPrepareListener
import com.sylatix.sonic.model.SonicMerchant
import com.sylatix.sonic.sonicasset.SonicAsset
import com.sylatix.sonic.sonicasset.SonicAssetFactory
import com.sylatix.sonic.sonicasset.SonicUpgradeManager
import com.sylatix.sonic.utils.FileDirUtils
import com.sylatix.sonic.utils.SharedPreferenceUtils
import com.sylatix.sonic.utils.Status
import com.sylatix.sonic.utils.Utils
import com.sylatix.sonic.widget.SonicView
import java.util.Locale
import kotlin.properties.Delegates
import kotlin.text.Regex

/**
 *  This is the main class that triggers preparation and playing of sonic assets.
 */
class SonicController {

    /**
     * Set when playSonic starts parts and cleared when callOnPlayed reports; while it is true, a
     * further play reports 904 instead of starting again.
     */
    private var isPlaying = false
    /**
     * True only while HapticsManager.play runs, so callOnPlayed holds its report until haptics
     * finish too.
     */
    private var isHapticsPlaying = false

    private lateinit var mContext: Context

    private lateinit var mCueName: String
    private lateinit var mCueVersion: String

    private lateinit var mSonicType: SonicType
    private lateinit var mSonicUpgradeManager: SonicUpgradeManager

    private lateinit var mSonicMerchantInfo : SonicMerchant
    private lateinit var mSonicEnvironment : SonicEnvironment

    /**
     * Controllers are created on the first prepare that needs them and reused afterwards; the
     * haptics manager is set back to null when a cue needs no haptics.
     */
    private var mSonicAnimationController: SonicAnimationController? = null
    private var mSonicSoundController: SonicSoundController? = null
    private var mHapticsManager: HapticsManager? = null
    private var mMixPanelAnalyticsManager: MixPanelAnalyticsManager? = null
    private lateinit var mSharedPreferenceUtils: SharedPreferenceUtils

    /**
     * Each part is NOT_READY until its prepare callback runs, then READY, ERROR or NOT_REQUIRED;
     * play turns READY into PLAYED or ERROR, and resetStatus turns PLAYED back into READY.
     */
    private var soundStatus = Status.NOT_READY
    private var animationStatus = Status.NOT_READY
    private var hapticsStatus = Status.NOT_READY

    /**
     * Matches any single character outside ASCII letters and digits, so with lowercasing "Cue A-1"
     * becomes "cuea1".
     */
    private val regexRemoveSpecialCharsAndSpaces = Regex("[^A-Za-z0-9]")
    private val fileUtils = FileDirUtils
    /**
     * Delegates.notNull: reading it before its first assignment in prepareLatestAsset throws
     * IllegalStateException.
     */
    private var isHapticsSupportedByDevice by Delegates.notNull<Boolean>()
    private var isHapticsEnabled = true
    /**
     * Last play result code, read by trackEventInMixPanel; also notNull, so it is assigned before
     * each tracking call.
     */
    private var mStatusCode by Delegates.notNull<Int>()
    /**
     * Allows one clear-and-retry after a failed prepare; nothing here sets it back to true, so
     * once it is spent a fully played cue reports 801 instead of 800.
     */
    private var retryOnPrepareFailure = true

    /**
     * Checks state of Sonic Asset playing
     */
    fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Prepare assets for upcoming play.
     *
     * @param sonicType           Type of sonic asset - SOUND_AND_ANIMATION, SOUND_ONLY or ANIMATION_ONLY
     * @param sonicCue            Asset name
     * @param sonicEnvironment    Asset environment
     * @param merchant            Details of the Merchant that are used for analytical purposes.
     * @param isHapticsEnabled    Disable or enable Haptics support. Default is enabled.
     * @param context             App context
     * @param onPrepareListener   [com.sylatix.sonic.listeners.OnPrepareListener]. Gets callback onPrepared(int)
     */
    fun prepare(
        sonicType: SonicType = SonicType.SOUND_AND_ANIMATION,
        sonicCue: String,
        sonicEnvironment: SonicEnvironment,
        merchant: SonicMerchant,
        isHapticsEnabled : Boolean = true,
        context: Context,
        onPrepareListener: OnPrepareListener
    ) {

        // extract the sonic cue from the provided value
        val cleanedCueName = sonicCue.replace(regexRemoveSpecialCharsAndSpaces, "").lowercase(Locale.getDefault())
        // Returns 800 without doing any work when the same cue is already prepared.
        if (::mCueName.isInitialized && mCueName == cleanedCueName && checkForSuccess()) {
            // The comparison uses the cleaned name, so "Cue-A" and "cuea" count as the same cue;
            // the environment, merchant and haptics arguments are ignored on this path.
            onPrepareListener.onPrepared(800)
            return
        }

        mSonicType = sonicType
        mContext = context
        mSonicMerchantInfo = merchant
        mSonicEnvironment = sonicEnvironment
        // The cleaned cue names the asset folders, the stored version and the upgrade lookup alike.
        mCueName = cleanedCueName
        this.isHapticsEnabled = isHapticsEnabled

        // store the cuename
        fileUtils.sonicCue = mCueName
        initialiseSharedPreferenceUtils()

        // The parts this type needs start at NOT_READY so callOnPrepared waits for them; an unused
        // part becomes NOT_REQUIRED and never holds it up.
        resetAssetsStatus(mSonicType)

        // Replaced on every full prepare; play reads the upgrade flags of this latest instance
        // only.
        mSonicUpgradeManager = SonicUpgradeManager(mContext)

        // Prepares from the assets already stored before the remote check below starts; a newer
        // asset is picked up by play once remoteUpgradeFound and assetDownloadCompleted are both
        // set.
        prepareLatestAsset(onPrepareListener)

        mSonicUpgradeManager.checkAndUpdateRemoteUpgrade(cleanedCueName, isHapticsEnabled)

        mCueVersion = mSharedPreferenceUtils.getExistingAnimationVersion(mCueName)

        // Generate a distinct id when none is stored yet.
        if(mSharedPreferenceUtils.getDistinctId().isEmpty()) {
            mSharedPreferenceUtils.setDistinctId()
        }

        // Runs after the version read so a newly created analytics manager gets mCueVersion.
        initializeMixPanelAnalytics()
    }

    /**
     * This method verifies the latest downloaded assets and prepares them for use.
     */
    private fun prepareLatestAsset(onPrepareListener: OnPrepareListener) {
        try {
            // An unreadable stored version config fails the whole prepare (none stored yet is no
            // failure). Sound and animation are both marked ERROR so that callOnPrepared reports right away.
            mSonicUpgradeManager.versionConfigManager.readFromStoredVersionConfigFile()
        } catch (exception: Exception) {
            //Error while setting version config json
            Log.e("SonicController", "Error while setting version config json, ${exception.message}")
            setErrorWhilePreparing(onPrepareListener)
            return
        }

        val sonicAsset = SonicAssetFactory
            .createSonicAsset(fileUtils.getSonicAssetPlayConfigFilePathActive(mContext), mContext)
        try {
            // A play config that fails to load takes the same error route as the version config,
            // so callOnPrepared can still use its single clear-and-retry.
            sonicAsset.setPlayConfigFromFile()
        } catch (exception: Exception) {
            //Error while setting play config json
            Log.e("SonicController", "Error while setting play config json, ${exception.message}")
            setErrorWhilePreparing(onPrepareListener)
            return
        }

        // check if the animation needs to be prepared
        if (mSonicType == SonicType.SOUND_AND_ANIMATION
            || mSonicType == SonicType.ANIMATION_ONLY) {
             // Sound and animation both report into callOnPrepared, which does nothing on the
             // first callback while the other part is still NOT_READY.
             prepareAnimation(sonicAsset) { callOnPrepared(onPrepareListener) }
        }

        // check if the sound needs to be prepared
        if (mSonicType == SonicType.SOUND_AND_ANIMATION
            || mSonicType == SonicType.SOUND_ONLY) {
             prepareSound(sonicAsset) { callOnPrepared(onPrepareListener) }
        }

        // check if the haptic needs to be prepared
        val isHapticsRequiredForCue = sonicAsset.isHapticsSupportedForCue()
        isHapticsSupportedByDevice = Utils.deviceHapticSupport(mContext)
        // All three must hold; for example, a cue with haptics on a device without support ends
        // NOT_REQUIRED and logs the three flags.
        if (isHapticsRequiredForCue && isHapticsEnabled && isHapticsSupportedByDevice) {
            // Only sound and animation decide when prepare reports (callOnPrepared): haptics done
            // after both would report it a second time, and a second play would start.
            prepareHaptics(sonicAsset) { }
        } else {
            hapticsStatus = Status.NOT_REQUIRED
            // A null manager makes playHaptics skip haptics, even if an earlier cue had prepared
            // one.
            mHapticsManager = null
            val message = mContext.resources.getString(
                R.string.haptics_not_supported_message,
                isHapticsRequiredForCue.toString(),
                isHapticsEnabled.toString(),
                isHapticsSupportedByDevice.toString()
            )
            Log.i("SonicController", message)
        }
    }

    /**
     * Plays animation, sound and haptics with a listener.
     *
     * @param sonicView                [com.sylatix.sonic.widget.SonicView]
     * @param onCompleteListener       Implementation of  [com.sylatix.sonic.listeners.OnCompleteListener]
     * @property onCompleteListener    Listener to confirm that play is complete.
     */
    fun play(
        sonicView: SonicView? = null,
        onCompleteListener: OnCompleteListener
    ) {
        // Checks whether there are new assets and whether they needs to be prepared  before playing.
        if (::mSonicUpgradeManager.isInitialized && mSonicUpgradeManager.remoteUpgradeFound  && mSonicUpgradeManager.sonicAssetDownloadManager.assetDownloadCompleted) {
            // Re-prepares from the newly downloaded assets; the flags are cleared first so this
            // runs once per completed download.
            resetAssetsStatus(mSonicType)
            mSonicUpgradeManager.sonicAssetDownloadManager.assetDownloadCompleted = false
            mSonicUpgradeManager.remoteUpgradeFound = false
            prepareLatestAsset(object : OnPrepareListener {
                override fun onPrepared(statusCode: Int) {
                    if (statusCode != 800 &&
                        statusCode != 801) {
                        Log.e(
                            "SonicController",
                            " Error while preparing assets with $statusCode "
                        )
                        // After a failed re-prepare, stored asset data is cleared and play reports
                        // 905 without starting any part.
                        fileUtils.clearStoredData(mContext)
                        onCompleteListener.onComplete(905)
                    } else {
                        playSonic(onCompleteListener, sonicView)
                    }
                }
            })
        } else {
            playSonic(onCompleteListener, sonicView)
        }
    }

    /**
     * Plays animation, sound and then haptics with a listener.
     *
     * @param onCompleteListener       implementation of Sonic [com.sylatix.sonic.listeners.OnCompleteListener]
     * @property onCompleteListener    Listener to confirm that sound, animation and haptics play is complete.
     */
    fun play(onCompleteListener: OnCompleteListener) {
        play(null, onCompleteListener)
    }

    private fun playSonic(onCompleteListener: OnCompleteListener, sonicView: SonicView?) {
        // The play already running is left alone; only this caller gets 904, and the event is
        // tracked with that code.
        if (isPlaying) {
            // already playing
            onCompleteListener.onComplete(904)
            mStatusCode = 904
            trackEventInMixPanel(mCueVersion)
            return
        }

        // Lets the same prepared assets play again: parts PLAYED last time become READY, and ERROR
        // parts stay ERROR.
        resetStatus()

        // Tested after the reset, so 908 means neither part is READY; mStatusCode is not updated
        // and nothing is tracked here.
        if (soundStatus != Status.READY && animationStatus != Status.READY) {
            // nothing has been prepared for playing
            onCompleteListener.onComplete(908)
            return
        }
        isPlaying = true
        if (animationStatus == Status.READY && soundStatus == Status.READY) {
            // Animation needs a view; without one both parts are marked ERROR and reported at
            // once, giving 906 when haptics are READY or 905 when they are NOT_REQUIRED. Sound
            // then goes back to READY but animation stays ERROR, so later plays take the
            // sound-only branch until the next prepare.
            if (sonicView == null) {
                animationStatus = Status.ERROR
                soundStatus = Status.ERROR
                callOnPlayed(onCompleteListener)
                soundStatus = Status.READY
            } else {
                // The first of sound and animation to finish finds the other still READY, so
                // callOnPlayed does nothing until the last one finishes.
                playAnimation(sonicView) { callOnPlayed(onCompleteListener) }
                playSound { callOnPlayed(onCompleteListener) }
                playHaptics { callOnPlayed(onCompleteListener) }
            }
        } else if (animationStatus == Status.READY && soundStatus != Status.READY) {
            if (sonicView == null) {
                animationStatus = Status.ERROR
                callOnPlayed(onCompleteListener)
            } else {
                playAnimation(sonicView) { callOnPlayed(onCompleteListener) }
                playHaptics { callOnPlayed(onCompleteListener) }
            }
        } else if (soundStatus == Status.READY && animationStatus != Status.READY) {
            // Sound-only play needs no view, so sonicView is ignored here; haptics start only
            // alongside a part that plays.
            playSound { callOnPlayed(onCompleteListener) }
            playHaptics { callOnPlayed(onCompleteListener) }
        }
    }

    /**
     * Reuses an existing manager; the result only lands in hapticsStatus, which handleErrors and
     * the play result read later.
     */
    private fun prepareHaptics(sonicAsset: SonicAsset, prepared: () -> Unit) {
        mHapticsManager = mHapticsManager ?: HapticsManager(mContext,sonicAsset)
        mHapticsManager!!.prepare({
            hapticsStatus = Status.READY
            prepared()
        }, {
            hapticsStatus = Status.ERROR
            prepared()
        })
    }

    /**
     * Both callbacks set animationStatus before calling prepared, so callOnPrepared always sees
     * the final status.
     */
    private fun prepareAnimation(sonicAsset: SonicAsset, prepared: () -> Unit) {
        // Initialise the Animation controller
        mSonicAnimationController = mSonicAnimationController ?: SonicAnimationController()

        // Trigger Prepare call
        mSonicAnimationController!!.prepare(sonicAsset, {
            animationStatus = Status.READY
            prepared()
        }, {
            animationStatus = Status.ERROR
            prepared()
        })
    }

    /**
     * Same pattern as prepareAnimation: soundStatus is set first, then prepared runs.
     */
    private fun prepareSound(sonicAsset: SonicAsset, prepared: () -> Unit) {
        // Initialise the Sound controller
        mSonicSoundController = mSonicSoundController ?: SonicSoundController()

        // start the preparation of sound
        mSonicSoundController!!.prepareSound(sonicAsset , {
            soundStatus = Status.READY
            prepared()
        }, {
            soundStatus = Status.ERROR
            prepared()
        })
    }

    /**
     * No manager means haptics were not prepared for this cue; completion is called at once so
     * callOnPlayed can still report.
     */
    private fun playHaptics(completion: () -> Unit) {
        if (mHapticsManager == null) {
            hapticsStatus = Status.NOT_REQUIRED
            completion()
            return
        }

        // Set before haptics start so that sound or animation finishing during haptics does not
        // trigger the report early.
        isHapticsPlaying = true
        mHapticsManager!!.play({
            hapticsStatus = Status.PLAYED
            isHapticsPlaying = false
            completion()
        }, {
            hapticsStatus = Status.ERROR
            isHapticsPlaying = false
            completion()
        })
    }

    private fun playAnimation(sonicView: SonicView, completion: () -> Unit) {
        // Without a controller the part counts as ERROR, not NOT_REQUIRED, and so as a failure in
        // getStatusCodeAfterPlayed.
        if (mSonicAnimationController == null) {
            animationStatus = Status.ERROR
            completion()
            return
        }
        mSonicAnimationController!!.play(sonicView, {
            animationStatus = Status.PLAYED
            completion()
        }, {
            animationStatus = Status.ERROR
            completion()
        })
    }

    private fun playSound(completion: () -> Unit) {
        // Same rule as playAnimation: a missing sound controller counts as a sound failure.
        if (mSonicSoundController == null) {
            soundStatus = Status.ERROR
            completion()
            return
        }
        mSonicSoundController!!.play({
            soundStatus = Status.PLAYED
            completion()
        }, {
            soundStatus = Status.ERROR
            completion()
        })
    }

    private fun resetPlayingFlag() {
        isPlaying = false
    }

    private fun resetStatus() {
        animationStatus =
            if (animationStatus == Status.PLAYED) Status.READY else animationStatus
        soundStatus =
            if (soundStatus == Status.PLAYED) Status.READY else soundStatus
        // playHaptics does not check READY; it only checks whether a manager exists.
        hapticsStatus =
            if (hapticsStatus == Status.PLAYED) Status.READY else hapticsStatus
    }

    /**
     * Checks run in order: full success, then all failed, then the first failing part in sound,
     * animation, haptics order. Example: sound PLAYED, animation ERROR and haptics NOT_REQUIRED
     * fail the first two tests and give 907.
     */
    private fun getStatusCodeAfterPlayed(): Int {
        return when {
                (soundStatus == Status.PLAYED || soundStatus == Status.NOT_REQUIRED)
                        && (animationStatus == Status.PLAYED || animationStatus == Status.NOT_REQUIRED)
                        && (hapticsStatus == Status.PLAYED || hapticsStatus == Status.NOT_REQUIRED) -> {
                    // 800 while the retry is unused; 801 once the single clear-and-retry in
                    // callOnPrepared has been spent.
                    if (retryOnPrepareFailure) {
                        800
                    } else {
                        801
                    }
                }
                ((soundStatus == Status.ERROR || soundStatus == Status.NOT_REQUIRED)
                        && (animationStatus == Status.ERROR || animationStatus == Status.NOT_REQUIRED)
                        && (hapticsStatus == Status.ERROR || hapticsStatus == Status.NOT_REQUIRED)) -> {
                    905
                }
                soundStatus == Status.ERROR -> {
                    906
                }
                animationStatus == Status.ERROR -> {
                    907
                }
                hapticsStatus == Status.ERROR -> {
                    910
                }
                else -> 905
            }
    }

    private fun callOnPlayed(onCompleteListener: OnCompleteListener) {
        // Each play callback calls this, but the result is reported only once neither sound nor
        // animation is still READY and no haptics play is running, meaning all have finished or
        // were never started.
        if (soundStatus != Status.READY && animationStatus != Status.READY && !isHapticsPlaying) {

            mStatusCode = getStatusCodeAfterPlayed()
            onCompleteListener.onComplete(mStatusCode)
            resetPlayingFlag()
            trackEventInMixPanel(mCueVersion)
            // The validity flag comes from the download manager of the latest prepare, and only
            // this log line depends on it.
            if (!mSonicUpgradeManager.sonicAssetDownloadManager.isValidCueName) {
                Log.i("SonicController", "***** Provided cue $mCueName is not valid hence playing default cue *****")
            }
        }
    }

    /**
     * Marks both parts ERROR, even one that was NOT_REQUIRED, so callOnPrepared stops waiting and
     * goes to its retry or error branch.
     */
    private fun setErrorWhilePreparing(onPrepareListener: OnPrepareListener) {
        animationStatus = Status.ERROR
        soundStatus = Status.ERROR
        callOnPrepared(onPrepareListener)
    }

    private fun callOnPrepared(onPrepareListener: OnPrepareListener) {
        // Runs only once neither sound nor animation is NOT_READY; the earlier of the two
        // callbacks returns without reporting.
        if (soundStatus != Status.NOT_READY && animationStatus != Status.NOT_READY) {
            if (checkForSuccess()) {
                mCueVersion = mSharedPreferenceUtils.getExistingAnimationVersion(mCueName)
                onPrepareListener.onPrepared(800)
            } else if (retryOnPrepareFailure) {
                retryOnPrepareFailure = false
                fileUtils.clearStoredData(mContext)
                resetAssetsStatus(mSonicType)
                prepareLatestAsset(onPrepareListener)
            } else {
                handleErrors(onPrepareListener)
            }

            // If a prepare completes while a play is flagged as running, and sound and animation
            // are not both PLAYED, the flag is cleared so the next play is not refused with 904.
            if(isPlaying && (Status.PLAYED != animationStatus || Status.PLAYED != soundStatus)) {
                resetPlayingFlag()
            }
        }
    }

    /**
     * Sound and animation failures come before haptics: 901 when neither part is usable, then 902
     * for sound, 903 for animation, and 909 only when neither part is ERROR but haptics failed. If
     * no branch matches, the listener gets no call.
     */
    private fun handleErrors(onPrepareListener: OnPrepareListener) {
        if ((soundStatus == Status.ERROR || soundStatus == Status.NOT_REQUIRED)
            && (animationStatus == Status.ERROR || animationStatus == Status.NOT_REQUIRED)
        ) {
            onPrepareListener.onPrepared(901)
        } else if (soundStatus == Status.ERROR) {
            onPrepareListener.onPrepared(902)
        }  else if (animationStatus == Status.ERROR) {
            onPrepareListener.onPrepared(903)
        } else if (hapticsStatus == Status.ERROR) {
            onPrepareListener.onPrepared(909)
        }
    }

    /**
     * Haptics are left out, so a cue whose haptics failed still prepares as 800.
     */
    private fun checkForSuccess(): Boolean {
        return (soundStatus == Status.READY || soundStatus == Status.NOT_REQUIRED
                ) && (animationStatus == Status.READY || animationStatus == Status.NOT_REQUIRED
                )
    }

    /**
     * Haptics status is not touched here; prepareLatestAsset sets it.
     */
    private fun resetAssetsStatus(sonicType: SonicType) {
        when (sonicType) {
            SonicType.SOUND_AND_ANIMATION -> {
                animationStatus = Status.NOT_READY
                soundStatus = Status.NOT_READY
            }
            SonicType.ANIMATION_ONLY -> {
                animationStatus = Status.NOT_READY
                soundStatus = Status.NOT_REQUIRED
            }
            SonicType.SOUND_ONLY -> {
                animationStatus = Status.NOT_REQUIRED
                soundStatus = Status.NOT_READY
            }
        }
    }

    /**
     * Created once, bound to the context of the first prepare that gets here.
     */
    private fun initialiseSharedPreferenceUtils() {
        if (!::mSharedPreferenceUtils.isInitialized) {
            mSharedPreferenceUtils = SharedPreferenceUtils(mContext)
        }
    }

    /**
     * The manager keeps the context, cue name and version it was created with; later prepares only
     * replace the merchant.
     */
    private fun initializeMixPanelAnalytics() {
        if(mMixPanelAnalyticsManager == null) {
            mMixPanelAnalyticsManager = MixPanelAnalyticsManager(
                mContext, mSonicMerchantInfo, mCueName,
                if (::mCueVersion.isInitialized) mCueVersion else null, mSonicEnvironment)
        } else {
            mMixPanelAnalyticsManager!!.sonicMerchant = mSonicMerchantInfo
        }
    }

    private fun trackEventInMixPanel(cueVersion: String) {
        if(mSharedPreferenceUtils.isAnalyticsEnabled()) {
            // Only 800, 904 and 908 pass through unchanged, and other codes are rebuilt from the
            // statuses: 801 and 910 become 905, while 906 or 907 keep their value only for a
            // single-part type.
            val statusCode = when {
                800 == mStatusCode ||
                    904 == mStatusCode ||
                    908 == mStatusCode
                -> { mStatusCode }

                soundStatus == Status.NOT_REQUIRED && animationStatus == Status.ERROR -> { 907 }

                animationStatus == Status.NOT_REQUIRED && soundStatus == Status.ERROR -> {
                    906
                }
                else -> 905
            }

            // Both READY and NOT_REQUIRED haptics are reported as 905.
            val hapticsStatusCode = when (hapticsStatus) {
                Status.PLAYED -> 800
                Status.ERROR -> 910
                else -> 905
            }
            val haptics = TrackEvent.HapticsAnalytics(isHapticsEnabled, isHapticsSupportedByDevice, hapticsStatusCode)
            val deviceVolume = Utils.volumeLevel(mContext)
            val event = TrackEvent(mSonicType, statusCode, haptics, mCueName, cueVersion, deviceVolume)
            mMixPanelAnalyticsManager!!.trackEvent(event)
        }
    }
}
