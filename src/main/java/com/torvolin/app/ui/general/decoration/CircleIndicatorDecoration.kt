package com.torvolin.app.ui.general.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws one dot per page along the bottom of a horizontal pager list, the current page's dot
 * opaque. With count set, the list repeats its pages and position % count is the page.
 */
open class CircleIndicatorDecoration(context: Context, private val count: Int? = null) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    private val radius = 3 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val total = count ?: parent.adapter?.itemCount ?: 0
        if (total <= 1) return
        val first = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val active = if (first < 0) 0 else first % total
        val startX = (parent.width - (total - 1) * (2 * radius + spacing)) / 2
        val y = parent.height - 4 * radius
        for (i in 0 until total) {
            paint.color = if (i == active) Color.WHITE else Color.argb(110, 255, 255, 255)
            c.drawCircle(startX + i * (2 * radius + spacing), y, radius, paint)
        }
    }
}
