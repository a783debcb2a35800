/*
 * Fills a chat row that shows a listing card (title, location, price and cover image) along with
 * the send time, an optional day header, a status icon and a star marker, all taken from a
 * ChatModelRealm. bindHolder sets every view and reattaches every click listener on each call, so
 * the listeners always capture the chat and the select-mode flag from the latest bind. In select
 * mode, taps on the row, the checkbox or the bubble report the item through
 * roomChatMessage.setSelected. Outside select mode, a bubble tap opens the listing screen. A long
 * press on the bubble asks parent to turn select mode on and then selects the item.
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
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter
import com.torvolin.utilities.ViewUtility

class ItemHolderTypeListingSender(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    /**
     * View references are looked up once at construction, so each bind only changes their content.
     */
    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val tvListingTitle: TextView = view.findViewById(R.id.tvListingTitle)
    private val tvAddress: TextView = view.findViewById(R.id.tvAddress)
    private val tvPrice: TextView = view.findViewById(R.id.tvPrice)
    private val ivStatusSend: ImageView = view.findViewById(R.id.ivStatusSend)
    private val ivCoverListing: ImageView = view.findViewById(R.id.ivCoverListing)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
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
        // The header is hidden first because a recycled row may still show one from an earlier
        // item; it reappears only when the caller says this message starts a new date.
        tvDate.visibility = View.GONE
        if (!isSameDateChat) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (isSelectModeOn) cbSelected.visibility = View.VISIBLE
        else cbSelected.visibility = View.GONE

        // The tint is reset to white before the switch because case 5 and the fallback overwrite
        // it. Without the reset, a recycled row would keep an orange or red tint.
        ivStatusSend.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.white
            ), PorterDuff.Mode.SRC_IN
        )
        // Statuses 1, 2 and 3 each get their own icon in white, and 5 reuses the deliver icon
        // tinted orange. Any other value, for example 4 or 0, shows the close icon in red.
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
        // Each listing field is read with a safe call, so a chat without a listing passes null to
        // the text views, the price formatter and the image loader.
        tvAddress.text = chat.listing?.location
        tvListingTitle.text = chat.listing?.title
        tvPrice.text = ViewUtility.convertToPriceFormatCurrency(chat.listing?.price)
        ImageUtility.setImage(context, chat.listing?.cover, ivCoverListing)

        if (chat.isStar) ivStar.visibility = View.VISIBLE
        else ivStar.visibility = View.GONE

        clBubble.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isSelectModeOn is the value captured at bind time, so a mode change only takes
                // effect once the row is bound again.
                if (!isSelectModeOn) {
                    val intent = Intent(context, ListingDetail::class.java)
                    // The listing id is converted to Int and sent under the "listingId" key.
                    intent.putExtra("listingId", chat.listing?.id?.toInt())
                    context.startActivity(intent)
                } else {
                    // layoutPosition is read when the tap happens, so it gives the row's current
                    // place. A missing server id is sent as "0".
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
                }
            }
        })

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

        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Returning true consumes the long press, so the bubble's click listener does not
                // also fire for it.
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
                return true
            }
        })
    }

    /**
     * Only the checked state changes here; bindHolder decides whether the checkbox is visible.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        // The shake plays on the bubble only, not on the whole row.
        clBubble.startAnimation(shake)
    }

    private fun setStatusChat(context: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }
}
