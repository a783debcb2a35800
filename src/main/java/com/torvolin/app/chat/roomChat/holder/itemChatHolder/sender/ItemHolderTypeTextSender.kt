/*
 * Fills one sent plain-text chat row and wires its touches back to the chat screen. bindHolder
 * sets the time, date header, selection checkbox, status icon, text colour, star and message text
 * on every bind or rebind. It cuts long, unexpanded messages to 255 characters and adds a tappable
 * suffix that shows the full text. Taps and long presses pass the message id and current position
 * to RoomChatInterface.RoomChatMessage.setSelected, and for a long press ChatToParent switches
 * select mode on first. setCheckBox and showShakeAnimation let outside code check the row or shake
 * its bubble after binding.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender

import android.content.Context
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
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

class ItemHolderTypeTextSender(
    view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {
    private val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    /**
     * Taken once at construction, before any bind recolours tvMessage, so messages whose type is
     * not 0 can go back to the layout's own colours.
     */
    private val defaultMessageColors = tvMessage.textColors
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)

    private val ivStatusSend = view.findViewById<ImageView>(R.id.ivStatusSend)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)


    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean
    ) {
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }

        // Hidden first and shown only when this message begins a new day, so a recycled row never
        // keeps a stale header.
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
        // Reset to white before the switch because only status 5 and the fallback set their own
        // tint.
        ivStatusSend.setColorFilter(ContextCompat.getColor(context,R.color.white),PorterDuff.Mode.SRC_IN)

        // Status 1, 2 and 3 map to the pending, sent and delivered icons, and 5 uses the delivered
        // icon in orange; any other value shows a close icon in red.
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



        // Type 0 messages are drawn in red, and every other type gets the saved default colours
        // back, which a reused row needs after it has shown a type 0 message.
        if (chat.type==0){
            tvMessage.setTextColor(ContextCompat.getColor(context,R.color.red_600))
        } else {
            tvMessage.setTextColor(defaultMessageColors)
        }


        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }


        // Example: a 300-character message becomes its first 255 characters plus the 21-character
        // suffix, 276 in all. Both spans start at 276 - 17 - 2 = 257, so they cover the last dot,
        // the space and the trailing label.
        if (chat.message.toString().length>255 && !chat.isExpand!!) {
            val textHasBeenModify = "${chat.message?.substring(0, 255)}" + "... Baca selengkapnya"
            val spannableString = SpannableStringBuilder(textHasBeenModify)

            spannableString.setSpan(object : ClickableSpan() {
                // Replaces the shown text with the whole message; chat.isExpand is not changed
                // here, so a later bind decides again from its value.
                override fun onClick(textView: View) {
                    tvMessage.text = chat.message.toString()


                }

                // Keeps the link colour but drops the underline that a ClickableSpan would
                // otherwise draw.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor;
                    ds.isUnderlineText = false
                }
            }, spannableString.length - "Baca selengkapnya".length - 2, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val goldenrodColor = ContextCompat.getColor(context, R.color.orange_600)
            spannableString.setSpan(ForegroundColorSpan(goldenrodColor), spannableString.length - "Baca selengkapnya".length - 2, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.text = spannableString

        }else{
            Log.d("asdasdasdas","expanded asdas")
            tvMessage.text = chat.message.toString()

        }


        // The tap listeners use isSelectModeOn as captured at this bind, read layoutPosition when
        // tapped, and send "0" when there is no server id.
        itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true)
                }

            }

        })

        cbSelected.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true)
                }

            }

        })


        // Turns select mode on, selects this row, and returns true so the long press is consumed.
        clBubble.setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true)
                return true
            }

        })

        clBubble.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?:"0",layoutPosition,chat.isStar,true,true)
                }

            }

        })



    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * Only the bubble shakes, not the whole row.
     */
    override fun showShakeAnimation(context: Context) {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

    private fun setStatusChat(context: Context,idDrawable:Int){
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context,idDrawable))
    }




}
