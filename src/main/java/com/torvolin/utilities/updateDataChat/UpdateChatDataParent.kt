/*
 * Chains a two-step refresh: updateRoomChat starts UpdateRoom, whose success callback hands the
 * room ids to UpdateChat.restoreChat. When the chat step reports success, the session's update
 * counter is incremented and the job is told it finished.
 */
package com.torvolin.utilities.updateDataChat

import android.content.Context
import android.util.Log
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.updateDataChat.UpdateCallbackInterface.ProgressUpdateInterface
import com.torvolin.utilities.updateDataChat.UpdateCallbackInterface.StatusJob

class UpdateChatDataParent(private val job : StatusJob, context: Context) : ProgressUpdateInterface {

    private val updateRoom : UpdateRoom = UpdateRoom(this)
    private val updateChat : UpdateChat = UpdateChat(this, context)

    fun updateRoomChat() {
        // A user id of 0 skips the room request, so no callback chain starts.
        if (SessionManager.getUserId() != 0) {
            Log.d("My Job Service", ">>>>>>>>> START UPDATE ROOM")
            updateRoom.updateRoomChat()
        }
    }

    override fun successUpdateRoom(roomIds: ArrayList<String>) {
        updateChat.restoreChat(roomIds)
    }

    override fun successUpdateChat() {
        SessionManager.incrementTotalUpdateChat()
        job.finished()
    }
}
