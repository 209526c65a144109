package com.sylatix.sonic.utils

/**
 * Base of a companion object that keeps one instance, made on the first getInstance call.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}
