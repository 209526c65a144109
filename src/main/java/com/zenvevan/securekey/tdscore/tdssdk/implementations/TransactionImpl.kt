/*
 * Runs one app-based 3-D Secure transaction on the SDK side: it builds the authentication request
 * parameters with encrypted device data, then drives the challenge exchange with the ACS and
 * validates the CRes replies it gets back. The constructor creates an ephemeral EC key pair.
 * doChallenge checks the ACS signed content, derives a shared secret from the ACS ephemeral key
 * and that key pair, sends an encrypted CReq, and registers this object as the repository's
 * ACSProtocol. ACSRepository then calls onRespondCRes, which either notifies the
 * ChallengeStatusReceiver directly, posts an error message to the ACS and then notifies it, or
 * passes an accepted CRes to a callback. challengeParameters, the receiver, secretKey, acsURL and
 * sdkCounterStoA are set by doChallenge and read by onRespondCRes, so doChallenge must run first.
 */
package com.zenvevan.securekey.tdscore.tdssdk.implementations

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.zenvevan.securekey.tdscore.tdsrequestor.model.ares.AcsSignedContent
import com.zenvevan.securekey.tdscore.tdssdk.activities.TDSChallengeActivity
import com.zenvevan.securekey.tdscore.tdssdk.classes.AuthenticationRequestParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeStatusReceiver
import com.zenvevan.securekey.tdscore.tdssdk.classes.CompletionEvent
import com.zenvevan.securekey.tdscore.tdssdk.classes.ErrorMessage
import com.zenvevan.securekey.tdscore.tdssdk.classes.ProgressDialogType
import com.zenvevan.securekey.tdscore.tdssdk.classes.ProtocolErrorEvent
import com.zenvevan.securekey.tdscore.tdssdk.classes.RuntimeErrorEvent
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.UiCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKRuntimeException
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.ProgressView
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.Transaction
import com.zenvevan.securekey.tdscore.tdssdk.model.ErrorMessageChallenge
import com.zenvevan.securekey.tdscore.tdssdk.model.creq.CReq
import com.zenvevan.securekey.tdscore.tdssdk.model.cres.CRes
import com.zenvevan.securekey.tdscore.tdssdk.services.ACSProtocol
import com.zenvevan.securekey.tdscore.tdssdk.services.ACSRepository
import com.zenvevan.securekey.tdscore.tdssdk.utils.SDKTimeOut
import com.zenvevan.securekey.tdscore.tdssdk.utils.TDSCrypto
import com.zenvevan.securekey.tdscore.tdssdk.utils.isValidBase64Url
import com.google.gson.Gson
import com.nimbusds.jose.jwk.ECKey
import java.security.KeyFactory
import java.security.KeyPair
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.SecretKey

/**
 * Serves two callers. The app uses it through Transaction, and ACSRepository uses it through
 * ACSProtocol to hand back HTTP results. One instance holds the state of a single transaction and
 * its challenge rounds.
 */
internal class TransactionImpl : Transaction, ACSProtocol {
    private var directoryServerID: String
    private var deviceData: String? = null
    /**
     * Created once per instance in the constructor. Its private half feeds the ECDH step in
     * doChallenge, and close sets it to null.
     */
    private var ephemeralKeyPair: KeyPair? = null
    private var sdkTransactionID: String? = null
    private var sdkEphemeralPublicKey: String? = null
    private var sdkAppId: String
    private var sdkReferenceNumber: String
    private var uiCustomization: UiCustomization? = null
    private var challengeParameters: ChallengeParameters? = null
    private var challengeStatusReceiver: ChallengeStatusReceiver? = null
    /**
     * Counts the continuing CRes rounds accepted so far. onRespondCRes raises it by one after each
     * one. It goes out zero-padded in the CReq, must match acsCounterAtoS in each CRes, and
     * decides whether doChallenge starts the timer.
     */
    private var sdkCounterStoA: Int = 0
    /**
     * Derived in doChallenge and used there to encrypt the CReq. onRespondCRes uses it to decrypt
     * CRes data, and it is also handed to TDSChallengeActivity through a static field.
     */
    private var secretKey: SecretKey? = null
    private var tdsCrypto: TDSCrypto
    private val acsRepository: ACSRepository
    private var encryptMethod: String
    private var messageVersion: String
    /**
     * Comes from the verified ACS signed content. The sendError calls in onRespondCRes read it
     * with !!, so those paths need doChallenge to have stored it.
     */
    private var acsURL: String? = null

