/*
 * Location record filled by Gson: a district with its province, their ids, and listing and project
 * counts; identifier mirrors id.
 */
package com.torvolin.model.api

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class LocationData : BaseRecyclerViewModel {
    override val identifier: Int?
        get() = id

    var id: Int? = null
    var province_id: Int? = null
    var province: String? = null
    var district: String? = null
    var total_listing: Int? = null
    var total_project: Int? = null
}
