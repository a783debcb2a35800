/*
 * A list-row model whose constructor copies viewType into the inherited recyclerViewViewType
 * field.
 */
package com.torvolin.app.model.common.filter

import com.torvolin.app.model.common.BaseCommonModel

class FilterCommonModel(
    viewType: Int,
    val itemType: Int,
    var param: HashMap<String, Any>
) : BaseCommonModel() {
    init {
        recyclerViewViewType = viewType
    }
}
