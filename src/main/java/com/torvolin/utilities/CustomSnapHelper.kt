/*
 * Snap helper that picks its target from velocityX alone. Above 400 it snaps to the last visible
 * item, at exactly 400 to the current snap view, and at anything lower, including negative
 * velocity, to the first visible item.
 */
package com.torvolin.utilities

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class CustomSnapHelper : LinearSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {

        // -1 means no target. It is returned when the layout manager is not a ScrollVectorProvider
        // or there is no snap view. Inside the block the layout manager is cast to
        // LinearLayoutManager, so it must be one.
        var targetPosition = -1
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {

            val currentView = findSnapView(layoutManager)

            currentView?.apply {

                val linearLayoutManager = layoutManager as LinearLayoutManager

                val firstVisibleView = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleView = linearLayoutManager.findLastVisibleItemPosition()

                val currentPosition = layoutManager.getPosition(currentView)

                targetPosition = firstVisibleView

                if (velocityX > 400) {
                    targetPosition = lastVisibleView
                } else if (velocityX == 400) {
                    targetPosition = currentPosition
                }
            }
        }

        return targetPosition
    }

}
