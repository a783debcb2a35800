package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class PageIndicatorModel : BaseRecyclerViewModel {

    var selectedPosition: Int = 0

    /**
     * Identifier follows the selection, so it changes whenever selectedPosition does.
     */
    override fun getIdentifier(): Int? {
        return selectedPosition
    }

}
