/*
 * Treats an Int either as a packed ARGB color, judging darkness from weighted RGB luminance, or as
 * a size converted between dp and pixels by display density.
 */
package com.zenvevan.payme.core.util.extension

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

fun Int.isColorDark(): Boolean {
    // Alpha is ignored; pure red gives 1 - 0.299 = 0.701, so it counts as dark.
    val darkness = 1 - (0.299 * Color.red(this) +
            0.587 * Color.green(this) +
            0.114 * Color.blue(this)
    ) / 255

    return darkness >= 0.5
}

fun Int.dpToPx(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

fun Int.pxToDp(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    // densityDpi / 160 is the dp scale; at 480 dpi, 300 px becomes 100 dp, and fractions are
    // truncated.
    return (this / (displayMetrics.densityDpi / 160f)).toInt()
}
