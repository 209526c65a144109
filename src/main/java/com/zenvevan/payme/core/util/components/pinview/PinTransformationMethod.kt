/*
 * Masks displayed text by wrapping the source in a CharSequence of the same length whose every
 * character is a bullet. Subsequences are wrapped again, so slices stay masked. Focus changes are
 * ignored.
 */
package com.zenvevan.payme.core.util.components.pinview

import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View

/**
 * Transformation method for hiding characters while typing
 */

class PinTransformationMethod : TransformationMethod {
    private val BULLET = '\u2022'

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source)
    }

    override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}

    /**
     * As an inner class it reads BULLET from the enclosing instance, and the source is used only
     * for its length and slicing.
     */
    private inner class PasswordCharSequence(private val source: CharSequence): CharSequence {

        override val length: Int
            get() = source.length

        override fun get(index: Int): Char {
            return BULLET
        }

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return PasswordCharSequence(source.subSequence(startIndex, endIndex))
        }
    }
}