    /**
     * Stores the caller's values, then generates the ephemeral key pair. sdkAppId and
     * sdkReferenceNumber are read from TDSConfiguration once, here, and kept for the life of the
     * instance.
     */
    constructor(
        encryptMethod: String,
        directoryServerID: String,
        messageVersion: String,
        uiCustomization: UiCustomization?,
        deviceData: String?,
        sdkTransactionID: String?
    ) {
        tdsCrypto = TDSCrypto()
        acsRepository = ACSRepository()
        this.encryptMethod = encryptMethod
        this.directoryServerID = directoryServerID
        this.messageVersion = messageVersion
        this.uiCustomization = uiCustomization
        this.deviceData = deviceData
        this.sdkTransactionID = sdkTransactionID

        // The public half is serialized once, right after the pair is made.
        // getAuthenticationRequestParameters then returns that string without touching the key
        // pair again.
        ephemeralKeyPair = tdsCrypto.generateEphemeralKeyPair()
        sdkEphemeralPublicKey = tdsCrypto.getSDKEphemeralPublicKey(ephemeralKeyPair!!)
        sdkAppId = TDSConfiguration.getSdkAppId()
        sdkReferenceNumber = TDSConfiguration.getSdkReferenceNumber()
    }

    /**
     * Encrypts deviceData as a JWE under the public key from TDSConfiguration and returns it with
     * the transaction ID, ephemeral public key, app ID, reference number and message version.
     * encryptMethod must equal "EC" exactly to take the EC path. Any other value, "ec" included,
     * takes the RSA path. Once close has run, deviceData is null, and the !! throws before
     * anything is encrypted.
     */
    override fun getAuthenticationRequestParameters(): AuthenticationRequestParameters {
        val deviceInformationEncrypted: String?

        if (encryptMethod == "EC") {
            // The configured key is expected as Base64 of an X.509 SubjectPublicKeyInfo encoding.
            // Flag 0 is Base64.DEFAULT. A key of a different algorithm than the chosen KeyFactory
            // makes generatePublic throw, and nothing in this method catches it.
            val kid = TDSConfiguration.getKidID()
            val publicKeyStr = TDSConfiguration.getKeyForEncrypt()
            val base64Decoded = Base64.decode(publicKeyStr, 0)
            val keySpec = X509EncodedKeySpec(base64Decoded)
            val keyFactory = KeyFactory.getInstance("EC")
            val publicKey: ECPublicKey = keyFactory.generatePublic(keySpec) as ECPublicKey
            // The EC encryption also takes directoryServerID, while the RSA call below takes only
            // the data, key and kid.
            deviceInformationEncrypted =
                tdsCrypto.jweEncryptUsingEC(deviceData!!, publicKey, directoryServerID, kid)
        } else {
            // Same key loading as the EC branch, but through an RSA KeyFactory, so the configured
            // key must be an RSA key on this path.
            val kid = TDSConfiguration.getKidID()
            val publicKeyStr = TDSConfiguration.getKeyForEncrypt()
            val base64Decoded = Base64.decode(publicKeyStr, 0)
            val keySpec = X509EncodedKeySpec(base64Decoded)
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey: RSAPublicKey = keyFactory.generatePublic(keySpec) as RSAPublicKey
            deviceInformationEncrypted = tdsCrypto.jweEncryptUsingRSA(deviceData!!, publicKey, kid)
        }

        // Every value here except deviceInformationEncrypted comes from fields filled in the
        // constructor. sdkTransactionID and sdkEphemeralPublicKey are null after close.
        return AuthenticationRequestParameters(
            sdkTransactionID,
            deviceInformationEncrypted,
            sdkEphemeralPublicKey,
            sdkAppId,
            sdkReferenceNumber,
            messageVersion
        )
    }

