/*
 * Holds fixed values shared across the SDK: a table from two-letter country codes to three-digit
 * numeric codes, plus string and integer constants. Everything sits in the companion object of an
 * internal class, so code in the same module reads them as PMConstants.NAME without creating an
 * instance. All members except the country table are compile-time constants. The table is built
 * once, when the companion object is first loaded.
 */
package com.zenvevan.payme.core.util

internal class PMConstants {
    companion object {
        /**
         * Numeric codes are kept as strings so leading zeros survive, for example "AF" gives "004"
         * rather than 4. Looking up a code that is not listed returns null from get, and throws
         * from getValue.
         */
        internal val ISO_COUNTRY_CODE: Map<String, String> = mapOf(
            /* A */ "AF" to "004", "AL" to "008", "DZ" to "012", "AS" to "016", "AD" to "020",
            "AO" to "024", "AG" to "028", "AR" to "032", "AM" to "051", "AU" to "036",
            "AT" to "040", "AZ" to "031",
            /* B */ "BS" to "044", "BH" to "048", "BD" to "050", "BB" to "052", "BY" to "112",
            "BE" to "056", "BZ" to "084", "BJ" to "204", "BT" to "064", "BO" to "068",
            "BA" to "070", "BW" to "072", "BR" to "076", "BN" to "096", "BG" to "100",
            "BF" to "854", "BI" to "108",
            /* C */ "CV" to "132", "KH" to "116", "CM" to "120", "CA" to "124", "CF" to "140",
            "TD" to "148", "CL" to "152", "CN" to "156", "CO" to "170", "KM" to "174",
            "CD" to "180", "CG" to "178", "CR" to "188", "CI" to "384", "HR" to "191",
            "CU" to "192", "CY" to "196", "CZ" to "203",
            /* D */ "DK" to "208", "DJ" to "262", "DM" to "212", "DO" to "214",
            /* E */ "EC" to "218", "EG" to "818", "SV" to "222", "GQ" to "226", "ER" to "232",
            "EE" to "233", "SZ" to "748", "ET" to "231",
            /* F */ "FJ" to "242", "FI" to "246", "FR" to "250",
            /* G */ "GA" to "266", "GM" to "270", "GE" to "268", "DE" to "276", "GH" to "288",
            "GR" to "300", "GD" to "308", "GT" to "320", "GN" to "324", "GW" to "624",
            "GY" to "328",
            /* H */ "HT" to "332", "HN" to "340", "HU" to "348",
            /* I */ "IS" to "352", "IN" to "356", "ID" to "360", "IR" to "364", "IQ" to "368",
            "IE" to "372", "IL" to "376", "IT" to "380",
            /* J */ "JM" to "388", "JP" to "392", "JO" to "400",
            /* K */ "KZ" to "398", "KE" to "404", "KI" to "296", "KP" to "408", "KR" to "410",
            "KW" to "414", "KG" to "417",
            /* L */ "LA" to "418", "LV" to "428", "LB" to "422", "LS" to "426", "LR" to "430",
            "LY" to "434", "LI" to "438", "LT" to "440", "LU" to "442",
            /* M */ "MG" to "450", "MW" to "454", "MY" to "458", "MV" to "462", "ML" to "466",
            "MT" to "470", "MH" to "584", "MR" to "478", "MU" to "480", "MX" to "484",
            "FM" to "583", "MD" to "498", "MC" to "492", "MN" to "496", "ME" to "499",
            "MA" to "504", "MZ" to "508", "MM" to "104",
            /* N */ "NA" to "516", "NR" to "520", "NP" to "524", "NL" to "528", "NZ" to "554",
            "NI" to "558", "NE" to "562", "NG" to "566", "NO" to "578",
            /* O */ "OM" to "512",
            /* P */ "PK" to "586", "PW" to "585", "PA" to "591", "PG" to "598", "PY" to "600",
            "PE" to "604", "PH" to "608", "PL" to "616", "PT" to "620",
            /* Q */ "QA" to "634",
            /* R */ "RO" to "642", "RU" to "643", "RW" to "646",
            /* S */ "KN" to "659", "LC" to "662", "VC" to "670", "WS" to "882", "SM" to "674",
            "ST" to "678", "SA" to "682", "SN" to "686", "RS" to "688", "SC" to "690",
            "SL" to "694", "SG" to "702", "SK" to "703", "SI" to "705", "SB" to "090",
            "SO" to "706", "ZA" to "710", "SS" to "728", "ES" to "724", "LK" to "144",
            "SD" to "729", "SR" to "740", "SE" to "752", "CH" to "756", "SY" to "760",
            /* T */ "TJ" to "762", "TZ" to "834", "TH" to "764", "TL" to "626", "TG" to "768",
            "TO" to "776", "TT" to "780", "TN" to "788", "TR" to "792", "TM" to "795",
            "TV" to "798",
            /* U */ "UG" to "800", "UA" to "804", "AE" to "784", "GB" to "826", "US" to "840",
            "UY" to "858", "UZ" to "860",
            /* V */ "VU" to "548", "VE" to "862", "VN" to "704",
            /* Y */ "YE" to "887",
            /* Z */ "ZM" to "894", "ZW" to "716"
        )

        /**
         * Kept as a two-character string so the leading zero is part of the value.
         */
        const val ACCT_TYPE = "01"

        /**
         * The SDK version and platform name appear only as fixed strings; nothing here reads them
         * from the build or the device.
         */
        const val VERSION_SDK = "3.2.0"
        const val OPERATION_SYSTEM = "Android"

        /**
         * Provider identity values are fixed here, so a single build carries exactly one provider
         * name and country.
         */
        const val PROVIDER_MCC = "MCC 0000"
        const val MERCHANT_CODE = "MERCHANT_CODE"
        const val PROVIDER_NAME = "EXAMPLEPAY"
        const val PROVIDER_COUNTRY_CODE = "PE"

        /**
         * The value of each of these key constants spells its own name, so a lookup written with
         * the literal text and one written with the constant find the same entry.
         */
        const val CAPTURE_METHOD = "CAPTURE_METHOD"
        const val PAYMENT_METHOD_CODE = "PAYMENT_METHOD_CODE"

        /**
         * Action and channel values are lowercase words, unlike the uppercase key names around
         * them.
         */
        const val CHARGES_ACTION_AUTHORIZATION = "authorize"
        const val CHARGES_CHANNEL_ECOMMERCE = "ecommerce"
        const val CHARGES_CHANNEL_COF = "cof"
        const val CHARGES_REQUEST = "CHARGES_REQUEST"
        const val MERCHANT_CONFIG = "MERCHANT_CONFIG"
        const val METHOD_TEMPLATE = "METHOD_TEMPLATE"
        const val OPERATION_NUMBER = "OPERATION_NUMBER"
        const val SESSION_TOKEN = "SESSION_TOKEN"
        const val STYLE_CONFIG = "STYLE_CONFIG"

        /**
         * Each of these keys also equals its own name; SHOW_SCREEN_ERROR_DEFAULT further down
         * reuses the text of PM_CHARGES_REQUEST_SETTING.
         */
        const val PM_CHARGES_RESPONSE = "PM_CHARGES_RESPONSE"
        const val PM_CHARGES_REQUEST = "PM_CHARGES_REQUEST"
        const val PM_CHARGES_REQUEST_SETTING = "PM_CHARGES_REQUEST_SETTING"
        const val PM_AFFILIATION_REQUEST = "PM_AFFILIATION_REQUEST"

        /**
         * An Int, unlike most neighbours, so it can bound a loop counter directly.
         */
        const val CHARGES_MAX_ATTEMPTS_CONSULT = 4
        const val CHARGES_INSTALLMENT_PLAN_NORMAL = "01"
        const val CHARGES_INSTALLMENT_TYPE_0 = "CSI"
        const val CHARGES_INSTALLMENT_TYPE_1 = "CCI"

        const val TRANS_TYPE = "01"

        /**
         * Same string as PM_CHARGES_REQUEST_SETTING, so any map keyed by these strings treats the
         * two constants as a single key.
         */
        const val SHOW_SCREEN_ERROR_DEFAULT = "PM_CHARGES_REQUEST_SETTING"

        /**
         * Action strings are prefixed with the package name, which keeps them apart from
         * broadcasts of other apps.
         */
        const val BROADCAST_ACTION_SET_PAYME_RESPONSE = "com.zenvevan.payme.SET_PAYME_RESPONSE"
        const val BROADCAST_ACTION_CLOSE_ACTIVITY = "com.zenvevan.payme.CLOSE_ACTIVITY"

        const val DEFAULT_CURRENCY_SYMBOL = "S/"
        /**
         * Exponent 2 means two digits after the decimal point, so 1050 minor units read as 10.50.
         * It is stored as a string, not a number.
         */
        const val DEFAULT_CURRENCY_EXPONENT = "2"

        const val TDS_REQUEST_AUTH_IND = "01"
    }
}
