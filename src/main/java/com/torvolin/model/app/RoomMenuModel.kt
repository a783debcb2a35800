/*
 * Message action item whose type, 0 to 6, chooses an icon resource and also serves as identifier;
 * for example, type 5 gives the forward icon and identifier 5. Types 1 and 6 map to the filled and
 * bordered star icons, and any other type leaves icon null.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class RoomMenuModel(private val type: Int) : BaseRecyclerViewModel {

    var icon : Int? = null

    init {
        when(type){
            0 -> {
                icon = R.drawable.ic_reply
            }
            1 -> {
                icon = R.drawable.ic_star
            }
            2 -> {
                icon = R.drawable.ic_delete
            }
            3 -> {
                icon = R.drawable.ic_info_chat
            }
            4 -> {
                icon = R.drawable.ic_copy
            }
            5 -> {
                icon = R.drawable.ic_forward
            }
            6 -> {
                icon = R.drawable.ic_star_border
            }
        }
    }

    override val identifier: Int? get() {
        return type
    }

}
