/*
 * Binds a received chat message that shares a location into one chat row: time, optional day
 * header, unread marker, selection checkbox, star, sender avatar and the address text. bindHolder
 * resets and sets every view state on each bind and reinstalls click listeners that capture
 * isSelectModeOn as it was then. Tapping the bubble either toggles selection or hands the
 * coordinates to parent.goToLocation. A long press enters select mode through parent and selects
 * the message through roomChatMessage.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.ViewHolderChatParent
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter

class ItemHolderTypeLocationReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {
    private val tvMessage: TextView = view.findViewById(R.id.tvMessage)
    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val tvUnreadMessage: TextView = view.findViewById(R.id.tvUnreadMessage)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = view.findViewById(R.id.ivStar)

    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)
    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean,
        isSelectModeOn:Boolean
    ) {
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }
        // Hidden first so a recycled row does not keep a header or unread marker from the message
        // it showed before.
        this.tvDate.visibility = View.GONE
        tvUnreadMessage.visibility = View.GONE
        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE
        }
        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }
        // The full date header is shown only when this message begins a new day; the per-message
        // time above always uses HH_MM.
        if (!isSameDateChat) {
            this.tvDate.visibility = View.VISIBLE
            this.tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }
        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }
        val userSender = chat.sender
        ImageUtility.setImage(context, userSender?.avatar, ivAvatar)

        // The address is shown as text; lat and lng are used only when the bubble is tapped.
        tvMessage.text = chat.location!!.address.toString()

        // Taps on the row and on the checkbox do nothing unless select mode was on when the row
        // was bound.
        view.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer?:"0", layoutPosition, chat.isStar,false)
            }
        }
        cbSelected.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer?:"0", layoutPosition, chat.isStar,false)
            }
        }
        // In select mode the bubble toggles selection, and a null idServer is sent as "0";
        // otherwise the location's lat and lng, each possibly null, go to the parent.
        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition, chat.isStar,false)


            } else {
                parent.goToLocation(chat.location?.lat, chat.location?.lng)
            }
        }
        // Returns true to consume the long press so the bubble's click handler does not also run.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer?:"0", layoutPosition, chat.isStar,false)
            true
        }
    }


    /**
     * Called by the owner to update the check state without a full rebind.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.setChecked(isChecked)

    }
    /**
     * Shakes only the bubble, using the shared shake animation resource.
     */
    override fun showShakeAnimation(context: Context) {
        val animShake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(animShake)
    }

}
