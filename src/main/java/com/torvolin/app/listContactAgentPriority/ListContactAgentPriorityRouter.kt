/*
 * Navigates away from the agent-priority screen, either into a chat with a chosen agent or back to
 * the main screen. Each route starts the target activity and then finishes the current one, so
 * this screen leaves the back stack.
 */
package com.torvolin.app.listContactAgentPriority

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.main.Main
import com.torvolin.model.api.ListingData

class ListContactAgentPriorityRouter(private val activity: Activity) : ListContactAgentPriorityController.Router {

    override fun goToRoomChatAgent(agentId: Int, listingData: ListingData?) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)

        if (listingData != null) {
            // The cast picks the `Parcelable` overload of `putExtra`. The extra is absent when no
            // listing is given, so the chat screen must cope without it.
            intent.putExtra("listing", listingData as Parcelable)
        }

        activity.startActivity(intent)
        activity.finish()
    }

    override fun intentToMain() {
        val intent = Intent(activity, Main::class.java)
        // If `Main` is already in the task, `CLEAR_TOP` removes the activities above it instead of
        // stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()
    }
}
