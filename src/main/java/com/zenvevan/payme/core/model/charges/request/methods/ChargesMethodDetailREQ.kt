package com.zenvevan.payme.core.model.charges.request.methods

import android.os.Parcelable

/**
 * The "method_details" of a charge: ChargesMethodBase, ChargesMethodCard or ChargesMethodYape.
 */
interface ChargesMethodDetailREQ : Parcelable
