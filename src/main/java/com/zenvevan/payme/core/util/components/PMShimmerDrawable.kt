/*
 * Draws an animated shimmer: a horizontal gradient that is transparent at both ends and bright in
 * the middle, slides across the drawable and is tilted by a rotation. The constructor starts an
 * endless linear animator, and each update of that animator invalidates the drawable. Each draw
 * rebuilds the gradient from the animator's current value. Nothing is drawn until setLayerSize
 * supplies a positive width and height, and stopShimmering cancels the animator.
 */
package com.zenvevan.payme.core.util.components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

class PMShimmerDrawable(context: Context) : Drawable() {
    private val paint = Paint()
    private var animation: ValueAnimator? = null

    private val gradientColors = intArrayOf(
        Color.parseColor("#00FFFFFF"), // Transparente al inicio
        Color.parseColor("#CCF2F2F2"), // Blanco brillante al 80% de opacidad al centro
        Color.parseColor("#00FFFFFF")  // Transparente al final
    )
    private val gradientPositions = floatArrayOf(0.0f, 0.5f, 1.0f) // Distribución uniforme

    private var shimmerLayerWidth = 0
    private var shimmerLayerHeight = 0

    private val shaderMatrix = Matrix()
    private var tiltAngle = 30f

    init {
        paint.isAntiAlias = true
        startShimmering()
    }

    override fun draw(canvas: Canvas) {
        // Until setLayerSize has given a size, there is no span to build a gradient over, so the
        // draw is skipped.
        if (shimmerLayerWidth <= 0 || shimmerLayerHeight <= 0) return

        // The value runs from 0 to 3 over 1.5 s. With a width of 100, the gradient starts at -100
        // when the value is 0, at 0 when it is 1, and at 200 when it is 3. The gradient always
        // spans twice the width, and CLAMP keeps its transparent end colors outside that span.
        val value = animation?.animatedValue as Float
        val xShift = (-shimmerLayerWidth + (shimmerLayerWidth * value))
        val gradient = LinearGradient(
            xShift,
            0f,
            xShift + (shimmerLayerWidth * 2),
            0f,
            gradientColors,
            gradientPositions,
            Shader.TileMode.CLAMP
        )

        shaderMatrix.reset()
        // The gradient is rotated by tiltAngle degrees about the centre of the layer size, not the
        // centre of the bounds.
        shaderMatrix.setRotate(tiltAngle, shimmerLayerWidth / 2f, shimmerLayerHeight / 2f)
        paint.shader = gradient
        paint.shader.setLocalMatrix(shaderMatrix)

        canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private fun startShimmering() {
        animation = ValueAnimator.ofFloat(0f, 3.0f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                invalidateSelf()
            }
        }
        animation?.start()
    }

    fun stopShimmering() {
        animation?.cancel()
    }

    fun setLayerSize(width: Int, height: Int) {
        shimmerLayerWidth = width
        shimmerLayerHeight = height
        invalidateSelf()
    }
}
