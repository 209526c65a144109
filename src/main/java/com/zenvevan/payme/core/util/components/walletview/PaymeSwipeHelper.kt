package com.zenvevan.payme.core.util.components.walletview

/**
 * Remembers the swipe rows of an adapter by id; with openOnlyOne, opening a row closes the others.
 */
class PaymeSwipeHelper {

    private var openOnlyOne = false
    private val layouts = HashMap<String, PaymeSwipeLayout>()

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    /**
     * A recycled row is bound again under its new id, so it is first dropped from its old one.
     */
    fun bind(swipeLayout: PaymeSwipeLayout, id: String) {
        layouts.values.remove(swipeLayout)
        layouts[id] = swipeLayout
        if (swipeLayout.isOpened) swipeLayout.close(false)
        swipeLayout.onOpen = { opened ->
            if (openOnlyOne) layouts.values.filter { it !== opened && it.isOpened }.forEach { it.close(true) }
        }
    }
}
