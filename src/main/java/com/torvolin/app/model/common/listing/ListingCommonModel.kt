/*
 * Holds one property listing's fields, each with a default so an empty instance can be built. The
 * address joins street, area, district and state with commas, and a null part appears as the text
 * null.
 */
package com.torvolin.app.model.common.listing

import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.general.ViewCommonModel

data class ListingCommonModel(
    val listingId: Int = -1,
    val listingFor: Int = 1,
    val street: String? = null,
    val state: String? = null,
    val area: String? = null,
    val district: String? = null,
    val listingTitle: String = "",
    val bathroom: Int = 0,
    val bedroom: Int = 0,
    val price: Long = 0,
    val view: ViewCommonModel? = null,
    val media: List<MediaCommonModel>? = null
) : BaseCommonModel() {

    /**
     * Builds an all-default listing (listingId stays -1) that only carries a list view type.
     */
    constructor(viewType: Int) : this() {
        recyclerViewViewType = viewType
    }

    /**
     * To get the listing address
     */
    fun getListingAddress() = "$street, $area, $district, $state"
}
