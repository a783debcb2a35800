/*
 * Fills one sent chat row that quotes an earlier message, and wires its touches back to the chat
 * screen. bindHolder runs on every bind or rebind and sets each view from the ChatModelRealm: the
 * date header, selection checkbox, star, time, text, status icon, and a quoted preview chosen by
 * reply type. Taps and long presses pass the message id and the holder's current position to
 * RoomChatInterface.RoomChatMessage.setSelected. ChatToParent switches select mode on and jumps to
 * the quoted message. setCheckBox and showShakeAnimation let outside code check the row or shake
 * its bubble after binding.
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
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter

class ItemHolderTypeReplySender(
    view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {
    private val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val ivStatusSend = view.findViewById<ImageView>(R.id.ivStatusSend)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val ivCoverReply = view.findViewById<ImageView>(R.id.ivCoverReply)
    private val tvReplyFromWho = view.findViewById<TextView>(R.id.tvReplyFromWho)
    private val tvReply = view.findViewById<TextView>(R.id.tvReply)
    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)
    private val clReplyMessage = view.findViewById<ConstraintLayout>(R.id.clReplyMessage)

    override fun bindHolder(chat: ChatModelRealm, context: Context, isSameDateChat : Boolean,isSelectModeOn: Boolean) {
        // The header is hidden first and shown only when this message starts a new day, so a
        // recycled row never keeps an old header.
        tvDate.visibility = View.GONE
        if (!isSameDateChat){
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }


        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(),TimeConverter.HH_MM)
        }
        tvMessage.text = chat.message.toString()
        // The tint is reset to white before the status switch because only status 5 and the
        // fallback set their own; without the reset, a reused row would keep an orange or red
        // icon.
        ivStatusSend.setColorFilter(ContextCompat.getColor(context,R.color.white),PorterDuff.Mode.SRC_IN)

        // Status 1, 2 and 3 pick the pending, sent and delivered icons, and 5 reuses the delivered
        // icon tinted orange; any other value, for example 4, shows a close icon tinted red.
        when(chat.status){
            1 ->{
                setStatusChat(context, R.drawable.ic_chat_status_pending)
            }
            2 ->{
                setStatusChat(context, R.drawable.ic_chat_status_send)
            }
            3 ->{
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
            }
            5 ->{
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context,R.color.orange_600),PorterDuff.Mode.SRC_IN)
            }
            else ->{
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context,R.color.red_500),PorterDuff.Mode.SRC_IN)

            }

        }


        val reply = chat.reply

        // With no quoted message, or a quote without a sender, the fixed label is shown; otherwise
        // the sender's nickname is shown.
        if (reply?.sender == null) {
            tvReplyFromWho.text = "Kamu"
        } else {
            tvReplyFromWho.text = reply?.sender?.nickname

        }

        if (reply != null) {
            // Types 0, 1 and 6 show the quoted text without a cover; 2 shows a fixed label and its
            // media; 3 shows the listing id and cover; 4 shows the location address without a
            // cover; 5 shows the contact's agent name and cover. Any other type changes neither
            // tvReply nor the cover.
            when(reply.type){
                0, 1, 6 ->{
                    tvReply.text = reply.message
                    ivCoverReply.visibility = View.GONE
                }
                2 ->{
                    tvReply.text = "Photo"
                    ivCoverReply.visibility = View.VISIBLE
                    ImageUtility.setImage(context, reply.media, ivCoverReply)
                }
                5 ->{
                    tvReply.text = reply.contact?.agentName
                    ivCoverReply.visibility = View.VISIBLE
                    ImageUtility.setImage(context, reply.contact?.cover, ivCoverReply)
                }
                4 ->{
                    tvReply.text = reply.location?.address
                    ivCoverReply.visibility = View.GONE
                }
                3 ->{
                    tvReply.text = "Listing #${reply.listing?.id}"
                    ivCoverReply.visibility = View.VISIBLE
                    ImageUtility.setImage(context, reply.listing?.cover, ivCoverReply)
                }
            }

        }




        // The tap listeners use isSelectModeOn as captured at this bind, so a tap selects only if
        // select mode was on when the row was last bound; layoutPosition is read at tap time, and
        // a missing server id is sent as "0".
        itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true )
                }

            }

        })

        cbSelected.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true )
                }

            }

        })

        clBubble.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true )
                }

            }

        })


        // A long press turns select mode on before selecting this row, and returns true so the
        // press is consumed and no ordinary click follows.
        clBubble.setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true )
                return true
            }

        })


        clReplyMessage.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // A missing quoted message does nothing; a reply without an id is passed as 0.
                chat.reply?.let { parent.goToReplyChat(it.id ?: 0) }
            }

        })




    }

    /**
     * Only the bubble shakes, not the whole row.
     */
    override fun showShakeAnimation(context: Context) {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked

    }

    private fun setStatusChat(context: Context, idDrawable: Int){
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context,idDrawable))
    }
}