    /**
     * Throws InvalidInputException straight to the caller when a required challenge parameter is
     * null or blank, or when timeOut is below 5. For example, 4 is rejected and 5 is accepted.
     * Problems after that point are not thrown. They reach the app only through
     * challengeStatusReceiver.runtimeError with code 101. The ACS reply itself comes back later
     * through onRespondCRes.
     */
    override fun doChallenge(
        activity: Activity,
        challengeParameters: ChallengeParameters,
        challengeStatusReceiver: ChallengeStatusReceiver,
        timeOut: Int
    ) {
        // Blank means empty or only whitespace. threeDSRequestorAppURL is not part of this check
        // and may be null when it is copied into the CReq.
        if (challengeParameters.threeDSServerTransactionID == null
            || challengeParameters.threeDSServerTransactionID!!.isBlank()
            || challengeParameters.dsTransID == null
            || challengeParameters.dsTransID!!.isBlank()
            || challengeParameters.acsTransactionID == null
            || challengeParameters.acsTransactionID!!.isBlank()
            || challengeParameters.acsRefNumber == null
            || challengeParameters.acsRefNumber!!.isBlank()
            || challengeParameters.acsSignedContent == null
            || challengeParameters.acsSignedContent!!.isBlank()
            || timeOut < 5
        ) {
            throw InvalidInputException("There are one or more invalid parameter to initialize the challenge")
        } else {
            // Everything from the signature check to sending the request sits in this one try.
            // Only SDKRuntimeException and RuntimeException are caught, and both become runtime
            // error 101.
            try {
                //Validate signature and get acsEPhemPubKey of the body
                val bodyValidateJws = tdsCrypto.jwsValidateSignatureAndReturnBody(
                    challengeParameters.acsSignedContent!!
                )

                //Parse body to get acsEphemPubKey
                val gson = Gson()
                // Gson maps the verified JWS payload onto AcsSignedContent. The acsURL and
                // acsEphemPubKey used below both come from this object.
                val acsSignedContent = gson.fromJson(bodyValidateJws, AcsSignedContent::class.java)
                val acsEphPublicKeyStr = acsSignedContent.acsEphemPubKey

                //Build object ECKey with the jwk received
                val jsonAcsEphPubKey = gson.toJson(acsEphPublicKeyStr)
                // acsEphemPubKey is turned back into JSON text so Nimbus ECKey.parse can read it
                // as a JWK. toECPublicKey then gives the JCA key that the ECDH step needs.
                val acsEphPubKeyECKey = ECKey.parse(jsonAcsEphPubKey)
                val acsPublicKey = acsEphPubKeyECKey.toECPublicKey()
                // The cast holds because the constructor's key pair is EC. After close,
                // ephemeralKeyPair is null, and the !! fails into the RuntimeException handler as
                // error 101.
                val sdkPrivateKey = ephemeralKeyPair!!.private as ECPrivateKey

                //Assign values and secret key
                this.acsURL = acsSignedContent.acsURL
                // These are stored before the request goes out because onRespondCRes, which runs
                // when the ACS answers, reads challengeParameters and challengeStatusReceiver with
                // !!.
                this.challengeParameters = challengeParameters
                this.challengeStatusReceiver = challengeStatusReceiver
                // ECDH between the ACS ephemeral public key and the SDK ephemeral private key. The
                // SDK reference number is read again from TDSConfiguration and passed as the third
                // input.
                this.secretKey = tdsCrypto.generateECDHSecret(
                    acsPublicKey,
                    sdkPrivateKey,
                    TDSConfiguration.getSdkReferenceNumber()
                )

                //Build and encrypt CReq
                val cReq = CReq()
                // The CReq carries only the IDs, version, counter and requestor app URL set here.
                // No challenge answer is included.
                cReq.messageType = "CReq"
                cReq.messageVersion = messageVersion
                cReq.sdkTransID = sdkTransactionID
                cReq.acsTransID = challengeParameters.acsTransactionID
                // Zero-padded to three characters, so 0 becomes "000" and 12 becomes "012".
                // padStart never truncates, so 1000 stays "1000".
                cReq.sdkCounterStoA = sdkCounterStoA.toString().padStart(3, '0')
                cReq.threeDSServerTransID = challengeParameters.threeDSServerTransactionID
                cReq.threeDSRequestorAppURL = challengeParameters.threeDSRequestorAppURL

                // A default Gson leaves out null fields, so an absent threeDSRequestorAppURL is
                // simply missing from the JSON rather than sent as null.
                val jsonRawCReq = gson.toJson(cReq)
                // The ACS transaction ID is passed to encryptCReq together with the derived secret
                // key and the raw CReq JSON.
                val encryptedCReqBuilt = tdsCrypto.encryptCReq(
                    challengeParameters.acsTransactionID!!,
                    secretKey!!,
                    jsonRawCReq
                )

                //Send call to ACS
                acsRepository.acsProtocol = this
                // acsProtocol is set to this object just before, so the repository reports results
                // back to onRespondCRes. That method takes a callback of the same (CRes) -> Unit
                // shape and calls it only for a continuing CRes that passed every check. The
                // lambda here opens the challenge screen from such a CRes.
                acsRepository.requestChallenge(
                    this.acsURL!!,
                    encryptedCReqBuilt
                ) { cRes ->
                    TDSChallengeActivity.staticSecretKey = this.secretKey
                    // Values that are not plain Intent extras, including this instance, reach
                    // TDSChallengeActivity through its static fields. They are overwritten each
                    // time this lambda runs.
                    TDSChallengeActivity.staticChallengeParameters = this.challengeParameters
                    TDSChallengeActivity.staticChallengeStatusReceiver = this.challengeStatusReceiver
                    TDSChallengeActivity.staticTransactionImpl = this
                    // The CRes and the UI customization travel as JSON strings. Gson.toJson(null)
                    // yields the text "null", so a missing uiCustomization still produces an
                    // extra.
                    val cResJson = gson.toJson(cRes)
                    val jsonUiCustomization = gson.toJson(this.uiCustomization)
                    val intent = Intent(activity, TDSChallengeActivity::class.java)
                    intent.putExtra("cResJson", cResJson)
                    intent.putExtra("uiCustomJson", jsonUiCustomization)
                    // The activity receives the counter value current when the lambda runs,
                    // together with the version, transaction ID and ACS URL it needs for later
                    // rounds.
                    intent.putExtra("sdkCounterStoA", this.sdkCounterStoA)
                    intent.putExtra("messageVersion", this.messageVersion)
                    intent.putExtra("sdkTransactionID", this.sdkTransactionID)
                    intent.putExtra("acsURL", this.acsURL)
                    // The Activity passed to doChallenge is used to start the screen, so it must
                    // still be usable when the ACS reply arrives.
                    activity.startActivity(intent)
                }

                //Start timer
                if(sdkCounterStoA == 0){
                    // The timer starts only while the counter is still 0. A later doChallenge
                    // call, made after a round has been accepted, leaves the running timer alone.
                    SDKTimeOut.instance.start(timeOut)
                }
            } catch (e: SDKRuntimeException) {
                // An SDKRuntimeException keeps its own message. The branch below replaces any
                // other RuntimeException's message with a fixed text.
                challengeStatusReceiver.runtimeError(RuntimeErrorEvent("101", e.message!!))
            } catch (e: RuntimeException) {
                challengeStatusReceiver.runtimeError(
                    RuntimeErrorEvent(
                        "101",
                        "Occurred an error while doing the challenge"
                    )
                )
            }
        }
    }

