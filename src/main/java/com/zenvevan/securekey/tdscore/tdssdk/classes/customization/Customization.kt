package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

import java.io.Serializable

/**
 * Text settings shared by every customization.
 */
open class Customization : Serializable {
    var textColor: String? = null
    var textFontName: String? = null
    var textFontSize: Float? = null
}
