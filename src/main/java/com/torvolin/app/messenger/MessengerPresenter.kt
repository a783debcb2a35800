/*
 * Loads chat rooms from Realm for the view and keeps the view's adapter in step with Realm change
 * notifications. Rooms are deleted on the server before they are removed locally. One change
 * listener is moved between result sets through currentRooms, so only the most recently loaded
 * list drives adapter updates, and closeRealm closes both Realm controllers together.
 */
package com.torvolin.app.messenger

import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.realm.realmObject.RoomModelRealm
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults

class MessengerPresenter(
        private val view: MessengerInterface.View
) : MessengerInterface.Presenter {
    private val realmRoom = RealmControllerRoom()
    /**
     * Holds the result set the listener is attached to. It is null until the first load, so the
     * first detach is skipped.
     */
    private var currentRooms: RealmResults<RoomModelRealm>? = null
    private val realmChat: RealmControllerChat by lazy {
        RealmControllerChat()
    }
    private val interactor: MessengerInterface.Interactor by lazy {
        MessengerInteractor()
    }

    /**
     * Reports the deletions, then the insertions, then the changes of one Realm update to the view
     * as ranges. If the list has become empty, it reloads all rooms through getRoomChat, so an
     * emptied search result falls back to the full room list and the listener moves to that list.
     */
    private val changeListener = OrderedRealmCollectionChangeListener<RealmResults<RoomModelRealm>> { results, changeSet ->
        val deletions = changeSet!!.deletionRanges
        if (results?.size!! > 0) {
            view.hideNoData()
        } else {
            getRoomChat()
        }
        // Deletions are applied from the end so earlier indices stay valid
        for (range in deletions.reversed()) {
            view.notifyAdapterThatDataHasDeleted(range.startIndex, range.length)
        }
        for (range in changeSet.insertionRanges) {
            view.notifyAdapterThatDataHasInserted(range.startIndex, range.length)
        }
        for (range in changeSet.changeRanges) {
            view.notifyAdapterThatDataHasChanged(range.startIndex, range.length)
        }
    }

    override fun addLogLastOn() {
        interactor.addLogLastOn()
    }

    /**
     * Detaches the listener from the previous results before attaching it to the new ones, so one
     * listener never fires for two lists. An empty list is still passed to showData and also
     * triggers showNoRoomChat.
     */
    override fun getRoomChat() {
        val listRoomChat = realmRoom.getAllRoom()
        currentRooms?.removeChangeListener(changeListener)
        currentRooms = listRoomChat
        listRoomChat.addChangeListener(changeListener)
        view.showData(listRoomChat)
        if (listRoomChat.size == 0) {
            view.showNoRoomChat()
        }
    }

    /**
     * Does the same listener swap as getRoomChat, but over the rooms that match nameUser.
     */
    override fun searchRoom(nameUser: String) {
        val listRoomChat = realmRoom.searchRoom(nameUser)
        currentRooms?.removeChangeListener(changeListener)
        currentRooms = listRoomChat
        listRoomChat.addChangeListener(changeListener)
        view.showData(listRoomChat)
        if (listRoomChat.size == 0) {
            view.showNoRoomChat()
        }
    }

    /**
     * Local room and chat rows are removed only after the server reports success, and those
     * deletions then reach the adapter through changeListener. The selection is cleared whether or
     * not the call succeeded.
     */
    override fun deleteRoom(roomId: List<String>, textId: List<String>) {
        interactor.deleteRoom(roomId, textId) {
            view.clearSelectedChat()
            if (it) {
                realmRoom.deleteRoom(roomId)
                realmChat.deleteChat(roomId)
            } else {
                view.failedDeleteRoom()
            }
        }
    }

    /**
     * Because realmChat is lazy, closing it here creates the controller first if no deletion ever
     * used it.
     */
    override fun closeRealm() {
        realmRoom.close()
        realmChat.close()
    }

}
