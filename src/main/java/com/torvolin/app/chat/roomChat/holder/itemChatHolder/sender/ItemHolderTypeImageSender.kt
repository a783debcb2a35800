/*
 * Binds one outgoing image message to its row and shows an upload progress overlay while the
 * message is still pending. bindHolder sets the time, the date header, the delivery icon, the star
 * and the image from chat.media. For pending messages it reads the upload percentage from
 * listImage, a list of maps keyed by "id" and "progress" that is passed in on each bind. Row,
 * checkbox and bubble taps report selection only while select mode is on, and a long press enters
 * select mode. A tap on the image hands the media to parent for viewing, and getIvCancelUpload
 * exposes the cancel button to the holder's owner.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder.sender

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.app.chat.roomChat.holder.itemChatHolder.ViewHolderChatParent
import com.torvolin.model.api.MediaData
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter

import java.util.ArrayList
import java.util.HashMap

class ItemHolderTypeImageSender (private val view: View,
                                 private val parent: RoomChatInterface.ChatToParent,
                                 private val roomChatMessage: RoomChatInterface.RoomChatMessage
)
    : ViewHolderChatParent(view) {

    private val ivMedia: ImageView = view.findViewById(R.id.ivMedia)
    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val ivStatusSend: ImageView = view.findViewById(R.id.ivStatusSend)
    private val ivCancelUpload: ImageView = view.findViewById(R.id.ivCancelUpload)
    private val pbUploadProgress: ProgressBar = view.findViewById(R.id.pbUploadProgress)
    private val ivUploadView: View = view.findViewById(R.id.ivUploadView)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = view.findViewById(R.id.ivStar)
    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    override fun bindHolder(chat: ChatModelRealm, context: Context, listImage: ArrayList<HashMap<String, String>>, isSameDateChat: Boolean, isSelectModeOn: Boolean) {
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }

        // The header is cleared first so a reused row shows the date only when isSameDateChat is
        // false.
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

        // The tint returns to white on every bind because status 5 and the fallback branch
        // recolour it, and a recycled row would otherwise keep that colour.
        ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)

        when (chat.status) {
            // Pending shows the progress bar, overlay and cancel button. Progress starts at 0 so a
            // reused row never shows an earlier upload's value when this message has no entry in
            // listImage.
            1 -> {
                setStatusChat(context, R.drawable.ic_chat_status_pending)
                pbUploadProgress.visibility = View.VISIBLE
                ivUploadView.visibility = View.VISIBLE
                ivCancelUpload.visibility = View.VISIBLE
                pbUploadProgress.progress = 0

                if (listImage.isNotEmpty()) {
                    // Every entry must hold a numeric "id", or the !! and toInt throw. Because map
                    // keeps order, a position in this id list is also the position of the matching
                    // map in listImage.
                    val list = listImage.map { it["id"]!!.toInt() }
                    val index =  list.indexOf(chat.id)

                    if (index != -1) {
                        // Example: listImage [{id=7, progress=40}, {id=9, progress=85}] and
                        // chat.id 9 give index 1 and progress 85. An entry without "progress"
                        // shows 0, and max 100 makes the value a percentage.
                        val progress = listImage[index]["progress"]?.toInt() ?: 0
                        pbUploadProgress.max = 100
                        pbUploadProgress.progress = progress
                    }
                }
            }
            // Every non-pending branch hides the three upload views; otherwise they would stay
            // visible from an earlier pending bind of this reused row.
            2 -> {
                setStatusChat(context, R.drawable.ic_chat_status_send)
                pbUploadProgress.visibility = View.GONE
                ivUploadView.visibility = View.GONE
                ivCancelUpload.visibility = View.GONE
            }
            3 -> {
                pbUploadProgress.visibility = View.GONE
                ivUploadView.visibility = View.GONE
                ivCancelUpload.visibility = View.GONE
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
            }
            // This is the same as delivered but tinted orange. The else branch gives any other
            // status a red close icon.
            5 -> {
                pbUploadProgress.visibility = View.GONE
                ivUploadView.visibility = View.GONE
                ivCancelUpload.visibility = View.GONE
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.orange_600), PorterDuff.Mode.SRC_IN)
            }
            else -> {
                pbUploadProgress.visibility = View.GONE
                ivUploadView.visibility = View.GONE
                ivCancelUpload.visibility = View.GONE
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.red_500), PorterDuff.Mode.SRC_IN)
            }
        }

        ImageUtility.setImage(context, chat.media, ivMedia)

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // Listeners capture isSelectModeOn at bind time, so a mode change needs a rebind. A
        // missing server id is reported as "0".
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

        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0",layoutPosition, chat.isStar, true)
            }
        }

        // Select mode is switched on before this row is marked. Returning true consumes the long
        // press, so no click follows it.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0",layoutPosition, chat.isStar, true)
            true
        }

        // This listener does not check isSelectModeOn, so tapping the image opens the viewer even
        // in select mode. The MediaData passed on carries only the media field set here.
        ivMedia.setOnClickListener {
            val data = MediaData()
            data.media = chat.media
            parent.goToViewImage(data)
        }
    }

    override fun showShakeAnimation(context: Context) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(animation)
    }

    /**
     * This gives the code holding this holder the cancel button, which bindHolder shows only for
     * pending messages.
     */
    fun getIvCancelUpload(): ImageView {
        return ivCancelUpload
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
    Function to set chat status icon
     */
    private fun setStatusChat(context: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }
}
