package com.zenvevan.payme.core.util.components.walletview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Swipe-to-reveal row: the last child is the front view, the child before it the actions behind
 * it. Swiping the front view to the left by more than half the actions' width opens the row.
 */
class PaymeSwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var isOpened: Boolean = false
        private set

    /**
     * Told when the row opens, so PaymeSwipeHelper can close the others.
     */
    internal var onOpen: ((PaymeSwipeLayout) -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragging = false

    private val frontView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val revealWidth: Int get() = if (childCount > 1) getChildAt(childCount - 2).width else 0

    fun open(animated: Boolean) {
        moveTo(-revealWidth.toFloat(), animated)
        isOpened = true
        onOpen?.invoke(this)
    }

    fun close(animated: Boolean) {
        moveTo(0f, animated)
        isOpened = false
    }

    private fun moveTo(x: Float, animated: Boolean) {
        val front = frontView ?: return
        if (animated) front.animate().translationX(x).setDuration(200).start() else front.translationX = x
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; dragging = false }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val front = frontView ?: return false
        val start = if (isOpened) -revealWidth.toFloat() else 0f
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE ->
                front.translationX = (start + ev.x - downX).coerceIn(-revealWidth.toFloat(), 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (-front.translationX > revealWidth / 2f) open(true) else close(true)
            }
        }
        return true
    }
}
