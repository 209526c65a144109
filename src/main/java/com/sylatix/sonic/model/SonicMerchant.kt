/*
 * Parcelable merchant record whose private constructor means instances are made through the nested
 * Builder. The Builder gathers values through chained setters. Its build() requires the name,
 * country code and category codes to be non-empty, derives a merchant id when none is set, and
 * then constructs the record. merchantId is a var and can change after construction.
 */
package com.sylatix.sonic.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SonicMerchant private constructor(
    val merchantName: String,
    val countryCode: String,
    val city: String?,
    val merchantCategoryCodes: Array<String>,
    var merchantId: String
) : Parcelable {

     class Builder {
        private var merchantName: String? = null
        private var countryCode: String? = null
        private var city: String? = null
        private var merchantCategoryCodes: Array<String>? = null
        private var merchantId: String? = null

        fun merchantName(merchantName: String) = apply { this.merchantName = merchantName }
        fun countryCode(country: String) = apply { this.countryCode = country }
        fun city(city: String?) = apply { this.city = city }
        fun merchantCategoryCodes(merchantCategoryCode: Array<String>) =
            apply { this.merchantCategoryCodes = merchantCategoryCode }

        fun merchantId(merchantId: String) = apply { this.merchantId = merchantId }
        fun build(): SonicMerchant {
            require(!merchantName.isNullOrEmpty()) { "merchantName must be initialized" }
            require(!countryCode.isNullOrEmpty()) { "country must be initialized" }
            // Rejects both an unset array and a zero-length one.
            require(!merchantCategoryCodes.isNullOrEmpty()) { "merchantCategoryCode must be initialized" }
            // For example, "Joe's Café 24" gives "joescaf24". A name with no ASCII letters or
            // digits gives an empty id.
            if (merchantId.isNullOrEmpty()) {
                // Without an explicit id, derive one from the alphanumeric characters of the name
                merchantId = merchantName!!.replace(Regex("[^A-Za-z0-9]"), "").lowercase()
            }

            // The checks above make each !! here non-null; city alone may stay null.
            return SonicMerchant(
                merchantName = merchantName!!,
                countryCode = countryCode!!,
                city = city,
                merchantCategoryCodes = merchantCategoryCodes!!,
                merchantId = merchantId!!
            )
        }
    }

}
