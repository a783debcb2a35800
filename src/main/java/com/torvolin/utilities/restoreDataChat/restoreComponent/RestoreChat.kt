/*
 * Restores chat history for a set of rooms by paging through the chat API one room at a time per
 * request chain, storing each non-empty page through the chat Realm controller and sending a
 * delivery notification for each room and text id that the controller reports back. A room id
 * stays queued until its chain ends with an empty page; once the queue is empty, both Realm
 * controllers are closed and the parent is told the restore succeeded. Requests run on IO, while
 * results and queue removals are handled on Main.
 */
package com.torvolin.utilities.restoreDataChat.restoreComponent

import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ChatMessageData
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreChat(private val parent: RestoreComponentChatInterface.SubProcessRestoreDone) {

    private val realmControllerChat by lazy {
        RealmControllerChat()
    }

    private val realmControllerInfo by lazy {
        RealmControllerInfo()
    }

    private val queueRoomRestore by lazy {
        ArrayList<String>()
    }
    /**
     * Every room is queued before its first fetch; an empty list completes straight away through
     * checkRestoreRoomId.
     */
    fun restoreChat(roomIds: ArrayList<String>) {

        roomIds.forEach { roomId ->
            queueRoomRestore.add(roomId)
            // A total of 1 and page 0 make the first request ask for page 1.
            getRoomChat(roomId, 1, 0)
        }
        if (roomIds.isEmpty())
            checkRestoreRoomId()
    }

    private fun getRoomChat(roomId: String, totalListing: Int, page: Int) {

        CoroutineScope(Dispatchers.IO).launch {
            // Stop once the page is past the last page of the listed total (50 per page)
            if ((totalListing / 50) + 1 < page)
                return@launch

            // With a total of 120, 120/50+1 is 3, so calls with page 0 to 3 request pages 1 to 4,
            // and a call with page 4 stops.
            val pageRequest = page + 1
            val result = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken()).getChatAsync(
                    roomId, pageRequest.toString()
                )
            )
            withContext(Dispatchers.Main) {
                if (result.statusAccessing == 200) {
                    withContext(Dispatchers.Main) {
                        // An empty page ends a room: it leaves the queue and may finish the whole
                        // restore.
                        if (result.data!!.isEmpty()) {
                            queueRoomRestore.remove(roomId)
                            checkRestoreRoomId()
                        }
                        else {
                            realmControllerChat.restoreMessageChat(result.data as java.util.ArrayList<ChatMessageData>) { room, textId ->
                                sendNotificationMessageReceived(room, textId)
                            }
                            // Passes the page just requested and the server total, so the next
                            // call asks for the following page.
                            getRoomChat(roomId, result.total!!, pageRequest)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after each room ends, but completes only when no room is still queued.
     */
    private fun checkRestoreRoomId() {
        if (queueRoomRestore.isEmpty()) {
            realmControllerChat.close()
            realmControllerInfo.close()
            parent.successRestoreChat()
        }
    }

    private fun sendNotificationMessageReceived(roomId: String, textId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken())
                    .sendNotificationDeliveryAsync(generateParam(roomId, textId))
            )
        }
    }

    /**
     * Builds the delivery notification body from the room, the message id and the current user id.
     */
    private fun generateParam(roomId: String, textId: String): HashMap<String, String> {
        val request = HashMap<String, String>()
        request["room_id"] = roomId
        request["text_id"] = textId
        request["user_id"] = SessionManager.getUserId().toString()

        return request
    }
}
