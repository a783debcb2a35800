/*
 * Menu item holding resource ints, an optional color, and selection and text visibility flags;
 * every instance reports identifier 0.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ProjectDetailMenuModel(var menu: Int = 0, var icon: Int = 0, var color: Int? = null) : BaseRecyclerViewModel {

    var selected: Boolean = false
    var textVisible: Boolean = true

    override val identifier: Int? get() {
        return 0
    }

}
