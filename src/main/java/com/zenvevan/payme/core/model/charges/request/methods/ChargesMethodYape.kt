/*
 * Groups the phone, otp and callback URL for the Yape payment method, each optional with a null
 * default and serialized under its SerializedName key.
 */
package com.zenvevan.payme.core.model.charges.request.methods

import com.zenvevan.payme.core.model.charges.request.ChargesPhone
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ChargesMethodYape(

    @SerializedName(value = "phone")
    var phone: ChargesPhone? = null,

    @SerializedName(value = "otp")
    var otp: String? = null,

    @SerializedName(value = "callback_url")
    var callbackURL: String? = null

) : ChargesMethodDetailREQ
