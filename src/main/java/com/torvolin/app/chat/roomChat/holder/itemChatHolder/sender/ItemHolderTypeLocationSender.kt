/*
 * Fills a chat row for a shared location with the address text, send time, an optional day header,
 * a status icon and a star marker, all taken from a ChatModelRealm. bindHolder sets every view and
 * reattaches all listeners on each call, so each listener works with the chat and select-mode flag
 * of the latest bind. In select mode, taps on the row, checkbox or bubble pass the server id and
 * current position to roomChatMessage.setSelected. Outside select mode, a bubble tap passes the
 * coordinates to parent.goToLocation. A long press turns select mode on through parent before
 * selecting the item.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender

import android.content.Context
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
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.TimeConverter

class ItemHolderTypeLocationSender(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    /**
     * tvMessage holds the address of the shared location rather than free text.
     */
    private val tvMessage: TextView = view.findViewById(R.id.tvMessage)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val ivStatusSend: ImageView = view.findViewById(R.id.ivStatusSend)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = view.findViewById(R.id.ivStar)
    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean
    ) {
        chat.timeStamp?.let { tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM) }
        // Hiding the header first stops a recycled row from keeping the header of a previous item.
        tvDate.visibility = View.GONE
        if (!isSameDateChat) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (isSelectModeOn) cbSelected.visibility = View.VISIBLE
        else cbSelected.visibility = View.GONE

        // The tint goes back to white on every bind because the orange and red cases overwrite it
        // and recycled rows would otherwise keep it.
        ivStatusSend.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.white
            ), PorterDuff.Mode.SRC_IN
        )
        // For example, status 5 shows the deliver icon in orange, while status 4 falls to the
        // fallback and shows the close icon in red.
        when (chat.status) {
            1 -> {
                setStatusChat(context, R.drawable.ic_chat_status_pending)
            }
            2 -> {
                setStatusChat(context, R.drawable.ic_chat_status_send)
            }
            3 -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
            }
            5 -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.orange_600
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            else -> {
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.red_500
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        }
        // This row requires chat.location to be set, and its address is shown as plain text.
        tvMessage.text = chat.location!!.address.toString()

        if (chat.isStar) ivStar.visibility = View.VISIBLE
        else ivStar.visibility = View.GONE

        // Outside select mode, a tap on the row itself does nothing.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
                }
            }
        })

        cbSelected.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
                }
            }
        })

        // Only the bubble acts outside select mode; lat and lng are passed through even when the
        // location lacks them.
        clBubble.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
                } else {
                    parent.goToLocation(chat.location?.lat, chat.location?.lng)
                }
            }
        })

        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                parent.selectModeON()
                // A missing server id is sent as "0", and layoutPosition is read at the moment of
                // the long press.
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
                // Returning true consumes the long press so the bubble's click listener does not
                // also run.
                return true
            }
        })
    }

    /**
     * Only the checked state changes here; bindHolder controls visibility.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        // The animation is applied to the bubble, so the rest of the row stays still.
        clBubble.startAnimation(shake)
    }

    private fun setStatusChat(context: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }
}
