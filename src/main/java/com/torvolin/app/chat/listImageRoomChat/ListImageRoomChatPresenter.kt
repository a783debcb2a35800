/*
 * Reads the image entries of a room from the Realm chat controller as plain strings. It wraps each
 * one in a MediaData, and hands the whole list to the callback in a single call.
 */
package com.torvolin.app.chat.listImageRoomChat

import android.util.Log
import com.torvolin.model.api.MediaData
import com.torvolin.realm.realmController.RealmControllerChat

class ListImageRoomChatPresenter : ListImageRoomChatInterface.Presenter {

    override fun getImageInRoom(roomId: String, response: (ArrayList<MediaData>) -> Unit) {
        val realmControllerChat = RealmControllerChat()
        val listMedia : List<String> = realmControllerChat.getChatTypeImageInRoom(roomId)
        val newListMedia = ArrayList<MediaData>()
        listMedia.forEach {media ->
            Log.d("get image in room", ">>>>>>> $media")
            val item = MediaData()
            item.media = media
            newListMedia.add(item)
        }
        // The callback runs on the caller's thread before the controller is closed. An empty room
        // still calls back, with an empty list.
        response.invoke(newListMedia)
        realmControllerChat.close()
    }


}
