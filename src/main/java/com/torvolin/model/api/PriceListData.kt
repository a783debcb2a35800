/*
 * Holds one price-list entry with its label, media links, project and type for list display. It is
 * not Parcelable, so it cannot be put into a Parcel or Bundle directly.
 */
package com.torvolin.model.api

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class PriceListData : BaseRecyclerViewModel {

    // Start Model Unit
    override val identifier: Int?
        get() = id

    var id: Int? = null
    var item_label: String? = null
    var media: String? = null
    var media_app: String? = null
    var project_id: Int? = null
    var type: String? = null
    // End Model
}
