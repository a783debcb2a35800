/*
 * Restores chat history for a set of rooms by paging each room's messages from the server into
 * local Realm storage until the last read message is found. For each new message it reports
 * delivery to the server and may post a system notification. Every room is tracked in a shared
 * queue, and when the last room leaves that queue the Realm controllers are closed and the parent
 * callback is told the update has finished.
 */
package com.torvolin.utilities.updateDataChat

import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.base.application.CHANNEL_ID_MESSAGE
import com.torvolin.base.application.CHANNEL_ID_PING_MESSAGE
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ChatMessageData
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerUser
import com.torvolin.utilities.SessionManager
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The parent receives successUpdateChat once every room queued by restoreChat has finished,
 * whether it succeeded, ran out of messages or failed.
 */
class UpdateChat(private val parent: UpdateCallbackInterface.ProgressUpdateInterface, internal val context: Context) {

    private val realmControllerChat: RealmControllerChat by lazy {
        RealmControllerChat()
    }

    private val realmControllerInfo: RealmControllerInfo by lazy {
        RealmControllerInfo()
    }

    private val realmControllerContact: RealmControllerUser by lazy {
        RealmControllerUser()
    }

    /**
     * Holds the room ids still being restored; the Realm controllers are closed only once this
     * list is empty.
     */
    private val queueRoomRestore: ArrayList<String> by lazy {
        arrayListOf<String>()
    }

    /**
     * Each room is queued before its first page request is launched. An empty list still triggers
     * completion, so the parent is always answered.
     */
    fun restoreChat(roomIds: ArrayList<String>) {
        roomIds.forEach { roomId ->
            queueRoomRestore.add(roomId)
            getRoomChat(roomId, 1, 0)
        }
        if (roomIds.isEmpty())
            checkRestoreRoomId()
    }

    /**
     * Recurses one page at a time. The network call runs on IO and the result is handled on Main,
     * so queue changes and Realm writes happen on the main thread.
     */
    private fun getRoomChat(roomId: String, totalListing: Int, page: Int) {
        CoroutineScope(Dispatchers.IO).launch {

            // Stop once the requested page is past the last page (50 messages per page)
            if (((totalListing / 50) + 1) < page) return@launch

            // The server page is one ahead of page, so the first call with page 0 requests page 1
            // and passes 1 to the next call.
            val pagination = page + 1

            val responseData = BaseController.baseCall(
                RestClient
                    .getClient(
                        SessionManager.getAccessToken()
                    )
                    .getChatAsync(
                        roomId,
                        pagination.toString()
                    )
            )
            withContext(Dispatchers.Main) {
                if (responseData.statusAccessing == 200) {
                    withContext(Dispatchers.Main) {
                        // An empty page means there is nothing more to load for this room, so it
                        // is taken off the queue.
                        if (responseData.data!!.isEmpty()) {
                            queueRoomRestore.remove(roomId)
                            checkRestoreRoomId()
                        } else {
                            // For each stored message, the callback reports delivery and may post
                            // a notification.
                            realmControllerChat.updateMessageChat(
                                responseData.data as ArrayList<ChatMessageData>
                            ) { roomId, chatId, agentId, baseData ->
                                sendNotificationMessageReceived(roomId, chatId)
                                showNotification(roomId, agentId.toInt(), false, baseData)
                            }
                            // Keep loading older pages until the last read message is reached
                            if (!responseData.data!!.map { it.id }
                                    .contains(realmControllerChat.getLastChatRead(roomId))) {
                                // The server total replaces the placeholder 1 from restoreChat.
                                // With a total of 120, the guard allows pages up to 3 (120 / 50 +
                                // 1), so a call with page 4 returns without requesting anything.
                                getRoomChat(roomId, responseData.total!!, pagination)
                            } else {
                                queueRoomRestore.remove(roomId)
                                checkRestoreRoomId()
                            }
                        }
                    }
                } else {
                    // A non-200 response ends this room's restore without retrying.
                    queueRoomRestore.remove(roomId)
                    checkRestoreRoomId()
                }
            }
        }
    }

