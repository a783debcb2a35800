/*
 * Opens the chat room screen for an agent, passing the numeric id as the "agentId" extra; the
 * context is the profile activity, so the chat screen starts in the same task.
 */
package com.torvolin.app.detailProfileAgent

import android.content.Context
import android.content.Intent

import com.torvolin.app.chat.roomChat.RoomChatActivity

class DetailProfileAgentRouter(private val context: Context) :
    DetailProfileAgentInterface.Router {
    /*
    | Router
    |--------------------------------------------------------------------------
    */

    override fun goToRoomChat(agentId: Int) {
        val intent = Intent(context, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        context.startActivity(intent)
    }
}
