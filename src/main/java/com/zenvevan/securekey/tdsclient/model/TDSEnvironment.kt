/*
 * Lists the three environments a client can target.
 */
package com.zenvevan.securekey.tdsclient.model

enum class TDSEnvironment {
    DEVELOPMENT, // 0
    UAT, // 1
    PRODUCTION // 2
}
