/*
 * Adapts a live Realm result list of chat messages into a chat room RecyclerView, with one holder
 * class for each sent or received message kind. getItemViewType turns each message's stored type,
 * plus whether it has a sender, into a view type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder passes date-grouping flags, selection state and image-upload progress
 * to the holder. Holders call back into setSelected and setExpandBubble, and setSelected reports
 * the resulting menu group to the parent. addChatMessages must run before any item can be bound,
 * because until then getItemCount reports zero.
 */
package com.torvolin.app.chat.roomChat.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.ViewHolderChatParent
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver.ItemHolderTypeContactReceiver
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver.ItemHolderTypeImageReceiver
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver.ItemHolderTypeListingReceiver
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver.ItemHolderTypeLocationReceiver
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver.ItemHolderTypeReplyReceiver
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver.ItemHolderTypeTextReceiver
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender.ItemHolderTypeContactSender
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender.ItemHolderTypeImageSender
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender.ItemHolderTypeListingSender
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender.ItemHolderTypeLocationSender
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender.ItemHolderTypeReplySender
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender.ItemHolderTypeTextSender
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.TimeConverter
import io.realm.RealmResults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements RoomChatMessage so that every holder, which receives this adapter as a constructor
 * argument, can report selection toggles and bubble expansion back here.
 */
