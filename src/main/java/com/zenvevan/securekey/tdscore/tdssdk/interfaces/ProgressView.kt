package com.zenvevan.securekey.tdscore.tdssdk.interfaces

/**
 * A progress indicator shown while the SDK works.
 */
interface ProgressView {
    fun start()
    fun stop()
}
