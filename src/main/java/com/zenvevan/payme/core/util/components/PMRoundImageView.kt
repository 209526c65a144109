/*
 * Clips the image to a rounded rectangle whose corner radius comes from the corner_radius
 * attribute, or is 18 if that attribute is not set. The clip path is built once, on the first
 * draw, from the view's size at that time, and is reused on later draws.
 */
package com.zenvevan.payme.core.util.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.zenvevan.payme.R

class PMRoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var radius = 18.0f
    private var path: Path = Path()
    private var rect: RectF? = null

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PMRoundImageView)
            radius = typedArray.getDimension(R.styleable.PMRoundImageView_corner_radius, radius)
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (rect == null) {
            rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            path.addRoundRect(rect!!, radius, radius, Path.Direction.CW)
        }
        // Clipping before super.onDraw keeps image pixels outside the rounded shape from being
        // painted.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
