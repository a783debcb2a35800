/*
 * Holds a report category's fields for display in recycler view lists, with category_id serving as
 * each item's identifier.
 */
package com.torvolin.model.api

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ReportCategoryData : BaseRecyclerViewModel{
    override val identifier: Int?
        get() = category_id

    var category_id :Int? = null
    var category_name :String? = null
    var category_type :String? = null
    var created_at :String? = null
    var updated_at :String? = null
}
