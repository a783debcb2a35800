/*
 * Binds a received plain-text message into a recycled list row, with the same time, date
 * separator, unread marker, star, checkbox and avatar handling as the reply holder. A message
 * longer than 255 characters whose isExpand is false is cut and given a clickable orange suffix;
 * tapping the suffix puts the full text in the view. Type 0 messages are drawn in red, and all
 * others get the text colours captured from the layout when the holder was built. In select mode,
 * taps on the row, the checkbox or the bubble call setSelected, and a long press on the bubble
 * first turns select mode on.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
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
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter

import de.hdodenhof.circleimageview.CircleImageView

class ItemHolderTypeTextReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    //    region variable
    private val tvMessage = view.findViewById(R.id.tvMessage) as TextView
    /**
     * Captured once, before any bind, so a reused row that was set red can be given back its
     * layout colours, including their state-based variants.
     */
    private val defaultMessageColors = tvMessage.textColors
    private val tvTimeChat = view.findViewById(R.id.tvTimeChat) as TextView
    private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar) as CircleImageView
    private val tvDate = view.findViewById(R.id.tvDate) as TextView
    private val tvUnreadMessage = view.findViewById(R.id.tvUnreadMessage) as TextView
    private val cbSelected = view.findViewById(R.id.cbSelected) as CheckBox
    private val ivStar = view.findViewById(R.id.ivStar) as ImageView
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
            // A null timestamp skips this, so the time text is not updated on that bind.
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }

        // set to gone
        tvDate.visibility = View.GONE  // Date by this separator
        // Holders are reused, so both separators are hidden first and only turned back on by the
        // checks below.
        tvUnreadMessage.visibility = View.GONE

        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE  // unread message
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // The full date header appears only when the caller says this message begins a new day.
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

        // The colour is set in both branches because a reused holder may still carry red from a
        // type 0 message.
        if (chat.type == 0) {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red_600))
        } else {
            tvMessage.setTextColor(defaultMessageColors)
        }

        ImageUtility.setImage(context, chat.sender?.avatar, ivAvatar)

//        region READ MORE
        if ("${chat.message}".length > 255 && !chat.isExpand!!) {

            // construct the spannable and show it
            val sspannable = (chat.message?.substring(0, 255) + "... Baca selengkapnya")
            // Worked example: a 300-character message keeps its first 255 characters plus the
            // 21-character suffix, 276 characters in all. The spans below cover the last 19
            // characters, from index 257 to 276, which begin at the suffix's third dot.
            val ssBuilder = SpannableStringBuilder(sspannable)

            val clickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(ds.linkColor)
                    // This draws the clickable range in the paint's link colour with no underline.
                    ds.setUnderlineText(false)

                }

                override fun onClick(textView: View) {
                    // This changes only the view. chat.isExpand is not set here, so a later rebind
                    // shows the cut text again.
                    tvMessage.text = "${chat.message}"
                }
            }

            // build output
            ssBuilder.setSpan(clickableSpan, ssBuilder.length - 19, ssBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange_600)),
                ssBuilder.length - 19,
                ssBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // init
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.text = ssBuilder

        } else {
            tvMessage.text = "${chat.message}"
        }

        //        endregion

        view.setOnClickListener(object : View.OnClickListener {
            // The row, checkbox and bubble listeners make the same setSelected call, and only in
            // select mode. A null idServer is sent as "0", and layoutPosition is read at click
            // time.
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

        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            // Select mode is switched on before the row is selected. Returning true consumes the
            // long press, so no click follows.
            override fun onLongClick(view: View): Boolean {
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false, true)
                return true
            }
        })

    }

    override fun setCheckBox(isChecked: Boolean) {
        // Setting isChecked in code does not fire the checkbox's OnClickListener, so no
        // setSelected call follows.
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        // The animation is loaded on every call and plays on the bubble only.
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }
}
