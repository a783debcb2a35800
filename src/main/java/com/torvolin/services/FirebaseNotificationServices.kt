/*
 * Receives Firebase Cloud Messaging data messages and routes each one by its "code" entry. Chat
 * payloads and delivery or read receipts go to ChatHelperForFirebase, and general information
 * messages become a system notification. On the notification path, getParam reads payload fields
 * with an empty-string default, getBitmapFromURL downloads the cover image, and
 * pushNotificationWithLargeImage posts a notification whose tap opens NotificationMain. Messages
 * whose code is missing or is not 9, 10, 11 or 12 are ignored.
 */
package com.torvolin.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torvolin.R
import com.torvolin.app.notificationMain.NotificationMain
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.chatUtility.chatHelperForFirebase.ChatHelperForFirebase

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class FirebaseNotificationServices : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Debugging
        message.data.keys.forEach {
            Log.d(it, message.data[it].toString())
        }

        val data = message.data
        // "code" selects how the incoming data message is handled
        val intent: Intent?
        when (data["code"]) {
            "9" -> {
                // Received Message And Info
                val chatHelperForFirebase = ChatHelperForFirebase(this)
                // Receive Chat
                chatHelperForFirebase.saveChat(data)
            }
            "10" -> {
                // When use_name is "1" the body becomes the session user name, a comma and the
                // content, e.g. "<userName>, promo ends today". Any other value, or a missing key,
                // shows the content alone.
                val msg = if (getParam("use_name", data) == "1") {
                    "${SessionManager.userName}, ${getParam("content", data)}"
                } else {
                    getParam("content", data)
                }
                // Informasi Umum
                intent = Intent(this, NotificationMain::class.java)
                intent.putExtra("informationId", getParam("id", data))
                // The id field is used as both the notification id and the PendingIntent request
                // code, so it must parse as an Int. A later message with the same id replaces the
                // earlier notification rather than adding another.
                pushNotificationWithLargeImage(
                    "channel6",
                    getBitmapFromURL(getParam("image", data)),
                    msg,
                    getParam("title", data),
                    getParam("id", data).toInt(), intent
                )
            }
            "11" -> {
                // Codes 11 and 12 need text_id, date and agent_id. A missing key fails the !!, and
                // a non-numeric date fails toLong, and either one throws out of onMessageReceived.
                val chatHelperForFirebase = ChatHelperForFirebase(this)
                // 11 is have been received
                chatHelperForFirebase.saveInformationChatHaveBeenReceived(
                    data["text_id"]!!,
                    data["date"]!!.toLong(),
                    data["agent_id"]!!
                )
            }
            "12" -> {
                // 12 is have been read
                ChatHelperForFirebase(this).saveInformationChatHaveBeenRead(
                    data["text_id"]!!,
                    data["date"]!!.toLong(),
                    data["agent_id"]!!
                )
            }
        }
    }

    internal fun pushNotificationWithLargeImage(
        channelId: String,
        cover: Bitmap?,
        msg: String,
        title: String,
        idNotification: Int,
        notifyIntent: Intent?
    ) {
        // The notification id is the request code, so each notification id keeps its own
        // PendingIntent and extras.
        val notifyPendingIntent = PendingIntent.getActivity(
            this, idNotification, notifyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // bigLargeIcon(null) hides the large icon in the expanded view, so the cover appears only
        // as the big picture there. A null cover posts the notification with no image at all.
        val mBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            .setContentTitle(title)
            .setContentText(msg)
            .setLargeIcon(cover)
            .setContentIntent(notifyPendingIntent)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setLights(ContextCompat.getColor(this, R.color.yellow_700), 100, 100)
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(cover)
                    .bigLargeIcon(null)
            )
            .build()

        notificationManager.notify(idNotification, mBuilder)
    }

    /**
     * Returns "" for a missing key instead of null. For example, a message without "image" passes
     * "" to getBitmapFromURL, where URL throws MalformedURLException, which is an IOException, so
     * the cover is null and the notification still posts.
     */
    internal fun getParam(param: String, data: Map<String, String>): String {
        return if (data.containsKey(param))
            data.getValue(param)
        else
            ""
    }

    /**
     * Downloads and decodes the image synchronously on the calling thread. It returns null when an
     * IOException occurs or when BitmapFactory cannot decode the bytes.
     */
    internal fun getBitmapFromURL(strURL: String): Bitmap? {
        return try {
            val url = URL(strURL)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { input ->
                    BitmapFactory.decodeStream(input)
                }
            } finally {
                // Runs whether decoding succeeds or throws, so the connection is released before
                // any IOException reaches the outer catch.
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

}
