/*
 * Describes one chat attachment-menu entry as a title string id and an icon drawable id, set once
 * from a type code when the object is built. The identifier is 200.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MenuChatModel(
    type: Int
) : BaseRecyclerViewModel {
    // ---------------------------------------------------------------------------------------------
    // VARIABLE
    // ---------------------------------------------------------------------------------------------
    var title: Int? = null
        set(value) { field = value }

    var icon: Int? = null
        set(value) { field = value }

    override val identifier: Int? = 200

    // ---------------------------------------------------------------------------------------------
    // INITIALIZE
    // ---------------------------------------------------------------------------------------------
    init {
        // Types 0 to 5 choose a title and an icon. Any other type leaves both null, so only these
        // codes give a usable entry.
        when(type) {
            // Example: type 3 yields R.string.location with R.drawable.ic_location_chat. Title and
            // icon are vars, so a caller can still replace either one after construction.
            0 -> {
                title   = R.string.ping
                icon    = R.drawable.ic_ping
            }

            1 -> {
                title   = R.string.gallery
                icon    = R.drawable.ic_gallery_chat
            }

            2 -> {
                title   = R.string.camera
                icon    = R.drawable.ic_camera_chat
            }

            3 -> {
                title   = R.string.location
                icon    = R.drawable.ic_location_chat
            }

            4 -> {
                title   = R.string.listing
                icon    = R.drawable.ic_listing_chat
            }

            // Type 5 reuses ic_account, while the other entries use icons named for chat.
            5 -> {
                title   = R.string.share_contact
                icon    = R.drawable.ic_account
            }
        }
    }
}
