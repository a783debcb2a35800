package com.torvolin.extension

import android.graphics.PorterDuff
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.torvolin.R
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.ViewUtility

/**
 * The app's tint colours for icons.
 */
enum class Color(@ColorRes val colorRes: Int) {
    BLUE(R.color.colorPrimary),
    RED(R.color.red_500)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun ImageView.setImage(url: String?) = ImageUtility.setImage(context, url, this)

fun ImageView.setColorFilter(color: Color) =
    setColorFilter(ContextCompat.getColor(context, color.colorRes), PorterDuff.Mode.SRC_IN)

/**
 * Puts [drawable] at the start of the field, tinted with [color].
 */
fun EditText.setColorFilter(color: Color, @DrawableRes drawable: Int) {
    val icon = ContextCompat.getDrawable(context, drawable)?.mutate()
    icon?.setColorFilter(ContextCompat.getColor(context, color.colorRes), PorterDuff.Mode.SRC_IN)
    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
}

/**
 * Animates the views of [goneIds] out and those of [visibleIds] in, in one constraint transition.
 */
fun ConstraintLayout.applyAnimation(goneIds: List<Int> = emptyList(), visibleIds: List<Int> = emptyList()) =
    ViewUtility.changeVisibilityWithConstraintAnimation(this, goneIds + visibleIds, goneIds.map { View.GONE } + visibleIds.map { View.VISIBLE })
