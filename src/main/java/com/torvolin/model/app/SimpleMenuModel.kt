/*
 * Menu item pairing a display title with an untyped value, an optional icon and a selected flag;
 * identifier is always 0.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class SimpleMenuModel(val title : String, val value : Any, val icon : Int = 0, var selected : Boolean = false) : BaseRecyclerViewModel {

    override val identifier: Int? get() {
        return 0
    }

}
