/*
 * Measures elapsed time against a limit in minutes, shared through instance. start records the
 * limit and the current time; before start is called, exceededMaxTimeOut reports true.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils

import java.util.Date
import java.util.concurrent.TimeUnit

class SDKTimeOut {

    private var maxTimeOut: Int? = null
    private var startTime: Date? = null

    companion object {
        val instance: SDKTimeOut = SDKTimeOut()
    }

    fun start(maxTimeOut: Int) {
        this.maxTimeOut = maxTimeOut
        this.startTime = Date()
    }

    fun exceededMaxTimeOut(): Boolean {
        return if (maxTimeOut != null && startTime != null) {
            val diffInMillisec: Long = Date().time - startTime!!.time
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillisec)
            // Minutes are truncated, so 4 min 59 s against a limit of 5 gives false.
            minutes >= this.maxTimeOut!!
        } else {
            true
        }
    }
}
