/*
 * Handles incoming chat push payloads. Messages sent by the current user are skipped. For other
 * messages, it makes sure the sender contact and the room exist locally, fetching the contact or
 * creating the room when missing. It then stores the decoded message, reports receipt through the
 * interactor and posts a notification unless that room is open. Receipt and read acknowledgments
 * go to the info store only once SessionManager reports restore done. All work is launched on new
 * Main-dispatcher scopes, so callers return before storage or notification finishes.
 */
package com.torvolin.utilities.chatUtility.chatHelperForFirebase

import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerRoom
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
 * Keys of the incoming data map; the value under "comment" is message JSON that is decoded as
 * BaseData.
 */
const val CHAT = "comment"
const val CHAT_ID = "comment_id"
const val ROOM_ID_CHAT = "room_id"
const val SENDER_AGENT_ID = "user_comment_id"

/**
 * The lazily created Realm controllers are shared by every call on one instance; closeRealm
 * releases the info, room and contact controllers together.
 */
class ChatHelperForFirebase(private val context: Context) {
    private val realmControllerContact by lazy { RealmControllerUser() }
    private val realmControllerRoom by lazy { RealmControllerRoom() }
    private val realmControllerInfo by lazy { RealmControllerInfo() }
    private val interactor by lazy { ChatHelperForFirebaseInteractor() }

    fun saveChat(dataChat: Map<String, String?>) {
        CoroutineScope(Dispatchers.Main).launch {
            // Comparing against the session user id stops the user's own messages from being
            // stored or notified.
            if (dataChat["user_comment_id"] == "${SessionManager.userId}") {
                return@launch
            }

            // A chat controller is created per message and closed right after its insert, unlike
            // the shared controllers.
            val realmControllerChat by lazy { RealmControllerChat() }
            // The steps are chained through callbacks: contact, then room, then store and notify.
            // A missing sender key becomes agent id 0, while a non-numeric one makes toInt throw
            // NumberFormatException.
            checkIsContactExist(dataChat["user_comment_id"]?.toInt() ?: 0) {
                checkIsRoomExist(
                    dataChat["room_id"] ?: "",
                    dataChat["user_comment_id"]?.toInt() ?: 0
                ) {
                    // If the contact lookup yields null, this block never runs and the message is
                    // dropped.
                    val data = Gson().fromJson(dataChat["comment"], BaseData::class.java)
                    realmControllerChat.insertChatBaseDataToRoom(
                        data,
                        dataChat["room_id"] ?: "",
                        dataChat["user_comment_id"]?.toInt() ?: 0,
                        dataChat["comment_id"] ?: ""
                    )
                    realmControllerChat.close()
                    // Receipt is reported only after the local insert, using the room id and
                    // comment id from the payload.
                    interactor.sendNotificationMessageReceived(
                        dataChat["room_id"] ?: "",
                        dataChat["comment_id"] ?: ""
                    )
                    // Type 0 selects channel8 in pushNotification; every other type uses channel9.
                    showNotification(
                        dataChat["room_id"] ?: "",
                        dataChat["user_comment_id"]?.toInt() ?: 0,
                        data.type == 0,
                        data
                    )
                }
            }
        }
    }

    /**
     * A single comment id is recorded with read false. The agent id may carry an "m_" prefix, so
     * "m_42" is stored as 42. Nothing is recorded before restore is done.
     */
    fun saveInformationChatHaveBeenReceived(chatId: String, date: Long, agentId: String) {
        if (SessionManager.isRestoreDone) {
            CoroutineScope(Dispatchers.Main).launch {
                val realmControllerInfo by lazy { RealmControllerInfo() }
                realmControllerInfo.insertDataOrUpdate(
                    arrayListOf(chatId),
                    agentId.removePrefix("m_").toInt(),
                    date,
                    false
                )
            }
        }
    }

    fun saveInformationChatHaveBeenRead(chatId: String, date: Long, agentId: String) {
        if (SessionManager.isRestoreDone) {
            CoroutineScope(Dispatchers.Main).launch {
                // Here chatId is a JSON array string, so ["a","b"] marks two comments as read
                // (true) in one insert.
                val commentIdArr = Gson().fromJson(chatId, Array<String>::class.java)
                val realmControllerInfo by lazy { RealmControllerInfo() }
                realmControllerInfo.insertDataOrUpdate(
                    commentIdArr.toMutableList(),
                    agentId.removePrefix("m_").toInt(),
                    date,
                    true
                )
            }
        }
    }

