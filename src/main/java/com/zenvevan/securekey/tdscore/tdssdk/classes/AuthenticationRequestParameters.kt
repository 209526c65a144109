/*
 * Holds the values for an authentication request and rejects construction with
 * InvalidInputException when any required value is null or empty.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException

class AuthenticationRequestParameters(val sdkTransactionID: String?, val deviceData: String?, val sdkEphemeralPublicKey: String?,val sdkAppID:String?, val sdkReferenceNumber: String?,val messageVersion:String?) {
    /**
     * Checks run in declaration order, so when several values are missing only the first, starting
     * with sdkTransactionID, is reported; deviceData is never checked and may be null or empty.
     */
    init{
        if (sdkTransactionID.isNullOrEmpty()){
            throw InvalidInputException("sdkTransactionID is invalid")
        }
        if (sdkEphemeralPublicKey.isNullOrEmpty()){
            throw InvalidInputException("sdkEphemeralPublicKey is invalid")
        }
        if (sdkAppID.isNullOrEmpty()){
            throw InvalidInputException("sdkAppID is invalid")
        }
        if (sdkReferenceNumber.isNullOrEmpty()){
            throw InvalidInputException("sdkReferenceNumber is invalid")
        }
        if (messageVersion.isNullOrEmpty()){
            throw InvalidInputException("messageVersion is invalid")
        }
    }
}
