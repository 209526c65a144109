/*
 * Holds cardholder account, billing, shipping and contact fields as nullable mutable strings. The
 * three internal phone getters turn a stored dash-separated phone string into a Phone object each
 * time they are read, so later changes to the strings show up on the next read.
 */
package com.zenvevan.securekey.tdsclient.model

import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.Phone

class CardHolderData(
    var cardholderName: String? = null,
    var acctID: String? = null,
    var acctType: String? = null,
    var algEncryptedPan: String? = null,
    var acctNumber: String? = null,
    var cardExpiryDate: String? = null,
    var addrMatch: String? = null,
    var billAddrCountry: String? = null,
    var billAddrCity: String? = null,
    var billAddrState: String? = null,
    var billAddrPostCode: String? = null,
    var billAddrLine1: String? = null,
    var billAddrLine2: String? = null,
    var billAddrLine3: String? = null,
    var shipAddrCountry: String? = null,
    var shipAddrCity: String? = null,
    var shipAddrState: String? = null,
    var shipAddrPostCode: String? = null,
    var shipAddrLine1: String? = null,
    var shipAddrLine2: String? = null,
    var shipAddrLine3: String? = null,
    var homePhone: String? = null,
    var mobilePhone: String? = null,
    var workPhone: String? = null,
    var email: String? = null) {

    /**
     * Built fresh on every access, so nothing is cached.
     */
    internal val homePhoneObject: Phone?
        get() {
            // A null homePhone skips the split and the getter returns null.
            val elementList = homePhone?.split("-")
            return elementList?.let {
                // Only exactly two dash-separated parts become a Phone: "44-1234567" gives
                // Phone("44", "1234567"). "1-800-555" (three parts) or "1234567" (one part) gives
                // null.
                if (it.size == 2) {
                    Phone(it[0], it[1])
                }else {
                    null
                }
            }
        }

    /**
     * Same parsing as homePhoneObject, applied to mobilePhone.
     */
    internal val mobilePhoneObject: Phone?
        get() {
            val elementList = mobilePhone?.split("-")
            return elementList?.let {
                if (it.size == 2) {
                    Phone(it[0], it[1])
                }else {
                    null
                }
            }
        }

    /**
     * Same parsing as homePhoneObject, applied to workPhone.
     */
    internal val workPhoneObject: Phone?
        get() {
            val elementList = workPhone?.split("-")
            return elementList?.let {
                if (it.size == 2) {
                    Phone(it[0], it[1])
                }else {
                    null
                }
            }
        }
}
