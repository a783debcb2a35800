/*
 * A menu row with an icon and a title; every instance reports identifier 0, so all menu rows share
 * one identifier.
 */
package com.torvolin.model.app

import android.graphics.drawable.Drawable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MenuModel : BaseRecyclerViewModel {
    override val identifier: Int? = 0
    var icon: Drawable? = null
    var title: String = ""
}
