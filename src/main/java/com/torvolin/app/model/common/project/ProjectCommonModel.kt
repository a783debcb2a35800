/*
 * Holds one project listing item for a recycler view, with location parts, categories, price
 * range, branch and a mutable favourite flag.
 */
package com.torvolin.app.model.common.project

import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.app.model.common.general.ViewCommonModel

class ProjectCommonModel(
        val projectId: Int = 0,
        val projectName: String = "",
        val category: List<String> = emptyList(),
        val street: String = "",
        val district: String = "",
        val area: String = "",
        val state: String = "",
        val scale: String = "P",
        val coverMedium: String = "",
        val priceRange: String = "",
        val branchId : Int = -1,
        var isFavorite : Boolean = false,
        val view: ViewCommonModel? = null
) : BaseCommonModel() {

    /**
     * Computed once at construction from four location fields; empty parts keep their separators,
     * so all defaults give ", , , ".
     */
    val address: String = "$street, $area, $district, $state"

    /**
     * Creates a row with every field at its default, carrying only the recycler view type.
     */
    constructor(viewType: Int) : this() {
        recyclerViewViewType = viewType
    }
}
