/*
 * Shows an SVG picture on a black or white backdrop, chosen in code or by the sonicBackground XML
 * attribute. The inner SVGImageView starts hidden. It is set to fill the frame and made visible
 * once a measure pass gives a nonzero size that differs from the last one recorded. On attachment,
 * wrap_content sizing is swapped for default dimension resources.
 */
package com.sylatix.sonic.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.sylatix.sonic.R
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGImageView

class SonicView
    @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // The last nonzero measured size, kept so that onMeasure only reconfigures the inner view when
    // the size changes.
    private var prevMeasuredWidth: Int = 0
    private var prevMeasuredHeight: Int = 0

    private val svgImageView: SVGImageView = SVGImageView(context)

    var background: SonicBackground = SonicBackground.BLACK
        set(value) {
            field = value
            // Any value other than BLACK paints white.
            if(value == SonicBackground.BLACK) {
                svgImageView.setBackgroundColor(Color.BLACK)
            }
            else {
                svgImageView.setBackgroundColor(Color.WHITE)
            }
        }

    init {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SonicView)
        // The attribute's integer is used as an index into SonicBackground values, so it must lie
        // within their range.
        background = SonicBackground.values()[typedArray.getInteger(
                R.styleable.SonicView_sonicBackground,
                SonicBackground.BLACK.color
        )]
        svgImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        typedArray.recycle()
        addView(svgImageView)
        // Stays hidden until onMeasure sees a real size.
        svgImageView.visibility = View.INVISIBLE
    }

    internal fun setSvg(svg: SVG) {
        svgImageView.setSVG(svg)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        containerMinResolution()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // For example, a 300x0 pass is ignored. A later 300x200 pass records the size and shows
        // the picture, and a repeated 300x200 does nothing.
        if((measuredWidth != 0 && measuredHeight != 0 )
                && (prevMeasuredWidth != measuredWidth || prevMeasuredHeight != measuredHeight)
        ) {
            prevMeasuredWidth = measuredWidth
            prevMeasuredHeight = measuredHeight
            addParamsToSvgImageView()
            invalidate()
        }
    }

    // A wrap_content dimension falls back to the default sonic size
    private fun containerMinResolution() {
        // If either dimension is wrap_content, both are overwritten.
        if(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.sonic_default_height)
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.sonic_default_width)
        }
    }

    private fun addParamsToSvgImageView() {
        svgImageView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        if(svgImageView.visibility == View.INVISIBLE) {
            svgImageView.visibility = View.VISIBLE
        }
    }

}
