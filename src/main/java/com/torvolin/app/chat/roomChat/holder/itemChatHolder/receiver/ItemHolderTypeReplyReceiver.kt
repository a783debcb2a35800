/*
 * Binds a received chat message that quotes an earlier message into a recycled list row. It sets
 * the time, the date separator, the unread marker, the star, the selection checkbox and the sender
 * avatar, then picks a preview of the quoted message by its type. Taps call
 * RoomChatInterface.RoomChatMessage.setSelected only while select mode is on. A long press on the
 * bubble first switches select mode on through ChatToParent and then selects the row. Tapping the
 * quoted block asks the parent to jump to the original message. setCheckBox and showShakeAnimation
 * let callers change the checkbox or shake the bubble without a full rebind.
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

import de.hdodenhof.circleimageview.CircleImageView

class ItemHolderTypeReplyReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view){

    //    region variable
    private val tvMessage = view.findViewById(R.id.tvMessage) as TextView
    private val tvTimeChat = view.findViewById(R.id.tvTimeChat) as TextView
    /**
     * The declared type is ImageView, but the cast to CircleImageView throws at construction if
     * the layout uses another view class for this id.
     */
    private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar) as CircleImageView
    private val tvDate = view.findViewById(R.id.tvDate) as TextView
    private val tvUnreadMessage = view.findViewById(R.id.tvUnreadMessage) as TextView
    private val cbSelected = view.findViewById(R.id.cbSelected) as CheckBox
    private val ivStar = view.findViewById(R.id.ivStar) as ImageView
    private val ivCoverReply = view.findViewById(R.id.ivCoverReply) as ImageView
    private val tvReplyFromWho = view.findViewById(R.id.tvReplyFromWho) as TextView
    private val tvReply = view.findViewById(R.id.tvReply) as TextView
    private val clReplyMessage = view.findViewById(R.id.clReplyMessage) as ConstraintLayout
    private val clBubble = view.findViewById(R.id.clBubble) as ConstraintLayout
//    endregion

    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean,
        isSelectModeOn: Boolean
    ) {
        // Bind view
        chat.timeStamp?.let {
            // A null timestamp skips this, so the time text is left untouched for that bind.
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }

        // set to gone
        tvDate.visibility = View.GONE  // Date by this separator
        // Holders are reused, so both separators are hidden first and the checks below only turn
        // them back on.
        tvUnreadMessage.visibility = View.GONE

        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE  // unread message
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // The caller decides whether this message begins a new day compared with its neighbour,
        // and only then is the full date header shown.
        if (!isSameDateChat) {
            tvDate.visibility = View.VISIBLE
            // get date by this separator
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        tvMessage.text = "${chat.message}"

        val reply = chat.reply

        // name of the replied message's sender, otherwise the current user
        if (reply?.sender != null) {
            tvReplyFromWho.text = reply.sender?.nickname
        } else {
            tvReplyFromWho.text = "Kamu"
        }

        // This shows the avatar of the sender of this message, not of the quoted message.
        ImageUtility.setImage(context, chat.sender?.avatar, ivAvatar)

        // the holder may be reused after showing a missing reply
        tvReply.visibility = View.VISIBLE

        // A null reply gives a null type, which matches no branch and is handled after this block.
        // Types outside 0–6 leave the quote text and cover as they were.
        when (reply?.type) {
            // Types 0, 1 and 6 all show the quoted text without a thumbnail.
            0, 1, 6 -> {  // text
                tvReply.text = reply.message
                ivCoverReply.visibility = View.GONE
            }
            2 -> {  // media
                tvReply.text = "Photo"
                ImageUtility.setImage(context, reply.media, ivCoverReply)
                ivCoverReply.visibility = View.VISIBLE

            }
            3 -> {  // listing
                // For example, a listing with id 42 shows "Listing #42" with the listing cover as
                // its thumbnail.
                tvReply.text = "Listing #${reply.listing?.id}"
                ImageUtility.setImage(context, reply.listing?.cover, ivCoverReply)
                ivCoverReply.visibility = View.VISIBLE
            }
            4 -> {  // Location
                tvReply.text = reply.location?.address
                ivCoverReply.visibility = View.GONE
            }
            5 -> {  // share contact
                tvReply.text = reply.contact?.agentName
                ImageUtility.setImage(context, reply.contact?.cover, ivCoverReply)
                ivCoverReply.visibility = View.VISIBLE
            }
        }

        // This runs after the when block, so for a missing reply it overrides the sender label set
        // above and hides both the text and the cover.
        if (reply == null) {
            ivCoverReply.visibility = View.GONE
            tvReplyFromWho.text = "Pesan asal tidak tersedia"
            tvReply.visibility = View.GONE
        }

        // Each listener captures chat and isSelectModeOn from this bind, so a change of select
        // mode reaches this row only after a rebind. layoutPosition is read at click time, and a
        // null idServer is sent as "0".
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false, true)
                }
            }
        })

        cbSelected.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false, true)
                }
            }
        })

        clBubble.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false, true)
                }
            }
        })

        // Calling selectModeON before setSelected puts the selection into an active mode.
        // Returning true consumes the long press, so no click follows it.
        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false, true)
                return true
            }
        })

        clReplyMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A null reply id is sent as 0. If there is no reply, the tap does nothing.
                chat.reply?.let { parent.goToReplyChat(it.id ?: 0) }
            }
        })

    }

    /**
     * The animation is loaded on every call and plays on the bubble only, not the whole row.
     */
    override fun showShakeAnimation(context: Context) {
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

    override fun setCheckBox(isChecked: Boolean) {
        // Setting isChecked directly does not fire the OnClickListener, so no setSelected call
        // follows.
        cbSelected.isChecked = isChecked
    }
}
