/*
 * Binds chat rooms from Realm to inbox rows: avatar, name, a preview of the last chat, its time
 * and the count of unread received chats. selectedRoom holds the rooms picked for ending, matched
 * by id. Every change to the selection is reported to the parent, so the delete button shows only
 * while something is selected. addAll swaps in new results without notifying, and
 * deleteSelectedRoom empties the selection and redraws all rows.
 */
package com.torvolin.app.messenger

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.realm.realmObject.RoomModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter
import com.torvolin.utilities.chatUtility.ChatHelper
import de.hdodenhof.circleimageview.CircleImageView
import io.realm.RealmResults

/**
 * Rooms of the chat inbox. A long press starts selecting rooms to end; while any room is selected a
 * tap toggles it, otherwise a tap opens the room.
 */
class RoomChatAdapter(private val activity: Activity, private val parent: MessengerInterface.HolderToParent) :
    RecyclerView.Adapter<RoomChatAdapter.Item>() {

    /**
     * The live Realm results themselves, not a copy: Messenger forwards their change ranges.
     */
    private var listRoom: List<RoomModelRealm> = emptyList()
    /**
     * Public so callers can read which rooms to end before deleteSelectedRoom clears them.
     * Membership is checked by id, so a re-fetched Realm object for the same room still counts as
     * selected.
     */
    val selectedRoom: MutableList<RoomModelRealm> = ArrayList()

    fun addAll(data: RealmResults<RoomModelRealm>) {
        // Assigning does not notify the RecyclerView; display updates come from the caller.
        listRoom = data
    }

    /**
     * Drops the selection once its rooms have been ended; Realm removes the rows themselves.
     */
    fun deleteSelectedRoom() {
        selectedRoom.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = listRoom.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Item =
        Item(LayoutInflater.from(activity).inflate(R.layout.rv_item_room_chat, parent, false))

    override fun onBindViewHolder(holder: Item, position: Int) {
        val room = listRoom[position]
        val user = room.user
        ImageUtility.setImage(activity, user?.avatar, holder.civAvatar)
        // A null or empty nickname falls back to the user's name.
        holder.tvName.text = if (user?.nickname.isNullOrEmpty()) user?.name else user?.nickname
        val lastChat = room.conversation.lastOrNull()
        holder.tvLastMessage.text = lastChat?.let { lastMessage(it) }
        // Uses the last chat's timestamp, or incomingChatTime for a room with no chats; a missing
        // or non-numeric value leaves the time blank. Formatted days are compared: a chat from
        // this morning shows HH_MM, one from yesterday shows the DD_MM_YYYY date.
        holder.tvTime.text = (lastChat?.timeStamp ?: room.incomingChatTime)?.toLongOrNull()?.let { time ->
            val today = TimeConverter.getDate(System.currentTimeMillis(), TimeConverter.DD_MM_YYYY)
            val day = TimeConverter.getDate(time, TimeConverter.DD_MM_YYYY)
            if (day == today) TimeConverter.getDate(time, TimeConverter.HH_MM) else day
        }
        // Unread: received chats (they have a sender) not yet marked read.
        val unread = room.conversation.count { it.sender != null && it.status != ChatHelper.STATUS_READ }
        holder.tvUnread.text = unread.toString()
        holder.tvUnread.visibility = if (unread > 0) View.VISIBLE else View.GONE
        holder.ivSelected.visibility = if (isSelected(room)) View.VISIBLE else View.GONE
    }

    private fun lastMessage(chat: ChatModelRealm): String? {
        // Deleted chats show the deleted label whatever their type, so this check has to come
        // before the type switch.
        if (chat.isPermanentlyDeleted || chat.status == ChatHelper.STATUS_DELETED) return activity.getString(R.string.chat_message_deleted)
        return when (chat.type) {
            ChatHelper.TYPE_CHAT_PING -> activity.getString(R.string.ping)
            ChatHelper.TYPE_CHAT_IMAGE -> activity.getString(R.string.photos)
            ChatHelper.TYPE_CHAT_LISTING -> activity.getString(R.string.listing)
            ChatHelper.TYPE_CHAT_LOCATION -> activity.getString(R.string.location)
            ChatHelper.TYPE_CHAT_CONTACT -> activity.getString(R.string.chat_contact)
            else -> chat.message
        }
    }

    private fun isSelected(room: RoomModelRealm) = selectedRoom.any { it.id == room.id }

    private fun toggleSelection(room: RoomModelRealm, position: Int) {
        // removeAll by id drops every entry for the room, so repeated toggles cannot leave
        // duplicates behind.
        if (isSelected(room)) selectedRoom.removeAll { it.id == room.id } else selectedRoom.add(room)
        notifyItemChanged(position)
        // The parent is told after every toggle; deselecting the last room hides the delete
        // button.
        if (selectedRoom.isEmpty()) parent.hideButtonDelete() else parent.showButtonDelete()
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvLastMessage: TextView = view.findViewById(R.id.tvLastMessage)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvUnread: TextView = view.findViewById(R.id.tvUnread)
        val ivSelected: ImageView = view.findViewById(R.id.ivSelected)

        init {
            view.setOnClickListener {
                val position = adapterPosition
                // The adapter position is NO_POSITION while the row is being removed or laid out;
                // such taps are ignored.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val room = listRoom[position]
                // Selection mode lasts while at least one room is selected. Outside it, a room
                // with no user or agentId does nothing on tap.
                if (selectedRoom.isNotEmpty()) {
                    toggleSelection(room, position)
                } else room.user?.agentId?.let { agentId ->
                    val intent = Intent(activity, RoomChatActivity::class.java)
                    intent.putExtra("agentId", agentId)
                    activity.startActivity(intent)
                }
            }
            // A long press toggles as well, so long-pressing a selected room unselects it;
            // returning true consumes the event, so no click follows.
            view.setOnLongClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) toggleSelection(listRoom[position], position)
                true
            }
        }
    }
}
