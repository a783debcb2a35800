package com.torvolin.utilities.recyclerView

/**
 * this is callback for list scrolling
 *
 */

interface OnListScrollListener {
    /**
     * Receives the vertical scroll delta dy, not a position.
     */
    fun onScrolled(currentPosition: Int)
}
