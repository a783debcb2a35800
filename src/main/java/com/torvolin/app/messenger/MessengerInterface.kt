/*
 * Groups the contracts of the messenger screen. The presenter reads rooms and asks the interactor
 * to end them, then pushes results to the view, including adapter range updates taken from Realm
 * change sets.
 */
package com.torvolin.app.messenger

import com.torvolin.realm.realmObject.RoomModelRealm
import io.realm.RealmResults

class MessengerInterface {
    interface View {
        fun showData(dataRoomChat: RealmResults<RoomModelRealm>)
        fun hideNoData()
        fun showNoRoomChat()
        fun clearSelectedChat()
        /**
         * Each of the three notify methods receives a start index and an item count that describe
         * one contiguous range of the room list.
         */
        fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int)
        fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int)
        fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int)
        fun failedDeleteRoom()
    }

    interface Presenter {
        fun getRoomChat()
        fun searchRoom(nameUser: String)
        fun deleteRoom(roomId: List<String>, textId: List<String>)
        fun closeRealm()
        fun addLogLastOn()
    }

    interface Interactor {
        /**
         * MessengerInteractor calls response on the main thread, and passes true only when the
         * server returns 200 and confirms the deletion.
         */
        fun deleteRoom(roomId: List<String>, textId: List<String>, response: (Boolean) -> Unit)
        fun addLogLastOn()
    }

    interface HolderToParent {
        fun showButtonDelete()
        fun hideButtonDelete()
    }

    interface Response {
        fun onSuccessEndChat()
        fun onFailedEndChat()
        fun onTimeOutEndChat()
    }
}