    /**
     * Returns the same kind of view on every call: a ProgressViewImpl on the given activity with
     * an empty string and ProgressDialogType.FRICTIONLESS, whatever state the transaction is in.
     */
    override fun getProgressView(activity: Activity): ProgressView {
        return ProgressViewImpl(activity, "", ProgressDialogType.FRICTIONLESS)
    }

    /**
     * Clears only the transaction ID, device data and ephemeral key material. challengeParameters,
     * secretKey, acsURL, the receiver and the counter keep their values.
     */
    override fun close() {
        sdkTransactionID = null
        deviceData = null
        sdkEphemeralPublicKey = null
        ephemeralKeyPair = null
    }

    /**
     * Handles one ACS reply. Checks run in a fixed order: transport outcome, HTTP status, overall
     * timeout, blank body, plain error body, decryption, then CRes fields. The first failing check
     * ends the call. Most failures post an ErrorMessageChallenge to acsURL and notify the receiver
     * inside sendError's callback. A valid final CRes completes the transaction, and a valid
     * continuing one goes to actionForChallenge.
     */
    override fun onRespondCRes(errorMessage: String, statusCode: Int, data: String, actionForChallenge: (CRes) -> Unit) {
        // One error template is filled with the IDs and fixed fields up front. Each failing branch
        // below then sets only errorCode, errorDescription and errorDetail before sending it. The
        // !! on challengeParameters means doChallenge must have stored them first.
        val errorMessageObj = ErrorMessageChallenge()
        errorMessageObj.threeDSServerTransID = challengeParameters!!.threeDSServerTransactionID
        errorMessageObj.acsTransID = challengeParameters!!.acsTransactionID
        errorMessageObj.dsTransID = sdkTransactionID
        errorMessageObj.messageVersion = messageVersion
        errorMessageObj.sdkTransID = sdkTransactionID
        errorMessageObj.errorMessageType = "CRes"
        errorMessageObj.messageType = "Erro"
        errorMessageObj.errorComponent = "C"

        // These strings come from the repository and are tested before statusCode, so they win
        // even when statusCode is 200. A connection error or a cancellation goes straight to the
        // receiver, and nothing is sent to the ACS.
        if (errorMessage == "CONNECTION_ERROR") {
            challengeStatusReceiver!!.runtimeError(
                RuntimeErrorEvent(
                    "303",
                    "3DS-SDK can not connect to ACS"
                )
            )
            return
        } else if (errorMessage == "CHALLENGE_CANCELED") {
            challengeStatusReceiver!!.cancelled()
            return
        } else if (errorMessage == "TIME_OUT") {
            errorMessageObj.errorCode = "402"
            errorMessageObj.errorDescription = "ACS timeout"
            errorMessageObj.errorDetail = "ACS did not respond during the max timeout"
            acsRepository.sendError(acsURL!!, errorMessageObj) {
                this.challengeStatusReceiver!!.timedout()
            }
            return
        }else if (statusCode != 200) {
            val msgError = "There is a problem. statusCode: $statusCode"
            challengeStatusReceiver!!
                .runtimeError(RuntimeErrorEvent("303", msgError))
            return
        } else if (SDKTimeOut.instance.exceededMaxTimeOut()) {
            errorMessageObj.errorCode = "402"
            errorMessageObj.errorDescription = "Transaction timed-out"
            errorMessageObj.errorDetail = "Exceeded the max timeout for this transaction"
            acsRepository.sendError(acsURL!!, errorMessageObj) {
                this.challengeStatusReceiver!!.timedout()
            }
            return
        } else if (data.isBlank()) {
            errorMessageObj.errorCode = "302"
            errorMessageObj.errorDescription = "Data is null"
            errorMessageObj.errorDetail = "Data sent by ACS is null"
            acsRepository.sendError(acsURL!!, errorMessageObj) {
                this.challengeStatusReceiver!!.runtimeError(
                    RuntimeErrorEvent(
                        errorMessageObj.errorCode,
                        errorMessageObj.errorDescription!!
                    )
                )
            }
            return
        } else {
            // Any body containing the text "errorCode" is treated as a plain JSON error message
            // and is never decrypted. If the JSON fails to parse, or any of the four fields is
            // null so a !! throws, the catch below reports runtime error 202 instead. Nothing is
            // sent back to the ACS on this path.
            if (data.contains("errorCode")) {
                try {
                    val errorMessageFromData = Gson().fromJson(data, ErrorMessageChallenge::class.java)
                    challengeStatusReceiver!!.protocolError(
                        ProtocolErrorEvent(
                            errorMessageFromData.sdkTransID!!,
                            ErrorMessage(
                                errorMessageFromData.sdkTransID!!,
                                errorMessageFromData.errorCode!!,
                                errorMessageFromData.errorDescription!!,
                                errorMessageFromData.errorDetail!!
                            )
                        )
                    )
                } catch (e: Exception) {
                    challengeStatusReceiver!!.runtimeError(RuntimeErrorEvent("202", "There is a unknown error"))
                }
                return
            } else {
                val cRes: CRes
                try {
                    // Decryption uses the secret derived in doChallenge. A failure in either
                    // decrypting or parsing gives 101 "CRes is invalid", with the exception's
                    // localized message as errorDetail.
                    val decryptedCRes = tdsCrypto.decryptCRes(secretKey!!, data)
                    cRes = Gson().fromJson(decryptedCRes, CRes::class.java)
                } catch (ex: Exception) {
                    errorMessageObj.errorCode = "101"
                    errorMessageObj.errorDescription = "CRes is invalid"
                    errorMessageObj.errorDetail = ex.localizedMessage
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        this.challengeStatusReceiver!!.runtimeError(
                            RuntimeErrorEvent(
                                errorMessageObj.errorCode,
                                errorMessageObj.errorDescription!!
                            )
                        )
                    }
                    return
                }

                // acsUiType is required only while the challenge continues. A final CRes with
                // challengeCompletionInd "Y" is excluded here, so it may omit acsUiType.
                if (cRes.threeDSServerTransID.isNullOrBlank() ||
                    cRes.acsCounterAtoS.isNullOrBlank() ||
                    cRes.acsTransID.isNullOrBlank() ||
                    cRes.challengeCompletionInd.isNullOrBlank() ||
                    (cRes.acsUiType.isNullOrBlank() && cRes.challengeCompletionInd == "N") ||
                    cRes.messageType.isNullOrBlank() ||
                    cRes.messageVersion.isNullOrBlank() ||
                    cRes.sdkTransID.isNullOrBlank()
                ) {
                    // Presence is checked before any value, so a CRes with both a missing field
                    // and a wrong value gets 201. For example, challengeCompletionInd "Y" without
                    // acsUiType passes, while "N" without acsUiType fails here.
                    errorMessageObj.errorCode = "201"
                    errorMessageObj.errorDescription = "Missing fields"
                    errorMessageObj.errorDetail =
                        "There is one or more missing fields for this transaction"
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        this.challengeStatusReceiver!!.runtimeError(
                            RuntimeErrorEvent(
                                errorMessageObj.errorCode,
                                errorMessageObj.errorDescription!!
                            )
                        )
                    }
                    return
                }

                // Unlike the other checks, a wrong messageType reaches the app as a protocolError.
                // Its event uses the sdkTransID from the error template.
                if (cRes.messageType != "CRes") {
                    errorMessageObj.errorCode = "101"
                    errorMessageObj.errorDescription = "Invalid messageType"
                    errorMessageObj.errorDetail =
                        "The messageType is different of CRes for this transaction"
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        challengeStatusReceiver!!.protocolError(
                            ProtocolErrorEvent(
                                errorMessageObj.sdkTransID!!,
                                ErrorMessage(errorMessageObj.sdkTransID!!, errorMessageObj.errorCode!!, errorMessageObj.errorDescription!!, errorMessageObj.errorDetail!!)
                            )
                        )
                    }

                    return
                }

