/*
 * Binds a received chat message that shares a listing into one chat row: time, optional day
 * header, unread marker, selection checkbox, star, sender avatar and the listing's title, address,
 * price and cover. The owner calls bindHolder on every bind, which also reinstalls all click
 * listeners. Those listeners capture isSelectModeOn as it was at bind time, so a change of select
 * mode shows up only after the row is bound again. setCheckBox and showShakeAnimation are separate
 * entry points the owner calls after binding.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.receiver

import android.content.Context
import android.content.Intent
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
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter
import com.torvolin.utilities.ViewUtility

/**
 * parent switches the room into select mode, and roomChatMessage receives selection toggles for
 * this row.
 */
class ItemHolderTypeListingReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val tvListingTitle: TextView = view.findViewById(R.id.tvListingTitle)
    private val tvAddress: TextView = view.findViewById(R.id.tvAddress)
    private val tvPrice: TextView = view.findViewById(R.id.tvPrice)
    private val ivCoverListing: ImageView = view.findViewById(R.id.ivCoverListing)
    private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val tvUnreadMessage: TextView = view.findViewById(R.id.tvUnreadMessage)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = view.findViewById(R.id.ivStar)
    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    /**
     * Every visibility is set explicitly because rows are recycled, so state left from an earlier
     * message would otherwise stay on screen.
     */
    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean,
        isSelectModeOn: Boolean
    ) {
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }
        // Both views are hidden first and then shown again only when their condition holds.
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
        // The day header appears only when this message starts a new date and uses the
        // EEE_DD__MMM__YYYY pattern; the time line above uses HH_MM instead.
        if (!isSameDateChat) {
            this.tvDate.visibility = View.VISIBLE
            this.tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        val userSender = chat.sender
        ImageUtility.setImage(context, userSender?.avatar, ivAvatar)
        tvAddress.text = chat.listing?.location
        tvListingTitle.text = chat.listing?.title
        // A null price is passed as is to ViewUtility for formatting.
        tvPrice.text = ViewUtility.convertToPriceFormatCurrency(chat.listing?.price)
        ImageUtility.setImage(context, chat.listing?.cover, ivCoverListing)
        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // Outside select mode, tapping the bubble opens ListingDetail with the listing id as an
        // Int under "listingId"; in select mode it toggles selection instead.
        clBubble.setOnClickListener {
            //listing
            if (!isSelectModeOn) {
                val intent = Intent(context, ListingDetail::class.java)
                intent.putExtra("listingId", chat.listing?.id?.toInt())
                context.startActivity(intent)
            } else {
                // A null idServer is sent as "0", and layoutPosition is read at click time, so it
                // reflects the row's current position.
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar,false)
            }
        }
        // Taps on the rest of the row and on the checkbox only toggle selection, and only in
        // select mode.
        view.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar,false)
            }
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar,false)
            }
        }
        // A long press turns select mode on before selecting, and returning true consumes the
        // press so the normal click does not also run.
        clBubble.setOnLongClickListener {
            //select mode on
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar,false)
            true
        }
    }

    /**
     * Lets the owner sync the checkbox with the selection state without rebinding the row.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.setChecked(isChecked)

    }

    /**
     * Plays the shake animation on the bubble only, not on the whole row.
     */
    override fun showShakeAnimation(context: Context) {
        val animShake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(animShake)
    }

}
