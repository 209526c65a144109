package com.zenvevan.payme.core.model.charges.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An entry of the charge's "integrations" list; the SDK always sends the list empty.
 */
@Parcelize
class ChargesIntegration : Parcelable
