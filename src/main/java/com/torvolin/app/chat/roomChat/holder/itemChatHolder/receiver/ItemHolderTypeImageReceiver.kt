/*
 * Binds a received image message: the time, an optional date header, the unread marker, the
 * selection checkbox, the star, the sender's avatar, and the image itself loaded from chat.media.
 * Taps on the row, the checkbox and the bubble only select the message, and only when the bind was
 * made with select mode on. Outside select mode they do nothing. A long press on the bubble
 * switches parent into select mode and selects the message. A tap on the image wraps the media in
 * a MediaData and hands it to parent for full viewing.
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
import com.torvolin.model.api.MediaData
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter

import de.hdodenhof.circleimageview.CircleImageView

class ItemHolderTypeImageReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) :
    ViewHolderChatParent(view) {
    /**
     * The view lookups run once in the constructor, not on each bind.
     */
    private val ivMedia = view.findViewById<ImageView>(R.id.ivMedia)
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)

    private val ivAvatar = view.findViewById<CircleImageView>(R.id.ivAvatar)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val tvUnreadMessage = view.findViewById<TextView>(R.id.tvUnreadMessage)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)
    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean,
        isSelectModeOn: Boolean
    ) {
        // A null timeStamp leaves whatever time text the recycled view already shows.
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(
                it.toLong(),
                TimeConverter.HH_MM
            )
        }
        // Reset to hidden before the flags are checked, so state from a previously bound message
        // cannot leak into this row.
        tvDate.visibility = View.GONE
        tvUnreadMessage.visibility = View.GONE
        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // When isSameDateChat is false, timeStamp must be set, because the !! throws on null.
        if (!isSameDateChat){
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }
        if (chat.isStar){
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        ImageUtility.setImage(context, chat.sender?.avatar, ivAvatar)
        // The raw media value is passed straight to the image loader, as with the avatar above.
        ImageUtility.setImage(context, chat.media, ivMedia)

        view.setOnClickListener {
            if (isSelectModeOn){
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
            }
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn){
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
            }
        }

        // The long press turns select mode on even if it is already on. It returns true so the
        // bubble's click listener does not also run.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)

            return@setOnLongClickListener true
        }

        // Unlike the contact row, the bubble tap here has no action outside select mode.
        clBubble.setOnClickListener {
            if (isSelectModeOn){
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
            }
        }

        // This is not gated by isSelectModeOn, so tapping the image opens the viewer even while
        // messages are being selected.
        ivMedia.setOnClickListener {
            // Only the media field is set on the new MediaData; its other fields keep their
            // defaults.
            val mediaData = MediaData()
            mediaData.media = chat.media
            parent.goToViewImage(mediaData)
        }

    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * The animation is reloaded from resources on each call and applied to the bubble alone.
     */
    override fun showShakeAnimation(context: Context) {
        val shakeAnimation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shakeAnimation)
    }
}
