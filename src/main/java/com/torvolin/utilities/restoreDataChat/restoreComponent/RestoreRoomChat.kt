/*
 * Fetches the room list on an IO coroutine, then on the main thread stores each room with its
 * partner id and a sequential index, closes the room controller and hands the parent the room ids.
 * A missing or empty list skips storage and reports that chat restore is done.
 */
package com.torvolin.utilities.restoreDataChat.restoreComponent

import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreRoomChat(private val parent: RestoreComponentChatInterface.SubProcessRestoreDone) {
    private val realmRoomChat: RealmControllerRoom by lazy { RealmControllerRoom() }
    fun restoreRoomChat() {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken()).getRoomAsync()
            )
            // This null-or-empty check runs before the status check, so an empty list goes to
            // successRestoreChat even when the status is 200.
            if(responseData.data!=null && !responseData.data.isNullOrEmpty()){
                if (responseData.statusAccessing == 200) {
                    withContext(Dispatchers.Main) {
                    // Starts one below the current maximum because it is incremented before each
                    // insert: with getMaxIndex() at 5, three rooms get indexes 5, 6 and 7.
                    var counting = realmRoomChat.getMaxIndex()-1
                        responseData.data!!.forEach { item ->
                            counting += 1
                            // the room partner is the participant that is not the current user
                            realmRoomChat.insertRoom(
                                item.participant!!.filter { it != "m_${SessionManager.getUserId()}" }[0].toInt(),
                                counting.toString(),
                                item.roomId.toString(), response = {})
                        }
                        realmRoomChat.close()
                        // The ids follow the server's response order, matching the order the rooms
                        // were inserted.
                        parent.successRestoreRoomChat(responseData.data!!.map { room -> room.roomId.toString() } as ArrayList<String>)
                    }
                }
            } else parent.successRestoreChat()
        }
    }
}
