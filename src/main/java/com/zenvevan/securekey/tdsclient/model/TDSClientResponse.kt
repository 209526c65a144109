/*
 * Result object whose fields are public to read but can only be set inside this module. It carries
 * transaction IDs, status, authentication values and error details.
 */
package com.zenvevan.securekey.tdsclient.model

class TDSClientResponse {
    var acsTransID: String? = null
        /**
         * The internal setter lets library code fill the response while callers see it read-only.
         */
        internal set
    var authValue: String? = null
        internal set
    var dsTransID: String? = null
        internal set
    var eci: String? = null
        internal set
    var errorCode: String? = null
        internal set
    var errorComponent: String? = null
        internal set
    var errorDescription: String? = null
        internal set
    var errorDetail: String? = null
        internal set
    var madeChallenge: Boolean? = null
        internal set
    var protocolVersion: String? = null
        internal set
    var sdkTransID: String? = null
        internal set
    /**
     * Stays false until module code sets it, so an untouched response reads as unsuccessful.
     */
    var success = false
        internal set
    var tdsServerTransID: String? = null
        internal set
    var transStatus: String? = null
        internal set
    var vci: String? = null
        internal set
}
