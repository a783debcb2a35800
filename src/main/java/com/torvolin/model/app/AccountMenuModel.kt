/*
 * Builds two small menu lists, a favorites list and an information list, each filled from the
 * Context's drawables and strings on first request. Each getter fills its list only while it is
 * empty, then returns the same mutable list object, so repeated calls and any caller edits all
 * share one instance.
 */
package com.torvolin.model.app

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.torvolin.R

class AccountMenuModel(
    private var context: Context
) {
    /**
     * Stays empty until getMyFavoriteMenu runs; if a caller clears the returned list, the next
     * call refills it.
     */
    private var myFavoriteData = mutableListOf<MenuModel>()
    private var informationData = mutableListOf<MenuModel>()

    fun getMyFavoriteMenu() : MutableList<MenuModel> {
        if (myFavoriteData.isEmpty()) {
            context.apply {
                // The !! throws if ContextCompat.getDrawable returns null for the resource id.
                insertMyFavoriteMenu(ContextCompat.getDrawable(this, R.drawable.ic_heart)!!, getString(R.string.favorite_listing))
                insertMyFavoriteMenu(ContextCompat.getDrawable(this, R.drawable.ic_pencil)!!, getString(R.string.last_seen))
            }
        }
        return myFavoriteData
    }

    private fun insertMyFavoriteMenu(icon: Drawable, title: String) {
        myFavoriteData.add(MenuModel().apply {
            this.icon = icon
            this.title = title
        })
    }

    fun getInformationMenu() : MutableList<MenuModel> {
        if (informationData.isEmpty()) {
            context.apply {
                insertInformationMenu(ContextCompat.getDrawable(this, R.drawable.ic_customer_service)!!, getString(R.string.contact_us))
                insertInformationMenu(ContextCompat.getDrawable(this, R.drawable.ic_faq)!!, getString(R.string.faq))
            }
        }
        return informationData
    }

    private fun insertInformationMenu(icon: Drawable, title: String) {
        informationData.add(MenuModel().apply {
            this.icon = icon
            this.title = title
        })
    }
}
