/*
 * Extensions on View, EditText, Button and Window that toggle visibility, show or hide the soft
 * keyboard, tint buttons, pick light or dark system bar icons, and run a shimmer placeholder.
 * startShimmering and stopShimmering form a pair: the first installs a PMShimmerDrawable as the
 * background, and the second stops it and clears the background.
 */
package com.zenvevan.payme.core.util.extension

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.core.view.WindowCompat
import com.zenvevan.payme.core.util.components.PMShimmerDrawable

fun View.isHidden(isHidden: Boolean) {
    // GONE releases the view's layout space, whereas isInvisible uses INVISIBLE, which keeps that
    // space.
    if (isHidden) this.visibility = View.GONE else this.visibility =
        View.VISIBLE
}

fun View.isInvisible(isHidden: Boolean) {
    if (isHidden) this.visibility = View.INVISIBLE else this.visibility = View.VISIBLE
}

fun EditText.showKeyboard() {
    // Focus is requested first so that the keyboard targets this field.
    this.requestFocus()
    (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
        this,
        InputMethodManager.SHOW_IMPLICIT
    )
}

fun EditText.hideKeyboard() {
    // The window token identifies which window's keyboard to hide, and it is null while the view
    // is detached.
    this.clearFocus()
    (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        this.windowToken, 0
    )
}

fun Button.tintColor(color: Int) {
    // The left, top, right and bottom slots can be null, hence the safe call; SRC_IN recolors each
    // drawable while keeping its shape.
    this.compoundDrawables.forEach {
        it?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
    this.setTextColor(color)
}

fun Window.setLightStatusBars(isLight: Boolean) {
    // Passing true gives dark icons, which suit a light bar background.
    WindowCompat.getInsetsController(this, decorView)?.isAppearanceLightStatusBars = isLight
}

fun Window.setLightNavigationBars(isLight: Boolean) {
    WindowCompat.getInsetsController(this, decorView)?.isAppearanceLightNavigationBars = isLight
}

fun View.startShimmering() {
    val drawable = PMShimmerDrawable(context)
    background = drawable
    // The size is set in a posted runnable because width and height can still be zero before
    // layout.
    post { drawable.setLayerSize(width, height) }
}

fun View.stopShimmering() {
    (background as? PMShimmerDrawable)?.stopShimmering()
    background = null
}
