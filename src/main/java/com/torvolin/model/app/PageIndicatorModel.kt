/*
 * Page indicator item whose identifier is the current selectedPosition, so it changes whenever the
 * position is set.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class PageIndicatorModel : BaseRecyclerViewModel {

    var selectedPosition: Int = 0

    override val identifier: Int? get() {
        return selectedPosition
    }

}
