/*
 * Lays out every adapter item at once as a vertical stack of overlapping cards and maps vertical
 * scrolling to moving each card between 0 and its initial top. onLayoutChildren places the items,
 * stores each initial top in a view tag, and then scrolls by goPositionY. scrollVerticallyBy
 * re-lays out each attached child in place, closes any open PaymeSwipeLayout, and sets the
 * elevation of the card above each one. currentPositionY and the clamping during scrolling both
 * depend on that stored tag.
 */
package com.zenvevan.payme.core.util.components.walletview

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zenvevan.payme.R
import kotlin.math.max
import kotlin.math.min

/**
 * Stacks the wallet cards vertically with an overlap; scrolling moves them
 * between their initial top position and the top of the list.
 */
class PaymeWalletLayoutManager(val ctx: Context): RecyclerView.LayoutManager() {

    /**
     * -1 means unset; the first layout then stores the last child's bottom. Any other value is
     * kept, so every relayout scrolls by the same amount.
     */
    var goPositionY = -1

    /**
     * Gives how far the last card has moved up from its initial top, e.g. tag 400 and top 150 give
     * 250; throws when there are no children.
     */
    val currentPositionY: Int get() {
        return (addedChildren.last().getTag(InitializedPosition.TOP.key) as Int) - addedChildren.last().top
    }

    /**
     * The currently attached child views, in layout order.
     */
    private val addedChildren get(): List<View> {
        val views = mutableListOf<View>()
        for (index in 0 until childCount) views.add(getChildAt(index)!!)
        return views
    }

    /**
     * The key is a resource id, which View.setTag(int, Object) requires.
     */
    private enum class InitializedPosition(val key: Int) {
        TOP(R.integer.payme_wallet_layout_top),
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            return
        }

        detachAndScrapAttachedViews(recycler)

        for (i in 0 until state.itemCount) {
            val viewForPosition = recycler.getViewForPosition(i)
            measureChild(viewForPosition, 0, 0)
            addView(viewForPosition)

            val rlp : RecyclerView.LayoutParams = viewForPosition.layoutParams as RecyclerView.LayoutParams

            val left = rlp.marginStart
            // Example with measured height 200 and a density where 28 dp is 56 px and 18 dp is 36
            // px, with 4 items: item 1 gets 200 - 56 = 144, item 2 gets 400 - 112 = 288, and the
            // last item gets (200 - 36) * 3 - 168 = 324.
            val top = if (i == 0) viewForPosition.measuredHeight * i
            else (viewForPosition.measuredHeight - (if (i == (state.itemCount - 1)) dpToPx(18) else 0)) * i - dpToPx(28) * i
            val right = viewForPosition.measuredWidth + rlp.marginEnd
            val bottom = top + viewForPosition.measuredHeight
            layoutDecorated(viewForPosition, left, top, right, bottom)
            viewForPosition.setTag(InitializedPosition.TOP.key, top)
        }
        if (goPositionY == -1) goPositionY = addedChildren.last().bottom

        // This calls the scroll method directly, so the children move without a RecyclerView
        // scroll event.
        scrollVerticallyBy(goPositionY, recycler, state)
    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0) return dy

        var offset = dy
        if (offset > 0) {

            // Forward scrolling is limited so that the last card's bottom stops at the container
            // height.
            offset = min(addedChildren.last().bottom - height, dy)
            addedChildren.forEachIndexed { index, view ->
                if (view is PaymeSwipeLayout) if (view.isOpened) view.close(false)

                val endScroll = view.getTag(InitializedPosition.TOP.key) as Int
                val rlp = view.layoutParams as RecyclerView.LayoutParams
                val left = rlp.marginStart
                // Each top stays within 0 and the card's initial top.
                var top = max(view.top - offset, 0)
                top = min(top, endScroll)
                val right = view.measuredWidth + rlp.marginEnd
                val bottom = top + view.measuredHeight

                layoutDecorated(view, left, top, right, bottom)

                // The card above drops its shadow once this card reaches the top. Every child
                // needs a view with id viewCard.
                if (index > 0) addedChildren[index - 1].findViewById<View>(R.id.viewCard).elevation = if (top == 0) 0f else 8f

            }
        } else {

            // Cards are handled from last to first, and dy of 0 also takes this path.
            var i = addedChildren.size - 1
            while (i >= 0) {
                val view = addedChildren[i]
                if (view is PaymeSwipeLayout) if (view.isOpened) view.close(false)
                // The gap is read before this card moves and is added to the negative offset
                // afterwards, so each card higher in the stack moves down by less.
                val gap = if (i > 0) max(addedChildren[i - 1].bottom - dpToPx(28) - view.top, 0) else 0
                val endScroll = view.getTag(InitializedPosition.TOP.key) as Int
                val rlp = view.layoutParams as RecyclerView.LayoutParams

                val left = rlp.marginStart
                var top = max(view.top - offset, 0)
                top = min(top, endScroll)
                val right = view.measuredWidth + rlp.marginEnd
                val bottom = top + view.measuredHeight
                offset += gap
                layoutDecorated(view, left, top, right, bottom)

                if (i > 0) addedChildren[i - 1].let { viewAbove ->
                    viewAbove.findViewById<View>(R.id.viewCard).elevation = if (top == 0) 0f else 8f
                }

                i -= 1
            }
        }
        // dy is returned even when movement was clamped, so the full scroll always counts as
        // consumed.
        return dy
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView!!.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // This gives milliseconds per pixel; for example, 320 dpi gives 0.25.
                return 80f / displayMetrics.densityDpi
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
    private fun dpToPx(dp: Int): Int {
        var displayMetrics = ctx.resources.displayMetrics
        // The result is truncated, e.g. 28 dp at 480 dpi gives 28 * 3 = 84 px.
        return (dp * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }
}
