/*
 * Keeps a fixed set of event types, each with its own list of listeners, and passes an event to
 * every listener of one type. The types must be given to the constructor; subscribe, unsubscribe
 * and notify on any other type silently do nothing.
 */
package com.sylatix.sonic.observers

import java.util.ArrayList
import java.util.HashMap

class EventManager<T>(vararg operations: String) {
    private val listenerMap = HashMap<String, MutableList<EventListener<T>>>()

    init {
        for (operation in operations) {
            listenerMap[operation] = ArrayList()
        }
    }

    fun subscribe(eventType: String, listener: EventListener<T>) {
        listenerMap[eventType]?.add(listener)
    }

    fun unsubscribe(eventType: String, listener: EventListener<T>) {
        listenerMap[eventType]?.remove(listener)
    }

    fun notify(eventType: String, event: T) {
        // A copy is walked, because a listener may unsubscribe itself while it is notified.
        listenerMap[eventType]?.toList()?.forEach{
            it.update(eventType, event)
        }
    }

    fun totalListenersForEventType(eventType: String): Int {
        // Returns 0 for a type not given to the constructor.
        return listenerMap[eventType]?.size ?: 0
    }
}
