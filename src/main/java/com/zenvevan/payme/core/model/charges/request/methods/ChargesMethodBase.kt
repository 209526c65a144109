/*
 * Holds only the optional callback and redirect URLs for a payment method, each serialized under
 * its snake_case key.
 */
package com.zenvevan.payme.core.model.charges.request.methods

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ChargesMethodBase(

    @SerializedName(value = "callback_url")
    var callbackURL: String? = null,

    @SerializedName(value = "redirect_url")
    var redirectURL: String? = null

) : ChargesMethodDetailREQ
