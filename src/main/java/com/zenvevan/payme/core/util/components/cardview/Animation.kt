/*
 * Base for card animations: each subclass builds, from the front view, back view and card, an
 * AnimatorSet that the caller starts.
 */
package com.zenvevan.payme.core.util.components.cardview

import android.animation.AnimatorSet
import android.view.View

abstract class Animation(val time: Long) {
    abstract fun animate(frontView: View, backView: View, card: PMCreditCardView): AnimatorSet

    protected fun <E> MutableCollection<E>.addAll(vararg elements: E): Boolean {
        return elements.all(this::add)
    }
}
