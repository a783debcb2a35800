/*
 * Pairs an optional icon resource id with optional text as a recycler item.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class IconAndTextModel(
    var icon : Int? = null,
    var text : String? = null
) : BaseRecyclerViewModel {
    override val identifier: Int? = 1
}
