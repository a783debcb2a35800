/*
 * Binds a received contact-card message: the time, an optional date header, the unread marker, the
 * selection checkbox, the star, the contact's division, name and cover, and the sender's avatar.
 * The tap listeners are rebuilt on every bind and capture that bind's isSelectModeOn. In select
 * mode, taps on the bubble, the row or the checkbox pass the message to
 * roomChatMessage.setSelected. Otherwise, a bubble tap opens the agent profile screen. A long
 * press on the bubble asks parent to turn select mode on and then selects the message. The checked
 * state and the shake effect are pushed in from outside through setCheckBox and
 * showShakeAnimation.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.ViewHolderChatParent
import com.torvolin.app.detailProfileAgent.DetailProfileAgentActivity
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter

import de.hdodenhof.circleimageview.CircleImageView

class ItemHolderTypeContactReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) :
    ViewHolderChatParent(view) {
    /**
     * Each view is looked up once per holder and reused each time the holder is rebound to another
     * message.
     */
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val tvAgentDivision = view.findViewById<TextView>(R.id.tvAgentDivision)
    private val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
    private val ivNext = view.findViewById<ImageView>(R.id.ivNext)
    private val ivAvatarAgent = view.findViewById<ImageView>(R.id.ivAvatarAgent)
    private val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)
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
        // When timeStamp is null, the time text is left as it already is on the recycled view.
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(
                it.toLong(),
                TimeConverter.HH_MM
            )
        }
        // Both labels are hidden first, so a recycled row does not keep a header or marker from an
        // earlier message. Only the checks below show them again.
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

        // Precondition: timeStamp must be non-null whenever isSameDateChat is false, or the !!
        // below throws.
        if (!isSameDateChat){
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }
        // SRC_IN replaces the icon's colours with black while keeping its shape.
        ivNext.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN)
        tvAgentDivision.text = chat.contact?.division
        tvAgentName.text = chat.contact?.agentName
        ImageUtility.setImage(context, chat.contact?.cover, ivAvatarAgent)
        ImageUtility.setImage(context, chat.sender?.avatar, ivAvatar)
        if (chat.isStar){
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // The mode is read from the captured flag, not at tap time. After select mode changes, the
        // row must be rebound before taps follow the new mode. layoutPosition, by contrast, is
        // read when the tap happens.
        clBubble.setOnClickListener {
            if (isSelectModeOn){
                // A message without idServer is reported as "0".
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
            } else {
                val intent = Intent(context, DetailProfileAgentActivity::class.java)
                // The profile screen gets agentIdEncrypt under the "id" extra. It is null when the
                // chat has no contact.
                intent.putExtra("id", chat.contact?.agentIdEncrypt)
                context.startActivity(intent)
            }
        }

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

        // This works in either mode. Returning true consumes the long press, so no click fires
        // after it.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)

            return@setOnLongClickListener true
        }
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * Only the bubble shakes; the date header, marker and checkbox stay still.
     */
    override fun showShakeAnimation(context: Context) {
        val shakeAnimation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shakeAnimation)
    }
}
