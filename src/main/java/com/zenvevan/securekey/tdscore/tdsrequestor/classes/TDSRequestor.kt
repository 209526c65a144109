/*
 * Runs one 3DS-Server authentication for an activity. startAuthentication creates an SDK
 * transaction, starts its progress view, fills the AReq with the transaction's device and key
 * data, and sends it through TDSServerRepository, which answers through onSuccessARes or
 * onErrorARes. An answer with transStatus C leads into startChallenge, whose receiver callbacks
 * settle the outcome; every other outcome is written straight into the shared tdsClientResponse.
 * Each path ends in finishTransaction, which closes the transaction, stops the progress view and
 * hands tdsClientResponse to delegate. The companion hook staticFunFinishChallenge can wrap the
 * moment the progress view stops.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.classes

import android.app.Activity
import com.zenvevan.securekey.tdsclient.model.TDSClientResponse
import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.AReq
import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.SDKEphemPubKey
import com.zenvevan.securekey.tdscore.tdsrequestor.model.ares.ARes
import com.zenvevan.securekey.tdscore.tdsrequestor.services.TDSServerRepository
import com.zenvevan.securekey.tdscore.tdsrequestor.services.ThreeDSServerProtocol
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeStatusReceiver
import com.zenvevan.securekey.tdscore.tdssdk.classes.CompletionEvent
import com.zenvevan.securekey.tdscore.tdssdk.classes.ProtocolErrorEvent
import com.zenvevan.securekey.tdscore.tdssdk.classes.RuntimeErrorEvent
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKNotInitializedException
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKRuntimeException
import com.zenvevan.securekey.tdscore.tdssdk.implementations.ProgressViewImpl
import com.zenvevan.securekey.tdscore.tdssdk.implementations.ThreeDS2ServiceImpl
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.ProgressView
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.Transaction
import com.google.gson.Gson

class TDSRequestor : ThreeDSServerProtocol {
    private val activity: Activity
    private val threeDS2Service: ThreeDS2ServiceImpl
    private val aReq: AReq
    private val merchantUrlScheme: String?

    private lateinit var progressDialog: ProgressView
    /**
     * Set only in startAuthentication; finishTransaction reads it and progressDialog only once
     * they have been assigned.
     */
    private lateinit var transaction: Transaction
    /**
     * Single result object shared by every path. Each step writes its fields into it and
     * finishTransaction delivers it as is, so values set earlier, such as protocolVersion, stay in
     * later error results.
     */
    private var tdsClientResponse: TDSClientResponse = TDSClientResponse()
    /**
     * Receives the finished result; while it is null, finishTransaction still runs but the result
     * reaches no one.
     */
    var delegate: OnResultListener? = null

    interface OnResultListener {
        fun onRespondsTDSRequestor(tdsClientResponse: TDSClientResponse)
    }

    internal constructor(
        activity: Activity,
        threeDS2Service: ThreeDS2ServiceImpl,
        aReq: AReq,
        merchantUrlScheme: String? = null
    ) {
        this.activity = activity
        this.threeDS2Service = threeDS2Service
        this.aReq = aReq
        this.merchantUrlScheme = merchantUrlScheme
        // The hook lives in the companion, so building any requestor clears it for all of them; it
        // must be assigned after construction to take effect.
        staticFunFinishChallenge = null
    }

    fun startAuthentication() {
        try {
            val directoryServerId = TDSConfiguration.directoryServerId
            // A null or blank version falls back to 2.2.0. The chosen value is used to create the
            // transaction and is also written back into the AReq and the response.
            val messageVersion = if (aReq.messageVersion.isNullOrBlank()) "2.2.0" else aReq.messageVersion!!

            transaction = threeDS2Service.createTransaction(directoryServerId, messageVersion)
            // The progress view starts before the request goes out. Once it is assigned,
            // finishTransaction delivers the result by stopping the view instead of calling the
            // delegate directly.
            progressDialog = transaction.getProgressView(activity)
            progressDialog.start()

            // A null parameter object fails here with a NullPointerException, which the
            // RuntimeException handler below turns into code 500.
            val authRequestParams = transaction.getAuthenticationRequestParameters()!!

            // Overwrites the caller's AReq fields with the transaction's identifiers, device data
            // and ephemeral key, so these values come from the SDK transaction rather than from
            // the caller.
            aReq.messageType = "pArq"
            aReq.sdkAppID = authRequestParams.sdkAppID
            aReq.sdkReferenceNumber = authRequestParams.sdkReferenceNumber
            aReq.sdkTransID = authRequestParams.sdkTransactionID
            aReq.sdkEncData = authRequestParams.deviceData
            // The key arrives as a JSON string and is parsed with Gson; malformed JSON throws
            // Gson's runtime parse exception and ends in the 500 handler.
            aReq.sdkEphemPubKey = Gson().fromJson(authRequestParams.sdkEphemeralPublicKey, SDKEphemPubKey::class.java)
            aReq.messageVersion = messageVersion
            aReq.deviceChannel = "01"
            aReq.deviceRenderOptions = TDSConfiguration.deviceRenderOptions

            tdsClientResponse.protocolVersion = messageVersion
            val repository = TDSServerRepository()
            // Registers this requestor as the receiver, so the server's answer comes back through
            // onSuccessARes or onErrorARes.
            repository.threeDSServerProtocol = this
            repository.authentication(aReq)
        } catch (exception: SDKNotInitializedException) {
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "502"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "SDKNotInitialized"
            tdsClientResponse.errorDetail = exception.message
            finishTransaction()
        } catch (exception: InvalidInputException) {
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "501"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "InvalidParameters"
            tdsClientResponse.errorDetail = exception.message
            finishTransaction()
        } catch (exception: SDKRuntimeException) {
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "500"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "ErrorSDK"
            tdsClientResponse.errorDetail = exception.message
            finishTransaction()
        } catch (exception: RuntimeException) {
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "500"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "ErrorSDK"
            tdsClientResponse.errorDetail = exception.message
            finishTransaction()
        }
    }

    /**
     * Builds challenge parameters from the server's ARes and hands them to the transaction. The
     * outcome is then set by a receiver callback or by an exception handler, each of which ends in
     * finishTransaction.
     */
    private fun startChallenge(aRes: ARes) {
        val challengeParameters = ChallengeParameters()
        challengeParameters.threeDSServerTransactionID = aRes.threeDSServerTransID
        challengeParameters.acsTransactionID = aRes.acsTransID
        challengeParameters.dsTransID = aRes.dsTransID
        challengeParameters.acsRefNumber = aRes.acsReferenceNumber
        challengeParameters.acsSignedContent = aRes.acsSignedContent
        // The requestor app URL is set only when both the merchant scheme and the SDK transaction
        // ID are non-blank. For scheme app and ID T1 it becomes app?transID=T1.
        if (!merchantUrlScheme.isNullOrBlank() && !aRes.sdkTransID.isNullOrBlank()) {
            challengeParameters.threeDSRequestorAppURL = "${merchantUrlScheme}?transID=${aRes.sdkTransID}"
        }

        try {
            // IDs and madeChallenge are recorded before the challenge starts, so every later
            // outcome, including errors, carries them.
            tdsClientResponse.sdkTransID = aRes.sdkTransID
            tdsClientResponse.tdsServerTransID = aRes.threeDSServerTransID
            tdsClientResponse.dsTransID = aRes.dsTransID
            tdsClientResponse.acsTransID = aRes.acsTransID
            tdsClientResponse.madeChallenge = true

            // The timeout argument is aReq.sdkMaxTimeout parsed as an integer, defaulting to 05,
            // which is 5. A non-numeric value throws NumberFormatException before doChallenge
            // runs, and the RuntimeException handler turns it into 500.
            transaction.doChallenge(activity, challengeParameters, object : ChallengeStatusReceiver {
                override fun completed(
                    completionEvent: CompletionEvent
                ) {
                    // Completion is the only challenge outcome marked successful. Its transStatus
                    // comes from the completion event, not from the ARes.
                    tdsClientResponse.success = true
                    tdsClientResponse.transStatus = completionEvent.getTransactionStatus()
                    finishTransaction()
                }

                override fun cancelled() {
                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = "601"
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "Challenge cancelled"
                    tdsClientResponse.errorDetail = "The Cardholder selects the option to cancel the transaction on the challenge screen"
                    finishTransaction()
                }

                override fun timedout() {
                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = "602"
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "Transaction timed-out"
                    tdsClientResponse.errorDetail = "The challenge process reaches or exceeds the timeout"
                    finishTransaction()
                }

                override fun protocolError(
                    protocolErrorEvent: ProtocolErrorEvent
                ) {
                    tdsClientResponse.success = false
                    // Here code, description and details come from the protocol error message, but
                    // the component is still forced to C.
                    tdsClientResponse.errorCode = protocolErrorEvent.errorMessage.getErrorCode()
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = protocolErrorEvent.errorMessage.getErrorDescription()
                    tdsClientResponse.errorDetail = protocolErrorEvent.errorMessage.getErrorDetails()
                    finishTransaction()
                }

                override fun runtimeError(
                    runtimeErrorEvent: RuntimeErrorEvent
                ) {
                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = runtimeErrorEvent.errorCode
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "Runtime Error"
                    tdsClientResponse.errorDetail = runtimeErrorEvent.errorMessage
                    finishTransaction()
                }
            }, Integer.parseInt(aReq.sdkMaxTimeout ?: "05"))
        } catch (exception: InvalidInputException) {
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "501"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "InvalidParameters"
            tdsClientResponse.errorDetail = exception.message
            finishTransaction()
        } catch (exception: RuntimeException) {
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "500"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "ErrorSDK"
            tdsClientResponse.errorDetail = exception.message
            finishTransaction()
        }
    }

    /**
     * Ends every path. It closes the transaction and cleans up the service only if
     * startAuthentication got as far as creating the transaction.
     */
    fun finishTransaction() {
        if (::transaction.isInitialized) {
            transaction.close()
            threeDS2Service.cleanup(activity)
        }

        // With no progress view there is nothing to stop, so the delegate is called at once and
        // the method returns.
        if (!::progressDialog.isInitialized) {
            delegate?.onRespondsTDSRequestor(tdsClientResponse)
            return
        }

        (progressDialog as? ProgressViewImpl)?.setActionAfterStop {
            // For a ProgressViewImpl, the delegate call is registered as the after-stop action, so
            // the result is delivered when the view is stopped below, not at this point.
            delegate?.onRespondsTDSRequestor(tdsClientResponse)
        }

        // If the shared hook is set, it receives the stop action and decides when to run it;
        // otherwise the view stops right away.
        staticFunFinishChallenge?.let {
            it {
                progressDialog.stop()
            }
        } ?: progressDialog.stop()
    }

    /**
     * A null errorCode means the server accepted the request. Then transStatus C leads to a
     * challenge, and any other status, including null, finishes at once as a successful
     * non-challenge result built from the ARes values.
     */
    override fun onSuccessARes(response: ARes) {
        if (response.errorCode == null) {
            if (response.transStatus.equals("C")) {
                startChallenge(response)
            } else {
                tdsClientResponse.success = true
                tdsClientResponse.sdkTransID = response.sdkTransID
                tdsClientResponse.tdsServerTransID = response.threeDSServerTransID
                tdsClientResponse.dsTransID = response.dsTransID
                tdsClientResponse.acsTransID = response.acsTransID
                tdsClientResponse.transStatus = response.transStatus
                tdsClientResponse.madeChallenge = false
                tdsClientResponse.authValue = response.authenticationValue
                tdsClientResponse.eci = response.eci
                tdsClientResponse.vci = response.vci
                finishTransaction()
            }
        } else {
            // An ARes carrying an errorCode fails with the server's own component and texts,
            // unlike local failures that force component C. It still keeps the transaction IDs and
            // authentication values.
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = response.errorCode
            tdsClientResponse.errorComponent = response.errorComponent
            tdsClientResponse.errorDescription = response.errorDescription
            tdsClientResponse.errorDetail = response.errorDetail
            tdsClientResponse.sdkTransID = response.sdkTransID
            tdsClientResponse.tdsServerTransID = response.threeDSServerTransID
            tdsClientResponse.dsTransID = response.dsTransID
            tdsClientResponse.acsTransID = response.acsTransID
            tdsClientResponse.authValue = response.authenticationValue
            tdsClientResponse.eci = response.eci
            tdsClientResponse.vci = response.vci
            finishTransaction()
        }
    }

    /**
     * Maps the repository's error string to a local code: CONNECTION_ERROR gives 405, TIME_OUT
     * gives 402, and any other string gives 403. The component is C in every case.
     */
    override fun onErrorARes(error: String) {
        tdsClientResponse.success = false
        tdsClientResponse.errorComponent = "C"
        if (error == "CONNECTION_ERROR") {
            tdsClientResponse.errorCode = "405"
            tdsClientResponse.errorDescription = "System Connection Failure"
            tdsClientResponse.errorDetail = "3DS-Server is unable to establish connection"
        } else if (error == "TIME_OUT") {
            tdsClientResponse.errorCode = "402"
            tdsClientResponse.errorDescription = "Transaction Time out"
            tdsClientResponse.errorDetail = "3DS-Server did not respond during the max timeout"
        } else {
            tdsClientResponse.errorCode = "403"
            tdsClientResponse.errorDescription = "System Failure"
            tdsClientResponse.errorDetail = "An error occurred on the 3DS-Server"
        }
        finishTransaction()
    }

    companion object {
        /**
         * Function that receives the progress view's stop action, letting outside code delay or
         * wrap the stop and with it the delegate call. It is shared by all instances.
         */
        var staticFunFinishChallenge: ((() -> Unit) -> Unit)? = null
    }
}