class RoomChatMessageAdapter(
    private val parentActivity: RoomChatInterface.ChatToParent,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    RoomChatInterface.RoomChatMessage {

    /**
     * The parent callback must also be an Activity, or this cast throws when the adapter is
     * constructed.
     */
    private val activity: Activity = parentActivity as Activity
    /**
     * Assigned only by addChatMessages, and read directly by binding, view-type lookup, upload
     * tracking and scrolling.
     */
    private lateinit var listChat: RealmResults<ChatModelRealm>
    /**
     * Each map describes one upload, keyed by "id", which holds a chat's Realm id as a string; the
     * whole list goes to image sender holders.
     */
    private val listImageUpload: ArrayList<HashMap<String, String>> by lazy { arrayListOf() }
    private var isSelectModeOn: Boolean = false
    /**
     * Holds the idServer values of the selected messages; setSelected toggles them and
     * onBindViewHolder checks them to tick checkboxes.
     */
    private val selectedChat: ArrayList<String> by lazy { arrayListOf() }

    /**
     * Realm id of the message that should shake when bound; -1 when none; goToSelectedChat sets it
     * for about one second.
     */
    private var chatIdplayAnimationShake = -1
    /**
     * Last menu group code sent to the parent; the multi-selection branch of setSelected reads it.
     */
    private var typeMenu = 0
    /**
     * Read once here, so the RecyclerView needs its LinearLayoutManager attached before this
     * adapter is built; the scroll listener dereferences it with !!.
     */
    private val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once adapter position 0 is the first visible row, the parent hides its new-chat
                // notification.
                if (linearLayoutManager!!.findFirstVisibleItemPosition() == 0) {
                    parentActivity.hideNewChatNotification()
                }
            }

        })
    }

    override fun setExpandBubble(position: Int) {
        // Only sets the flag on the Realm object; no notify call is made here.
        listChat[position]?.isExpand = true
    }

    override fun setSelected(
        chatIdServer: String,
        position: Int,
        isStar: Boolean,
        isSender: Boolean,
        isTypeText: Boolean
    ) {
        // Tapping a selected message deselects it, so each call toggles that one id.
        if (selectedChat.contains(chatIdServer)) {
            selectedChat.remove(chatIdServer)
        } else {
            selectedChat.add(chatIdServer)
        }

        notifyItemChanged(position)

        // Removing the last selection ends select mode through the parent and skips the menu
        // update.
        if (selectedChat.size == 0) {
            parentActivity.selectModeOFF()
            return
        }

        // Menu group codes passed to changeRoomChatMenu
        val countStarType = 6666
        val countTextType = 3333
        val deleteForMeOnly = 4444
        val copyDelMenuGroup = 5555
        val singleTextMenuGroup = 1111
        val singleTextStarMenuGroup = 2222
        var singleCopyDelMenuGroup = copyDelMenuGroup

        // With one selection, the flags of the toggled message pick the group: a sent starred
        // message gives 2222, sent unstarred gives 1111, received starred gives 4444 and received
        // unstarred gives 3333.
        when {
            selectedChat.size == 1 -> {
                if (isSender) {
                    singleCopyDelMenuGroup = if (isStar) {
                        singleTextStarMenuGroup
                    } else {
                        singleTextMenuGroup
                    }
                } else {
                    singleCopyDelMenuGroup = if (isStar) {
                        deleteForMeOnly
                    } else {
                        countTextType
                    }
                }
            }
            // With two or more selections, 5555 is kept if the previous group was 1111, 3333 or
            // 5555; otherwise, for example after 2222 or 4444, the group becomes 6666.
            typeMenu != singleTextMenuGroup && typeMenu != countTextType && typeMenu != copyDelMenuGroup -> {
                singleCopyDelMenuGroup = countStarType
            }
        }

        // Remembered so that the next multi-selection call can compare against it.
        typeMenu = singleCopyDelMenuGroup

        parentActivity.changeRoomChatMenu(singleCopyDelMenuGroup, isTypeText)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View types 0–6 are sender layouts and 7–13 are receiver layouts; 0 and 1 share the text
        // sender, 7 and 8 share the text receiver, and 11 or any unlisted value falls to the
        // location receiver.
        return when (viewType) {
            0, 1 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_text_sender, parent, false
                )
                ItemHolderTypeTextSender(v, parentActivity, this)
            }
            2 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_image_sender, parent, false
                )
                ItemHolderTypeImageSender(v, parentActivity, this)
            }
            3 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_listing_sender, parent, false
                )
                ItemHolderTypeListingSender(v, parentActivity, this)
            }
            4 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_location_sender, parent, false
                )
                ItemHolderTypeLocationSender(v, parentActivity, this)
            }
            5 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_contact, parent, false
                )
                ItemHolderTypeContactSender(v, parentActivity, this)
            }
            6 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_reply_sender, parent, false
                )
                ItemHolderTypeReplySender(v, parentActivity, this)
            }
            7, 8 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_text_receiver, parent, false
                )
                ItemHolderTypeTextReceiver(v, parentActivity, this)
            }
            9 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_image_receiver, parent, false
                )
                ItemHolderTypeImageReceiver(v, parentActivity, this)
            }
            10 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_listing_receiver, parent, false
                )
                ItemHolderTypeListingReceiver(v, parentActivity, this)
            }
            12 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_contact_receiver, parent, false
                )
                ItemHolderTypeContactReceiver(v, parentActivity, this)
            }
            13 -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_reply_receiver, parent, false
                )
                ItemHolderTypeReplyReceiver(v, parentActivity, this)
            }
            else -> {
                val v = LayoutInflater.from(activity).inflate(
                    R.layout.rv_item_chat_type_location_receiver, parent, false
                )
                ItemHolderTypeLocationReceiver(v, parentActivity, this)
            }
        }
    }

    /**
     * Example: a received message with type 2 maps to 9 (image receiver), and a received type 4
     * maps to 11, which reaches the else branch. A message without a sender returns its stored
     * type unchanged, so stored types 0–6 select the sender layouts.
     */
    override fun getItemViewType(position: Int): Int {
        val data = listChat[position]!!
        // Messages with a sender use the receiver layouts; otherwise the stored type is the view type
        return if (data.sender != null) {
            when (data.type) {
                3 -> 10
                2 -> 9
                1 -> 7
                0 -> 8
                5 -> 12
                6 -> 13
                else -> 11
            }
        } else {
            // Throws if a message without a sender has a null type.
            data.type!!
        }
    }

    /**
     * Reports zero when listChat has not been assigned yet, because the access exception is
     * swallowed here.
     */
    override fun getItemCount(): Int {
        var size = 0
        try {
            size = listChat.size

        } catch (e: Exception) {
        }
        return size
    }

    private fun convertToDate(timeStamp: String): Int {
        // The timestamp string must parse as a Long; the formatted day is converted back to an Int
        // for comparison.
        return TimeConverter.getDate(timeStamp.toLong(), TimeConverter.DD).toInt()
    }

    private fun convertToMonth(timeStamp: String): Int {
        return TimeConverter.getDate(timeStamp.toLong(), TimeConverter.MM).toInt()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: ChatModelRealm? = listChat[position]
        val viewHolder = holder as ViewHolderChatParent
        if (data != null) {

            // True when the next item (position + 1) falls on the same day number and month; the
            // last item always gets false. Only day and month are compared.
            val isShowDate =
                if (position < itemCount - 1)
                    (convertToDate(data.timeStamp!!) == convertToDate(listChat[position + 1]?.timeStamp!!) &&
                            convertToMonth(data.timeStamp!!) == convertToMonth(listChat[position + 1]?.timeStamp!!))
                else
                    false

            // True when neither this message nor the next has status 5; only the receiver bind
            // overload receives it.
            val isHideDate: Boolean =
                if (position < itemCount - 1)
                    (data.status != 5 &&
                            listChat[position + 1]!!.status != 5)
                else
                    false

            // Set on every bind so that recycled views never keep another message's checkbox
            // state.
            viewHolder.setCheckBox(selectedChat.contains(data.idServer))

            // Plays while this message's id matches the one set by goToSelectedChat.
            if (chatIdplayAnimationShake == (data.id ?: -1)) {
                viewHolder.showShakeAnimation(activity)
            }

            // Three bind overloads are used: non-image sender holders receive the date flag, image
            // sender holders also receive the upload list, and receiver holders also receive
            // isHideDate.
            if (holder is ItemHolderTypeTextSender ||
                holder is ItemHolderTypeLocationSender ||
                holder is ItemHolderTypeListingSender ||
                holder is ItemHolderTypeContactSender ||
                holder is ItemHolderTypeReplySender) {
                viewHolder.bindHolder(data, activity, isShowDate, isSelectModeOn)
            } else if (holder is ItemHolderTypeImageSender) {
                viewHolder.bindHolder(
                    data, activity, listImageUpload,
                    isShowDate, isSelectModeOn
                )
                // Re-attached on every bind; layoutPosition is read at click time, so the reported
                // position follows later list changes.
                holder.getIvCancelUpload().setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        parentActivity.cancelUpload(holder.layoutPosition, data.id!!)
                    }
                })
            } else {
                viewHolder.bindHolder(data, activity, isShowDate, isHideDate, isSelectModeOn)
            }
        }
    }

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun selectModeON() {
        /**
         * Rebinds everything only on the transition into select mode, so holders can show their
         * checkboxes.
         */
        if (!isSelectModeOn) {
            isSelectModeOn = true
            notifyDataSetChanged()
        }
    }

    fun clearSelectedChat() {
        // Makes no notify call and leaves typeMenu as it is.
        selectedChat.clear()
    }

    fun selectModeOFF() {
        isSelectModeOn = false
        // Always rebinds every row, even when select mode was already off.
        notifyDataSetChanged()
    }

    fun addChatMessages(chats: RealmResults<ChatModelRealm>) {
        // Only stores the reference; no notify call is made here.
        listChat = chats
    }

    fun addImageUploading(image: HashMap<String, String>) {
        try {
            // Position of any earlier entry for the same upload id, or -1 when the upload is new.
            var id = listImageUpload
                .map { it["id"] }
                .indexOf(image["id"])

            // Row of the chat whose Realm id, as a string, equals the upload's id, so only that
            // row is redrawn.
            var index = listChat
                .map { it.id.toString() }
                .indexOf(image["id"])

            if (id == -1) {
                // Example: the first map with id "42" is appended; a later map with id "42" is
                // merged into it by putAll, which overwrites matching keys.
                listImageUpload.add(image)
                notifyItemChanged(index)
            } else {
                listImageUpload[id].putAll(image)
                notifyItemChanged(index)
            }

        } catch (e: Exception) {
            // Failures are printed and otherwise ignored.
            e.printStackTrace()
        }
    }

    fun getSelectedChatData(): ArrayList<String> {
        // Returns the live list, so changes made by the caller alter the selection.
        return selectedChat
    }

    fun goToSelectedChat(idRealmChat: Int) {
        // Runs on the main thread, so the list, the adapter and the RecyclerView are touched from
        // the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Set before notifyItemChanged so that the rebind sees the matching id and shakes.
            chatIdplayAnimationShake = idRealmChat
            val index = listChat.map {
                it.id
            }.indexOf(idRealmChat)
            if (index != -1) {
                recyclerView.smoothScrollToPosition(index)

                notifyItemChanged(index)
            }
            // After one second the id is cleared without a rebind; the shake plays only on binds
            // that happen within that second.
            delay(1000)
            chatIdplayAnimationShake = -1

        }
    }
}
