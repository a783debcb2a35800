/*
 * Contract for the room image screen: an empty View and a callback-based Presenter.
 */
package com.torvolin.app.chat.listImageRoomChat

import com.torvolin.model.api.MediaData

class ListImageRoomChatInterface {

    interface View {

    }

    interface Presenter {
        fun getImageInRoom(roomId: String, response : (ArrayList<MediaData>) -> Unit)
    }
}
