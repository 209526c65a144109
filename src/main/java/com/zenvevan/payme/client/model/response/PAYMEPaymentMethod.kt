/*
 * Parcelable pairing of a payment method name with an optional detail that defaults to null.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class PAYMEPaymentMethod (var name: String, var methodDetail: String? = null): Parcelable
