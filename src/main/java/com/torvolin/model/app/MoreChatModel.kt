/*
 * Chat option item whose type picks a string and a drawable resource: 1 gives media with the
 * gallery icon, 2 gives see profile with the account icon, and any other type leaves both null;
 * every instance reports identifier 200.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MoreChatModel(type: Int) : BaseRecyclerViewModel {

    var title: Int? = null
    var icon: Int? = null

    init {
        when (type) {
            1 -> {
                title = R.string.media
                icon = R.drawable.ic_gallery_chat
            }
            2 -> {
                title = R.string.see_profile
                icon = R.drawable.ic_account_gray
            }
        }
    }

    override val identifier: Int? get() {
        return 200
    }

}
