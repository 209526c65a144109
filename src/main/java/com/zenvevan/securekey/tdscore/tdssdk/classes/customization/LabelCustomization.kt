package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

import java.io.Serializable

/**
 * Look of the challenge texts: the heading settings, plus the inherited text settings.
 */
class LabelCustomization : Customization(), Serializable {
    var headingTextColor: String? = null
    var headingTextFontName: String? = null
    var headingTextFontSize: Float? = null
}
