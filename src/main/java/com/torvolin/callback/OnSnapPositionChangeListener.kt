/*
 * One-method callback given an Int position when the snap position changes.
 */
package com.torvolin.callback

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
