/*
 * Describes a card payment method: token, pan, expiry date, security code, holder, installments
 * and callback URL. Every field is nullable and defaults to null, so any subset can be set.
 */
package com.zenvevan.payme.core.model.charges.request.methods

import com.zenvevan.payme.core.model.charges.request.ChargesCardHolder
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

import java.util.HashMap

/**
 * installments is a plain string-to-string map, so its keys and values are serialized exactly as
 * the caller fills them.
 */
@Parcelize
class ChargesMethodCard(

    @SerializedName(value = "token")
    var token: String? = null,

    @SerializedName(value = "pan")
    var pan: String? = null,

    @SerializedName(value = "expiry_date")
    var expireDate: String? = null,

    @SerializedName(value = "security_code")
    var securityCode: String? = null,

    @SerializedName(value = "card_holder")
    var cardHolder: ChargesCardHolder? = null,

    @SerializedName(value = "installments")
    var installments: HashMap<String, String>? = null,

    @SerializedName(value = "callback_url")
    var callbackURL: String? = null

) : ChargesMethodDetailREQ
