/*
 * Describes one listing-detail menu button whose iconType chooses a title and an icon.
 * getResources returns both together in a map, and isAnimate is a flag kept for callers.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ListingDetailMenuModel(
    var iconType : Int
): BaseRecyclerViewModel {
    // ---------------------------------------------------------------------------------------------
    // VARIABLE
    // ---------------------------------------------------------------------------------------------
    override val identifier: Int? = 0

    var isAnimate = false
        set(value) { field = value }

    // ---------------------------------------------------------------------------------------------
    // GET DATA
    // ---------------------------------------------------------------------------------------------
    fun getResources(): HashMap<String, Int> {
        // Location is the default, so any iconType other than 1 or 2, including 0, yields the
        // location title and icon.
        var title = R.string.location
        var icon  = R.drawable.ic_location_listing

        // 1 = contact us, 2 = calculate KPR, anything else = location
        when (iconType) {
            1 -> {
                title   = R.string.contact_us
                icon    = R.drawable.ic_contact_us_color

            } 2 -> {
                title   = R.string.calculate_kpr
                icon    = R.drawable.ic_calculator_listing
            }
        }

        // Callers read this map by the keys "title" and "icon", and both keys are always present.
        return hashMapOf(
            "title" to title,
            "icon"  to icon,
        )
    }
}