    private fun closeRealm() {
        realmControllerInfo.close()
        realmControllerRoom.close()
        realmControllerContact.close()
    }

    /**
     * If the contact is absent locally, its details are fetched and inserted, and the action runs
     * inside the insert callback; a null fetch result ends the chain silently.
     */
    private fun checkIsContactExist(agentId: Int, action: () -> Unit) {
        val result = realmControllerContact.getContactAgentById(agentId)
        if (result == null) {
            interactor.getDetailContactById(agentId.toString()) {
                if (it != null) {
                    realmControllerContact.insertDataOrUpdate(
                        arrayListOf(it)
                    ) { action() }
                }
            }
        } else {
            action()
        }

    }

    private fun checkIsRoomExist(roomId: String, agentId: Int, action: () -> Unit) {
        val isExist = realmControllerRoom.checkRoomIsExist(roomId)
        if (!isExist) {
            // A new room takes its room number from getMaxIndex, passed as a string.
            val roomNumber = realmControllerRoom.getMaxIndex()
            realmControllerRoom.insertRoom(agentId, roomNumber.toString(), roomId) {
                action()
            }
        } else {
            action()
        }
    }

    private fun showNotification(
        roomId: String,
        contactId: Int,
        clientBuyingProperty: Boolean,
        data: BaseData
    ) {
        // No notification is shown while the user is viewing this same room.
        if (roomId != SessionManager.openedRoomChat) {
            CoroutineScope(Dispatchers.Main).launch {
                // The non-null assertion relies on saveChat having inserted the contact first.
                val userData = realmControllerContact.getContactAgentById(contactId)!!

                val senderImage = userData.avatar ?: ""
                val senderName = userData.nickname
                // Types 0, 1 and 6 show the message text. Types 2 to 5 show fixed labels for
                // image, listing, location and contact, and unknown types fall back to the image
                // label.
                val textMessage = when (data.type) {
                    0, 1, 6 -> data.data?.message
                    2 -> "Kamu Menerima pesan gambar"
                    3 -> "Kamu Menerima pesan listing"
                    4 -> "Kamu Menerima pesan lokasi"
                    5 -> "Kamu Menerima pesan kontak"
                    else -> "Kamu Menerima pesan gambar"
                }

                // Handle the non-UI related work on a non-UI thread
                withContext(Dispatchers.IO) {
                    // The agentId extra tells RoomChatActivity which contact's chat to open.
                    val intent = Intent(context, RoomChatActivity::class.java)
                    intent.putExtra("agentId", contactId)
                    pushNotification(
                        getBitmapFromURL(senderImage),
                        intent,
                        clientBuyingProperty,
                        senderName,
                        textMessage ?: "",
                        contactId
                    )
                }
            }
        }
    }

    private fun pushNotification(
        cover: Bitmap?,
        intent: Intent,
        clientBuyingProperty: Boolean,
        senderName: String?,
        textMessage: String,
        contactId: Int
    ) {
        // Using contactId as the request code keeps one PendingIntent per contact, and
        // FLAG_UPDATE_CURRENT refreshes its extras on each new message.
        val pIntent =
            PendingIntent.getActivity(
                context,
                contactId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Both channels must already exist on Android 8+ for the notification to appear.
        val notificationBuilder =
            NotificationCompat.Builder(context, if (clientBuyingProperty) "channel8" else "channel9")
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(senderName)
                .setContentIntent(pIntent)
                .setContentText(textMessage)
                .setAutoCancel(true)
                .setLargeIcon(cover)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(ContextCompat.getColor(context, R.color.yellow_700), 100, 100)

        if (clientBuyingProperty) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        }

        // Using contactId as the notification id makes a newer message from the same contact
        // replace the previous one.
        notificationManager.notify(contactId, notificationBuilder.build())
    }

    /**
     * Returns null on any IOException. An empty avatar string makes URL throw
     * MalformedURLException, so the notification is built without a large icon.
     */
    private fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input: InputStream = connection.inputStream
                // decodeStream returns null for data it cannot decode, which also leaves the large
                // icon unset.
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                // The finally block disconnects even when connecting or decoding throws.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Log exception
            e.printStackTrace()
            null
        }
    }
}
