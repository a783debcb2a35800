/*
 * Pairs an icon resource id with a description, and turns that icon into a drawable tinted with
 * the blue_new color for display.
 */
package com.torvolin.app.ui.project.detail.model

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.torvolin.R
import com.torvolin.app.model.common.BaseCommonModel

data class ProjectDetailModel(
    val icon: Int,
    val desc: String
) : BaseCommonModel() {
    /**
     * Returns null if no drawable loads for icon. Otherwise it returns the DrawableCompat-wrapped
     * drawable with the tint set on it.
     */
    fun setTintColor(context: Context): Drawable? {
        val drawable = AppCompatResources.getDrawable(context, icon)
        val wrappedDrawable = drawable?.let { DrawableCompat.wrap(it) }
        wrappedDrawable?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.blue_new))
        }
        return wrappedDrawable
    }
}
