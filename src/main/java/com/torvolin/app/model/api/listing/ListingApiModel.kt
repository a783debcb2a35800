/*
 * Converts a listing payload whose fields may all be null into a ListingCommonModel, filling in
 * defaults. The nested view and media entries are converted through their own map() calls, and a
 * null view or media list stays null.
 */
package com.torvolin.app.model.api.listing

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.api.general.MediaApiModel
import com.torvolin.app.model.api.general.ViewApiModel
import com.torvolin.app.model.common.listing.ListingCommonModel

data class ListingApiModel(
    val listing_id: Int?,
    val listingfor: Int?,
    val street: String?,
    val state: String?,
    val area: String?,
    val district: String?,
    val productname: String?,
    val bathroom: Int?,
    val bedroom: Int?,
    val price: Long?,
    val view: ViewApiModel?,
    val media: List<MediaApiModel>?
): ApiModel<ListingCommonModel> {

    override fun map(): ListingCommonModel {
        // A missing id becomes -1 and a missing listingfor becomes 1. The location strings pass
        // through as null, and the title, rooms and price fall back to empty or zero.
        return ListingCommonModel(
            listingId = listing_id ?: -1,
            listingFor = listingfor ?: 1,
            street = street,
            state = state,
            area = area,
            district = district,
            listingTitle = productname ?: "",
            bathroom = bathroom ?: 0,
            bedroom = bedroom ?: 0,
            price = price ?: 0L,
            view = view?.map(),
            media = media?.map { it.map() }
        )
    }
}