    /**
     * Called after every room finishes, and acts only when the last queued room is done.
     */
    private fun checkRestoreRoomId() {
        if (queueRoomRestore.isEmpty()) {
            realmControllerChat.close()
            realmControllerInfo.close()
            // The contact controller is closed in a separate Main coroutine, so it may close after
            // the parent has already been notified.
            CoroutineScope(Dispatchers.Main).launch { realmControllerContact.close() }
            parent.successUpdateChat()
        }
    }

    /**
     * Fire-and-forget: the delivery call's result is not checked.
     */
    private fun sendNotificationMessageReceived(roomId: String, messageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(
                RestClient
                    .getClient(SessionManager.getAccessToken())
                    .sendNotificationDeliveryAsync(
                        generateParam(roomId, messageId)
                    )
            )
        }
    }

    /**
     * Builds the delivery body from the room, the message id and the current user id.
     */
    private fun generateParam(roomId: String, messageId: String): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("room_id", roomId)
            put("text_id", messageId)
            put("user_id", SessionManager.getUserId().toString())
        }
    }

    private fun showNotification(
        roomIdServer: String,
        agentId: Int,
        isPing: Boolean,
        baseData: BaseData
    ) {
        // No notification is shown for the room the user currently has open.
        if (roomIdServer == SessionManager.getOpenedRoomChat())
            return

        CoroutineScope(Dispatchers.Main).launch {

            val contact = realmControllerContact.getContactAgentById(agentId)
            // An agent with no avatar gets an empty image string, which getBitmapFromURL then has
            // to handle.
            val image = if (contact?.avatar.isNullOrEmpty()) {
                ""
            } else {
                contact?.avatar
            }
            // An agent missing from local contacts gets an empty name.
            val agentName = contact?.nickname.orEmpty()

            // Types 0, 1 and 6 show the message text. Types 3, 4 and 5 and all other types get
            // fixed labels, so any unknown type is labelled as an image.
            val message = when (baseData.type) {
                1, 0, 6 -> {
                    baseData.data?.message ?: ""
                }
                3 -> {
                    "Kamu Menerima pesan listing"
                }
                4 -> {
                    "Kamu Menerima pesan lokasi"
                }
                5 -> {
                    "Kamu Menerima pesan kontak"
                }
                else -> {
                    "Kamu Menerima pesan gambar"
                }
            }

            // The avatar download and the notification post run on IO. The intent carries agentId
            // so RoomChatActivity can open that agent's chat.
            withContext(Dispatchers.IO) {
                val intent = Intent(context, RoomChatActivity::class.java)
                intent.putExtra("agentId", agentId)
                pushNotification(
                    getBitmapFromURL(image!!), intent,
                    isPing, agentName, message, agentId
                )
            }

        }

    }

    private fun pushNotification(
        cover: Bitmap?,
        intent: Intent,
        isPing: Boolean,
        agentName: String,
        message: String,
        agentId: Int
    ) {
        // One notification (and PendingIntent) per agent: a newer message replaces the earlier one.
        val pIntent = PendingIntent.getActivity(context, agentId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // isPing selects the ping channel, but the only caller in this class passes false.
        val notification = NotificationCompat.Builder(context, if (isPing) CHANNEL_ID_PING_MESSAGE else CHANNEL_ID_MESSAGE)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setContentTitle(agentName)
            .setContentText(message)
            .setLargeIcon(cover)
            .setContentIntent(pIntent)
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(agentId, notification)
    }

    /**
     * Returns null on any IOException, and pushNotification then builds a notification without a
     * large icon.
     */
    private fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input: InputStream = connection.inputStream
                // The stream is closed by use and the connection by the finally block.
                // decodeStream may still return null for data it cannot decode.
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
