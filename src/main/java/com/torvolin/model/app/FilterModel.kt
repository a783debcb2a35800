/*
 * Holds one filter row for a recycler list: typeFilter picks which filter it is, and value,
 * minValue and maxValue carry what the user entered. getResources turns the type code into the
 * string resource used as the row's label, using the codes defined in the companion.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class FilterModel(
    val typeFilter: Int
) : BaseRecyclerViewModel {
    // ---------------------------------------------------------------------------------------------
    // VARIABLE
    // ---------------------------------------------------------------------------------------------
    var value : String? = null
        set(value) { field = value }

    var minValue : String? = null
        set(value) { field = value }

    var maxValue : String? = null
        set(value) { field = value }

    /**
     * Fixed at 0 for every instance, the same as GoogleMapModel and HolderModel.
     */
    override val identifier: Int? = 0

    // ---------------------------------------------------------------------------------------------
    // GET DATA
    // ---------------------------------------------------------------------------------------------
    fun getResources() : Int {
        // Each companion code has its own string, and any other value, such as 11 or a negative
        // number, falls through to R.string.more. Example: typeFilter 0x009, which is 9, gives
        // R.string.price, and 0x00A, which is 10, gives R.string.specification_project.
        return when (typeFilter) {
            SPECIFICATION_LISTING   -> R.string.specification_listing
            LISTING_FOR             -> R.string.listing_for
            CATEGORY                -> R.string.category
            CONDITION               -> R.string.condition
            BEDROOM                 -> R.string.bedroom
            BATHROOM                -> R.string.bathroom
            TOTAL_FLOOR             -> R.string.total_floor
            BUILDING_AREA           -> R.string.building_area
            LAND_AREA               -> R.string.land_area
            PRICE                   -> R.string.price
            SPECIFICATION_PROJECT   -> R.string.specification_project
            else                    -> R.string.more

        }
    }

    // ---------------------------------------------------------------------------------------------
    // COMPANION
    // ---------------------------------------------------------------------------------------------
    companion object {
        /**
         * The codes run from 0 to 10 with no gaps and are written in hex. They are the values
         * getResources compares typeFilter against, so a new code also needs its own branch there.
         */
        const val SPECIFICATION_LISTING     = 0x000
        const val LISTING_FOR               = 0x001
        const val CATEGORY                  = 0x002
        const val CONDITION                 = 0x003
        const val BEDROOM                   = 0x004
        const val BATHROOM                  = 0x005
        const val TOTAL_FLOOR               = 0x006
        const val BUILDING_AREA             = 0x007
        const val LAND_AREA                 = 0x008
        const val PRICE                     = 0x009
        const val SPECIFICATION_PROJECT     = 0x00A
    }
}
