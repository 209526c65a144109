/*
 * Names the three progress dialog kinds: initialization, frictionless and challenge.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes

enum class ProgressDialogType {
    INIT,
    FRICTIONLESS,
    CHALLENGE
}
