package com.torvolin.utilities

import android.app.Activity
import android.graphics.Rect

/**
 * Watches the activity's layout and tells its listeners whenever the soft keyboard is shown or
 * hidden. The keyboard counts as shown when it covers more than 15% of the window.
 */
class KeyboardUtils(activity: Activity, listener: SoftKeyboardToggleListener) {

    fun interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val listeners = mutableListOf(listener)
    private var isVisible: Boolean? = null

    init {
        val root = activity.window.decorView
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            val visible = height - frame.height() > height * 0.15
            if (visible != isVisible) {
                isVisible = visible
                listeners.toList().forEach { it.onToggleSoftKeyboard(visible) }
            }
        }
    }

    fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener): KeyboardUtils {
        listeners.add(listener)
        isVisible?.let { listener.onToggleSoftKeyboard(it) }
        return this
    }
}
