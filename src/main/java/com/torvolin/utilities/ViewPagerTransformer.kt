/*
 * Animates ViewPager pages during a swipe. The page at or left of centre (position -1 to 0) stays
 * at full size and opacity. The page to the right fades, shrinks toward 85% and is shifted against
 * the scroll. Pages more than one width away are hidden.
 */
package com.torvolin.utilities

import android.view.View
import androidx.viewpager.widget.ViewPager

class ViewPagerTransformer : ViewPager.PageTransformer {
    private val MIN_SCALE = 0.85f
    private val MIN_ALPHA = 0.5f
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        when {
            position < -1 -> { // [-Infinity,-1)
            // This page is way off-screen to the left.
                page.alpha = 0f
            }
            position <= 0 -> { // [-1,0]
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            position <= 1 -> { // (0,1]
                page.alpha = 1 - position
                // Negative offset cancels the scroll, so the page stays in place while fading. At
                // 0.5 it is moved back by half its width, alpha is 0.5 and scale is 0.85 + 0.15 *
                // 0.5 = 0.925.
                page.translationX = pageWidth * -position
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position))
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }
            else -> { // (1,+Infinity]
                page.alpha = 0f
            }
        }
    }
}
