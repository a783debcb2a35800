/*
 * Starts RoomChatActivity from the held activity and passes the receiver id as the Int extra
 * "agentId"; the receiving screen must read that same key.
 */
package com.torvolin.app.chat.listContact

import android.app.Activity
import android.content.Intent
import com.torvolin.app.chat.roomChat.RoomChatActivity

class ListContactRouter(private val activity: Activity) : ListContactInterface.Router {
    override fun goToRoomChat(idReceiverChat: Int) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", idReceiverChat)
        activity.startActivity(intent)
    }
}
