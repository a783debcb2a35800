/*
 * Moves from contact selection onward and always closes the current activity. The goToRoomChat
 * methods open RoomChatActivity with the "agentId" extra, and one of them also adds the image path
 * list as "image". setResultBack returns RESULT_OK to the caller.
 */
package com.torvolin.app.chat.selectContact

import android.app.Activity
import android.content.Intent

import com.torvolin.app.chat.roomChat.RoomChatActivity

class SelectContactRouter(private val activity: Activity) : SelectContactInterface.Router {
    override fun goToRoomChat(agentId: Int) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        activity.startActivity(intent)
        activity.finish()
    }

    override fun goToRoomChat(agentId: Int, listImage: ArrayList<String>) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        intent.putExtra("image", listImage)
        activity.startActivity(intent)
        activity.finish()
    }

    override fun setResultBack() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
