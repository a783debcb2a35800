/*
 * Exercises forwarding a message to several contacts, sharing a gallery image from another app
 * into a chat, and the message info screen, all through the RoomScreens helpers. restore fills the
 * Realm, and messageMenu and started walk from a room to the screen it opens. lastOnServer and
 * stored then compare the server's newest message with the app's copy.
 */
package com.torvolin.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.agentSends
import backend.chatText
import backend.i
import backend.s
import com.google.firebase.messaging.RemoteMessage
import com.torvolin.R
import com.torvolin.app.chat.infoChat.InfoChatActivity
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.chat.selectContact.SelectContactActivity
import com.torvolin.services.FirebaseNotificationServices
import com.torvolin.utilities.TimeConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Job 35 (forwarding, images shared from other apps into a chat) and the message info of job 36. */
class ForwardShareTest : RoomScreens() {

    @Test
    fun forwardingAMessageToTwoContactsStoresItInBothRooms() {
        // Gives user 2 the message to forward, in a room with agent 101.
        backend.agentSends(101, 2, chatText("Brosur: cicilan mulai 5 juta"))
        // another user's room comes in between, so the server's room ids differ from the app's own
        val rooms = listOf(102, 103).map { backend.agentSends(105, 1, chatText("Halo")); backend.agentSends(it, 2, chatText("Halo")).i("room_id")!! }
        restore(2)
        val room = openRoom(101)
        // -1 picks the menu's last entry, which here opens the contact picker.
        messageMenu(room, "Brosur: cicilan mulai 5 juta", -1)
        val select = started<SelectContactActivity>(room)
        val contacts = select.findViewById<RecyclerView>(R.id.rvContact)
        row(contacts, "Siti").performClick()
        // Both contacts stay selected together.
        row(contacts, "Andi").performClick()
        settle()
        screenshot(select, "forward-to")
        select.findViewById<View>(R.id.ivSend).performClick()
        // Waits for both rooms: the server's latest text must carry the forwarded words, and the
        // local copy must reach status 2.
        waitUntil { rooms.all { lastOnServer(it).s("text")!!.contains("Brosur: cicilan mulai 5 juta") && stored(it)?.status == 2 } }
        // single() also fails if a local copy is linked to more than one room.
        assertEquals(rooms.map { "$it" }, rooms.map { stored(it)!!.room!!.single().idServer })
        // The toast appears only once the picker's result is handed back to the room.
        handBack(select, room)
        assertEquals("Pesan berhasil diteruskan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anImageSharedFromAnotherAppOpensTheChosenRoomWithIt() {
        val roomId = backend.agentSends(104, 1, chatText("Kirim denahnya ya")).i("room_id")!!
        restore(1)
        // Saves the image under Pictures/Download and registers it with the MediaStore provider,
        // giving the uri that another app would share.
        val (file, uri) = photo("Download", "denah.jpg")
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
        // The share intent must resolve to exactly one activity, the contact picker.
        assertEquals(SelectContactActivity::class.java.name, app.packageManager.queryIntentActivities(share, 0).single().activityInfo.name)
        val select = Robolectric.buildActivity(SelectContactActivity::class.java, share).setup().get()
        settle()
        row(select.findViewById(R.id.rvContact), "Dewi").performClick()
        settle()
        screenshot(select, "share-into-chat")
        select.findViewById<View>(R.id.ivSendImageActionSend).performClick()
        val room = started<RoomChatActivity>(select)
        waitUntil { lastOnServer(roomId).i("photo") == 1 && stored(roomId)?.status == 2 }
        // Checks that the uploaded attachment link serves the same bytes as the saved file.
        imageSent(roomId, file)
        settle()
        screenshot(room, "shared-image-room")
    }

    @Test
    fun messageInfoShowsWhenTheAgentGotAndReadTheMessage() {
        val roomId = backend.agentSends(106, 1, chatText("Silakan ditanyakan")).i("room_id")!!
        restore(1)
        val room = openRoom(106)
        room.findViewById<EditText>(R.id.etInput).setText("Kapan bisa survei?")
        room.findViewById<View>(R.id.ivSendChat).performClick()
        waitUntil { stored(roomId)?.status == 2 }
        val id = lastOnServer(roomId).s("id")!!
        // The second push is dated 600,000 later; the info screen must show the first date as the
        // delivery time and the second as the read time.
        val got = 1_710_000_000_000L
        val push = Robolectric.buildService(FirebaseNotificationServices::class.java).create().get()
        push.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("code" to "11", "text_id" to id, "date" to "$got", "agent_id" to "106")).build())
        // This push names the message inside a JSON array of ids rather than as a bare id.
        push.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("code" to "12", "text_id" to "[\"$id\"]", "date" to "${got + 600_000}", "agent_id" to "106")).build())
        waitUntil { stored(roomId)?.status == 5 }
        settle()
        // Entry 3 of the message menu opens the info screen.
        messageMenu(room, "Kapan bisa survei?", 3)
        val info = started<InfoChatActivity>(room)
        assertEquals(listOf(got, got + 600_000).map { TimeConverter.getDate(it, TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM) },
            listOf(R.id.tvTimeChatDelivery, R.id.tvTimeChatRead).map { info.findViewById<TextView>(it).text.toString() })
        screenshot(info, "message-info")
    }
}