                // Each ID must equal exactly, case included, the value this transaction sent: the
                // server and ACS IDs from challengeParameters and the SDK transaction ID field.
                if (cRes.threeDSServerTransID != challengeParameters!!.threeDSServerTransactionID ||
                    cRes.acsTransID != challengeParameters!!.acsTransactionID ||
                    cRes.sdkTransID != sdkTransactionID
                ) {
                    errorMessageObj.errorCode = "301"
                    errorMessageObj.errorDescription = "Transaction ID received is not valid"
                    errorMessageObj.errorDetail =
                        "Invalid threeDSServerTransID, acsTransactionID or sdkTransID"
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        this.challengeStatusReceiver!!.runtimeError(
                            RuntimeErrorEvent(
                                errorMessageObj.errorCode,
                                errorMessageObj.errorDescription!!
                            )
                        )
                    }
                    return
                }

                // Compared as text against the padded counter. On the first reply the counter is 0
                // and "000" is expected, and after one accepted continuing round "001" is
                // expected, so "0" or "1" fail.
                if (cRes.acsCounterAtoS != sdkCounterStoA.toString().padStart(3, '0')) {
                    errorMessageObj.errorCode = "302"
                    errorMessageObj.errorDescription = "Invalid acsCounterAtoS"
                    errorMessageObj.errorDetail = "Invalid acsCounterAtoS for this transaction"
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        this.challengeStatusReceiver!!.runtimeError(
                            RuntimeErrorEvent(
                                errorMessageObj.errorCode,
                                errorMessageObj.errorDescription!!
                            )
                        )
                    }
                    return
                }

                // Must equal the version given to the constructor, compared as an exact string.
                if (cRes.messageVersion != messageVersion) {
                    errorMessageObj.errorCode = "203"
                    errorMessageObj.errorDescription = "Invalid messageVersion"
                    errorMessageObj.errorDetail =
                        "The messageVersion is invalid for this transaction"
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        this.challengeStatusReceiver!!.runtimeError(
                            RuntimeErrorEvent(
                                errorMessageObj.errorCode,
                                errorMessageObj.errorDescription!!
                            )
                        )
                    }
                    return
                }

                // Blank values were rejected above, so this catches any other text, such as "y" or
                // "X".
                if (cRes.challengeCompletionInd != "Y" && cRes.challengeCompletionInd != "N") {
                    errorMessageObj.errorCode = "203"
                    errorMessageObj.errorDescription = "Invalid fields"
                    errorMessageObj.errorDetail =
                        "Invalid challengeCompletionInd for this transaction"
                    acsRepository.sendError(acsURL!!, errorMessageObj) {
                        this.challengeStatusReceiver!!.runtimeError(
                            RuntimeErrorEvent(
                                errorMessageObj.errorCode,
                                errorMessageObj.errorDescription!!
                            )
                        )
                    }
                    return
                }

                // A null list skips all extension checks. More than 10 entries gives 203 before
                // any entry is looked at, so 11 entries fail at once.
                if (cRes.messageExtension != null) {
                    if (cRes.messageExtension!!.size > 10) {
                        errorMessageObj.errorCode = "203"
                        errorMessageObj.errorDescription = "Exceeded messageExtension"
                        errorMessageObj.errorDetail =
                            "Exceeded messageExtension for this transaction"
                        acsRepository.sendError(acsURL!!, errorMessageObj) {
                            this.challengeStatusReceiver!!.runtimeError(
                                RuntimeErrorEvent(
                                    errorMessageObj.errorCode,
                                    errorMessageObj.errorDescription!!
                                )
                            )
                        }
                        return
                    }

                    // Set when any entry is named "testExtensionNonCriticalField". The loop still
                    // runs the length checks over all entries first, so a length error on any
                    // entry is reported ahead of this flag's 202.
                    var flag = false

                    for (messageExtension in cRes.messageExtension!!) {

                        // Limits: id and name at most 64 characters, and data at most 8059
                        // characters measured on its toString form. For example, a 65-character
                        // name gives 203.
                        val sizeData = messageExtension.data != null && messageExtension.data.toString().length > 8059
                        if (messageExtension.id.length > 64 || (messageExtension.name.length > 64) || sizeData) {
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "invalid data"
                            errorMessageObj.errorDetail = "testExtensionNonCriticalField"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                        if (messageExtension.name == "testExtensionNonCriticalField") {
                            flag = true
                        }
                    }

                    if (flag) {
                        errorMessageObj.errorCode = "202"
                        errorMessageObj.errorDescription = "invalid data"
                        errorMessageObj.errorDetail = "testExtensionNonCriticalField"
                        acsRepository.sendError(acsURL!!, errorMessageObj) {
                            this.challengeStatusReceiver!!.runtimeError(
                                RuntimeErrorEvent(
                                    errorMessageObj.errorCode,
                                    errorMessageObj.errorDescription!!
                                )
                            )
                        }
                        return
                    }
                }

                // The challenge continues. acsUiType must be one of "01" to "05", and each type
                // then has its own required fields. Only a CRes that passes everything raises the
                // counter and reaches actionForChallenge.
                if (cRes.challengeCompletionInd == "N") {
                    val validValues = listOf("01", "02", "03", "04", "05")
                    // A null acsUiType would also fail this check. The missing-fields check above
                    // already rejects that case.
                    if (cRes.acsUiType !in validValues) {
                        errorMessageObj.errorCode = "203"
                        errorMessageObj.errorDescription = "invalid acsUiType"
                        errorMessageObj.errorDetail = "invalid acsUiType"
                        acsRepository.sendError(acsURL!!, errorMessageObj) {
                            this.challengeStatusReceiver!!.runtimeError(
                                RuntimeErrorEvent(
                                    errorMessageObj.errorCode,
                                    errorMessageObj.errorDescription!!
                                )
                            )
                        }
                        return
                    }

                    // orEmpty().isNotEmpty() accepts a value of only spaces, while isNullOrBlank()
                    // rejects it. So header, label and text may be " ", but
                    // submitAuthenticationLabel may not.
                    if (cRes.acsUiType == "01") {
                        val areFieldsPresent =
                            cRes.challengeInfoHeader.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoLabel.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoText.orEmpty().isNotEmpty() &&
                                    !cRes.submitAuthenticationLabel.isNullOrBlank()

                        if (!areFieldsPresent) {
                            errorMessageObj.errorCode = "201"
                            errorMessageObj.errorDescription = "missing fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-01"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }

                        // resendInformationLabel is optional, but must not be empty when sent
                        if ((cRes.challengeInfoTextIndicator != null &&
                                    cRes.challengeInfoTextIndicator != "Y" &&
                                    cRes.challengeInfoTextIndicator != "N") ||
                            (cRes.resendInformationLabel != null &&
                                    cRes.resendInformationLabel!!.isEmpty())
                        ) {
                            // When present, challengeInfoTextIndicator must be exactly "Y" or "N".
                            // An empty string counts as present and fails, while a
                            // resendInformationLabel of " " passes because only empty is refused.
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "invalid fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-01"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                    }

                    // Same as type 01 plus challengeSelectInfo, which must be non-null and
                    // non-empty. resendInformationLabel is not checked for this type.
                    if (cRes.acsUiType == "02") {
                        val areFieldsPresent =
                            cRes.challengeInfoHeader.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoLabel.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoText.orEmpty().isNotEmpty() &&
                                    !cRes.challengeSelectInfo.isNullOrEmpty() &&
                                    !cRes.submitAuthenticationLabel.isNullOrBlank()

                        if (!areFieldsPresent) {
                            errorMessageObj.errorCode = "201"
                            errorMessageObj.errorDescription = "missing fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-02"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }

                        if (cRes.challengeInfoTextIndicator != null &&
                            cRes.challengeInfoTextIndicator != "Y" &&
                            cRes.challengeInfoTextIndicator != "N"
                        ) {
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "invalid fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-02"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                    }

                    // The required fields and the indicator rule are the same as for type 02.
                    if (cRes.acsUiType == "03") {
                        val areFieldsPresent =
                            cRes.challengeInfoHeader.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoLabel.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoText.orEmpty().isNotEmpty() &&
                                    !cRes.challengeSelectInfo.isNullOrEmpty() &&
                                    !cRes.submitAuthenticationLabel.isNullOrBlank()

                        if (!areFieldsPresent) {
                            errorMessageObj.errorCode = "201"
                            errorMessageObj.errorDescription = "missing fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-03"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }

                        if ((cRes.challengeInfoTextIndicator != null) &&
                            (cRes.challengeInfoTextIndicator != "Y") &&
                            (cRes.challengeInfoTextIndicator != "N")
                        ) {
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "invalid fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-03"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                    }

                    // challengeInfoLabel and submitAuthenticationLabel are not required here.
                    // oobContinueLabel must be non-blank instead.
                    if (cRes.acsUiType == "04") {
                        val areFieldsPresent =
                            cRes.challengeInfoHeader.orEmpty().isNotEmpty() &&
                                    cRes.challengeInfoText.orEmpty().isNotEmpty() &&
                                    !cRes.oobContinueLabel.isNullOrBlank()

                        if (!areFieldsPresent) {
                            errorMessageObj.errorCode = "201"
                            errorMessageObj.errorDescription = "missing fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-04"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }

                        if ((cRes.challengeInfoTextIndicator != null) &&
                            (cRes.challengeInfoTextIndicator != "Y") &&
                            (cRes.challengeInfoTextIndicator != "N")
                        ) {
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "invalid fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-04"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                    }

                    // acsHTML must be non-blank and pass isValidBase64Url. acsHTMLRefresh is
                    // optional but must pass the same check when sent. No other challenge fields
                    // are required for this type.
                    if (cRes.acsUiType == "05") {
                        if (cRes.acsHTML.isNullOrBlank()) {
                            errorMessageObj.errorCode = "201"
                            errorMessageObj.errorDescription = "missing fields"
                            errorMessageObj.errorDetail =
                                "There are one or more missing fields to build the challenge-05"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }

                        // Only acsHTMLRefresh's presence is optional. An empty acsHTMLRefresh is
                        // still run through isValidBase64Url.
                        val areFieldsValid =
                            cRes.acsHTML!!.isValidBase64Url() &&
                                    (cRes.acsHTMLRefresh == null ||
                                    cRes.acsHTMLRefresh!!.isValidBase64Url())

                        if (!areFieldsValid) {
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "invalid fields"
                            errorMessageObj.errorDetail =
                                "There are one or more invalid fields to build the challenge-05"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                    }

                    // Applies to every acsUiType but only when the text is non-blank. 64
                    // characters pass and 65 give 203.
                    if (!cRes.whitelistingInfoText.isNullOrBlank()) {
                        if (cRes.whitelistingInfoText!!.length > 64) {
                            errorMessageObj.errorCode = "203"
                            errorMessageObj.errorDescription = "Invalid fields"
                            errorMessageObj.errorDetail =
                                "There are one or more invalid fields to build the challenge: whitelistingInfoText"
                            acsRepository.sendError(acsURL!!, errorMessageObj) {
                                this.challengeStatusReceiver!!.runtimeError(
                                    RuntimeErrorEvent(
                                        errorMessageObj.errorCode,
                                        errorMessageObj.errorDescription!!
                                    )
                                )
                            }
                            return
                        }
                    }

                    // Raised only after every check passes and before the callback runs. After the
                    // first accepted round the counter goes from 0 to 1, so the next CRes must
                    // carry "001".
                    sdkCounterStoA += 1
                    actionForChallenge(cRes)

                } else {
                    // Handle the transStatus field
                    if (cRes.transStatus.isNullOrBlank()) {
                        // A final CRes skips the acsUiType checks, though the messageExtension
                        // checks above still applied to it. transStatus only has to be non-blank,
                        // and its value is passed through unchecked.
                        errorMessageObj.errorCode = "201"
                        errorMessageObj.errorDescription = "Invalid transStatus"
                        errorMessageObj.errorDetail = "Invalid transStatus for this transaction"
                        acsRepository.sendError(acsURL!!, errorMessageObj) {
                            this.challengeStatusReceiver!!.runtimeError(
                                RuntimeErrorEvent(
                                    errorMessageObj.errorCode,
                                    errorMessageObj.errorDescription!!
                                )
                            )
                        }
                        return
                    }
                    // Completion neither raises the counter nor contacts the ACS. The !! on
                    // sdkTransactionID fails if close ran before this reply arrived.
                    challengeStatusReceiver!!
                        .completed(CompletionEvent(sdkTransactionID!!, cRes.transStatus!!))
                }
            }
        }
    }
}
