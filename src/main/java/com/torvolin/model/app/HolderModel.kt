/*
 * Wraps an ItemAdapterListener so that it can sit as an item in a recycler list.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class HolderModel(
    var holder: ItemAdapterListener
) : BaseRecyclerViewModel {
    override val identifier: Int? = 0
}
