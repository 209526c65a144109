/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.cydalor.axmobility.events;

public abstract class EventExtension {
}
