/*
 * Enum with exactly two message category values, PA and NPA.
 */
package com.zenvevan.securekey.tdsclient.model

enum class MessageCategory {
    PA,
    NPA
}
