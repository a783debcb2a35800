/*
 * Binds one outgoing chat message that carries a shared contact card to its row views, which are
 * looked up once from the item layout when the holder is built. bindHolder fills in the time, an
 * optional date header, the delivery icon, the star and the contact's division, name and avatar,
 * then wires the taps. In select mode, taps report the row to roomChatMessage.setSelected; outside
 * it, a bubble tap opens the contact's profile screen. A long press first asks parent to enter
 * select mode, and setCheckBox and showShakeAnimation later act on the same bound views.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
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

class ItemHolderTypeContactSender (private val view: View,
                                   private val parent: RoomChatInterface.ChatToParent,
                                   private val roomChatMessage: RoomChatInterface.RoomChatMessage)
    : ViewHolderChatParent(view) {

    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val tvAgentDivision: TextView = view.findViewById(R.id.tvAgentDivision)
    private val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
    private val ivStatusSend: ImageView = view.findViewById(R.id.ivStatusSend)
    private val ivAvatarAgent: ImageView = view.findViewById(R.id.ivAvatarAgent)
    private val ivStar: ImageView = view.findViewById(R.id.ivStar)
    private val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)
    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    override fun bindHolder(chat: ChatModelRealm, context: Context, isSameDateChat: Boolean, isSelectModeOn: Boolean) {
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }

        // The header is hidden first so a reused row shows the date only when isSameDateChat is
        // false, which marks the first message of its day.
        tvDate.visibility = View.GONE

        if (!isSameDateChat) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // The tint is reset to white on every bind because status 5 and the fallback branch
        // overwrite it, and a reused row would otherwise keep orange or red.
        ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)

        // Status codes are 1 pending, 2 sent and 3 delivered; 5 uses the delivered icon tinted
        // orange, and any other value gets the close icon tinted red.
        when (chat.status) {
            1 -> setStatusChat(context, R.drawable.ic_chat_status_pending)
            2 -> setStatusChat(context, R.drawable.ic_chat_status_send)
            3 -> setStatusChat(context, R.drawable.ic_chat_status_deliver)
            5 -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.orange_600), PorterDuff.Mode.SRC_IN)
            }
            else -> {
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.red_500), PorterDuff.Mode.SRC_IN)
            }
        }

        tvAgentDivision.text = chat.contact?.division
        tvAgentName.text = chat.contact?.agentName
        ImageUtility.setImage(context, chat.contact?.cover, ivAvatarAgent)

        // Listeners capture isSelectModeOn as it was at bind time, so a change of mode only takes
        // effect after the row is bound again. Outside select mode the bubble starts the agent
        // profile screen, passing agentIdEncrypt under the "id" extra, which is null when the chat
        // has no contact.
        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                // A missing server id is sent as "0". layoutPosition is read when the click
                // happens, so it gives the row's current place in the list.
                roomChatMessage.setSelected(chat.idServer ?: "0",layoutPosition, chat.isStar, true)
            } else {
                val intent = Intent(context, DetailProfileAgentActivity::class.java)
                intent.putExtra("id", chat.contact?.agentIdEncrypt)
                context.startActivity(intent)
            }
        }

        view.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0",layoutPosition, chat.isStar, true)
            }
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0",layoutPosition, chat.isStar, true)
            }
        }

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // Select mode is switched on before this row is marked. Returning true consumes the long
        // press, so the bubble's click listener does not also fire.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0",layoutPosition, chat.isStar, true)
            true
        }
    }

    /**
     * This only sets the check mark; whether the box is visible is decided in bindHolder.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(animation)
    }

    /**
     * Function to set chat status icon
     */
    private fun setStatusChat(context: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }
}
