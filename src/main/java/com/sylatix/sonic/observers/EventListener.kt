package com.sylatix.sonic.observers

/**
 * Listener of an [EventManager] event type.
 */
interface EventListener<T> {
    fun update(eventType: String, event: T)
}
