/*
 * Holds one place result for a recycler list: a place id and two address lines, all null until
 * assigned.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class GoogleMapModel : BaseRecyclerViewModel {
    var placeId : String? = null
        set(value) { field = value }

    var primaryAddress : String? = null
        set(value) { field = value }

    var secondaryAddress : String? = null
        set(value) { field = value }

    override val identifier: Int? = 0
}
