/*
 * Describes each supported card brand's styling, number pattern, display mask and digit limits,
 * with the pattern compiled once per constant.
 */
package com.zenvevan.payme.core.enums

import com.zenvevan.payme.R

/**
 * regex is a constructor parameter only; the init block stores its compiled form in the regex
 * property.
 */
enum class PMBrand(
    var bgStyle: Int,
    var code: String, // VISA, AMEX, MSCD
    var image: Int,
    var icon: Int,
    regex: String,
    var textColor: String,
    var cardFormat: String,
    var maxLength: Int,
    var lengthCVV: Int
    ) {

    DEFAULT(R.drawable.pm_bg_brand_default, "DEFAULT", 0, 0, "", "#636366","XXXX XXXX XXXX XXXX", 16, 3),
    VISA(R.drawable.pm_bg_brand_visa, "VISA", R.drawable.pm_logo_visa, R.drawable.pm_icn_visa,"^4[0-9]{1,}$", "#FFFFFF","XXXX XXXX XXXX XXXX", 16, 3),
    MSCD(R.drawable.pm_bg_brand_mscd, "MSCD", R.drawable.pm_logo_mscd, R.drawable.pm_icn_mscd,"^(5[1-5][0-9]{1,}|2[2-7][0-9]{1,})$", "#FFFFFF","XXXX XXXX XXXX XXXX", 16, 3),
    /**
     * maxLength equals the number of X characters in cardFormat: AMEX's 4+6+5 gives 15, while
     * Diners' 4+6+4 gives 14.
     */
    AMEX(R.drawable.pm_bg_brand_amex, "AMEX", R.drawable.pm_logo_amex, R.drawable.pm_icn_amex,"^3[47][0-9]{1,}$", "#FFFFFF","XXXX XXXXXX XXXXX", 15, 4),
    DINC(R.drawable.pm_bg_brand_diners, "DINC", R.drawable.pm_logo_diners, R.drawable.pm_icn_diners,"^3(?:0[0-5]|[68][0-9])[0-9]{2,}$", "#000000","XXXX XXXXXX XXXX", 14, 3);

    var regex: Regex

    init {
        this.regex = regex.toRegex()
    }
}
