package com.zenvevan.securekey.tdscore.tdssdk.interfaces

import android.app.Activity

import com.zenvevan.securekey.tdscore.tdssdk.classes.AuthenticationRequestParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeStatusReceiver
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException

/**
 * A single 3DS transaction: it provides the authentication request parameters, can run a
 * challenge, and is closed when finished.
 */
interface Transaction {
    /**
     * Gets the Authentication Request Parameters[AuthenticationRequestParameters]
     */
    @Throws(InvalidInputException::class)
    fun getAuthenticationRequestParameters(): AuthenticationRequestParameters?

    /**
     * Closes the transaction
     */
    fun close()

    /**
     * Launches the Challenge with all the scenarios and customizations
     * @param currentActivity Activity context
     * @param challengeParameters Params for Challenge
     * @param challengeStatusReceiver Receiver
     * @param timeOut -  Timeout (in seconds)
     */
    @Throws(InvalidInputException::class)
    fun doChallenge(currentActivity: Activity,
                    challengeParameters: ChallengeParameters,
                    challengeStatusReceiver: ChallengeStatusReceiver,
                    timeOut: Int)

    /**
     * Gets the Progress view[ProgressView] with the ability to show/hide on any scenario
     * @param currentActivity Activity context
     */
    @Throws(InvalidInputException::class)
    fun getProgressView(currentActivity: Activity): ProgressView
}
