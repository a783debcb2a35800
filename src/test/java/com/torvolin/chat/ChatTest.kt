/*
 * Drives the chat screens in Robolectric against the backend helpers. Each test seeds messages
 * with agentSends, calls restore so ChatService pulls the server's rooms into the Realm that chats
 * reads, then works the inbox, a room or a push. It checks both the server's message records and
 * the app's local copies. Every test calls restore before reading anything from the app, because
 * local lookups and inbox rows exist only once SessionManager reports the restore done.
 * lastOnServer relies on messagesIn listing a room newest first, as the first test confirms.
 */
package com.torvolin.chat

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.agentSends
import backend.arr
import backend.chatText
import backend.i
import backend.messagesIn
import backend.roomsOf
import backend.s
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.chat.listContact.ListContactActivity
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.main.Main
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.services.ChatService
import com.torvolin.services.FirebaseNotificationServices
import com.torvolin.utilities.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The chat (jobs 32, 33, 36, 37) against the backend stand-in; each test talks to its own agent. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ChatTest : AppTest() {
    /**
     * Reads the app's Realm store of chat messages; getChatById returns null for an id the app has
     * not stored, and several waits rely on that.
     */
    private val chats = RealmControllerChat()

    /**
     * Runs after each test so the Realm instance opened through chats is released.
     */
    @After
    fun closeRealm() = chats.close()

    /** The app's start for a signed-in user: ChatService restores what the server holds. */
    private fun restore(userId: Int) {
        // Signing in comes before the service starts, which restores for the user that is signed
        // in.
        signIn(userId)
        // Creates the service and delivers one start command with flags 0 and start id 1, as the
        // system would start it.
        Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        // The restore finishes asynchronously, so callers read the Realm only after this flag is
        // set.
        waitUntil { SessionManager.isRestoreDone() }
    }

    /**
     * Opens the main screen on its chat tab and lets the list lay out, so inbox rows can be read.
     */
    private fun inbox(): Main = Robolectric.buildActivity(Main::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = R.id.menuChat
        settle()
    }

    /**
     * Returns only the rows the RecyclerView has attached, so a room scrolled off the 640dp-high
     * screen is not found.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * Returns null when no attached row shows the name, which the search and delete checks assert.
     */
    private fun inboxRow(main: Main, name: String) = rows(main.findViewById(R.id.rvRoomChat)).firstOrNull { name in texts(it) }

    /**
     * Starts a room directly by the agent's id, without going through the contact list.
     */
    private fun openRoom(agentId: Int) = Robolectric.buildActivity(RoomChatActivity::class.java,
        Intent(app, RoomChatActivity::class.java).putExtra("agentId", agentId)).setup().get().also { settle() }

    /**
     * The send completes asynchronously, so callers then wait on the server or the Realm.
     */
    private fun send(room: RoomChatActivity, text: String) {
        room.findViewById<EditText>(R.id.etInput).setText(text)
        room.findViewById<View>(R.id.ivSendChat).performClick()
    }

    /**
     * Because messagesIn lists newest first, this is the room's latest message: after "Selamat
     * pagi" and then "Rumahnya masih tersedia", it is the second.
     */
    private fun lastOnServer(roomId: Int) = backend.messagesIn(roomId).first()
    /**
     * Finds a posted notification by its title; it stays null until the app posts one.
     */
    private fun notification(title: String): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE) == title }

    @Test
    fun freshInstallRestoresTheServersRoomsAndMessagesIntoTheInbox() {
        // Both messages are seeded before restoring, so the app can get them only from the server.
        val roomId = backend.agentSends(102, 2, chatText("Selamat pagi")).i("room_id")!!
        backend.agentSends(102, 2, chatText("Rumahnya masih tersedia"))
        restore(2)
        // The local copies must be found by their server ids, and they come out in the server's
        // newest-first order.
        assertEquals(listOf("Rumahnya masih tersedia", "Selamat pagi"), backend.messagesIn(roomId).map { chats.getChatById(it.s("id")!!)?.message })
        // Restoring must mark each message delivered on the server exactly once.
        assertTrue(backend.messagesIn(roomId).all { it.arr("delivery").size == 1 })
        val main = inbox()
        // The row previews the latest message together with the count 2, one for each restored
        // message.
        assertTrue(texts(inboxRow(main, "Siti")!!).containsAll(listOf("Rumahnya masih tersedia", "2")))
        screenshot(main, "chat-inbox")
        // A query matching no name hides the row. A lowercase fragment of the name brings it back,
        // so the filter matches parts of names regardless of case.
        main.findViewById<EditText>(R.id.etSearch).setText("xyz")
        settle(600)
        assertEquals(null, inboxRow(main, "Siti"))
        main.findViewById<EditText>(R.id.etSearch).setText("sit")
        settle(600)
        assertTrue(inboxRow(main, "Siti") != null)
    }

    @Test
    fun aMessageTypedInARoomIsSentStoredAndShownInTheRoomAndTheInbox() {
        val roomId = backend.agentSends(101, 1, chatText("Halo, ada yang bisa dibantu?")).i("room_id")!!
        restore(1)
        // Reaches the room through the contact list, the way a user does.
        val contacts = Robolectric.buildActivity(ListContactActivity::class.java).setup().get()
        settle()
        rows(contacts.findViewById(R.id.rvRoomChat)).first { "Budi" in texts(it) }.performClick()
        // The room is built from the intent that the contact tap started, so the extras the list
        // passes are the ones exercised.
        val room = Robolectric.buildActivity(RoomChatActivity::class.java, nextStarted(contacts)).setup().get()
        settle()
        send(room, "Apakah rumahnya masih ada?")
        // Waits until the server holds both messages and the local copy of the newest one has
        // status 2.
        waitUntil { backend.messagesIn(roomId).size == 2 && chats.getChatById(lastOnServer(roomId).s("id")!!)?.status == 2 }
        // The server attributes the message to m_1 for signed-in user 1.
        assertEquals("m_1", lastOnServer(roomId).s("agent_id"))
        // The check uses contains rather than equals, because the server text carries the typed
        // words inside the app's payload.
        assertTrue(lastOnServer(roomId).s("text")!!.contains("Apakah rumahnya masih ada?"))
        // Index 1 is the agent's older message; having the room open must have marked it read
        // once.
        assertEquals(1, backend.messagesIn(roomId)[1].arr("read").size)
        settle()
        assertTrue(texts(room.window.decorView).containsAll(listOf("Halo, ada yang bisa dibantu?", "Apakah rumahnya masih ada?")))
        screenshot(room, "chat-room")
        assertTrue("Apakah rumahnya masih ada?" in texts(inboxRow(inbox(), "Budi")!!))
    }

    @Test
    fun endingAChatRemovesItsRoomAndTheNextMessageCreatesTheRoomAgain() {
        val roomId = backend.agentSends(104, 1, chatText("Terima kasih")).i("room_id")!!
        restore(1)
        val main = inbox()
        // A long press selects the row, and the delete action then leaves the room on the server;
        // the wait needs both the server flag and the row's removal.
        inboxRow(main, "Dewi")!!.performLongClick()
        main.findViewById<View>(R.id.rlDelete).performClick()
        waitUntil { backend.roomsOf(1).first { it.id == roomId }.left && inboxRow(main, "Dewi") == null }
        // Sending to the same agent again must bring back the left room rather than make a new
        // one: the same roomId is no longer left and exists locally again.
        send(openRoom(104), "Saya mau tanya lagi")
        waitUntil { !backend.roomsOf(1).first { it.id == roomId }.left && chats.getChatById(lastOnServer(roomId).s("id")!!) != null }
        assertTrue(RealmControllerRoom().checkRoomIsExist(roomId.toString()))
        assertEquals("Saya mau tanya lagi", chats.getChatById(lastOnServer(roomId).s("id")!!)!!.message)
    }

    @Test
    fun aPushedMessageLandsInItsRoomWithAnUnreadCountAndANotification() {
        restore(1)
        // This message is sent after restore, so it reaches the app only through the push below.
        val m = backend.agentSends(103, 1, chatText("Ada listing baru untuk Anda"))
        val push = mapOf("code" to "9", "comment" to m.s("text"), "comment_id" to m.s("id"), "room_id" to m.s("room_id"), "user_comment_id" to "103")
        // Calls the messaging service directly, as Firebase would on delivery.
        Robolectric.buildService(FirebaseNotificationServices::class.java).create().get().onMessageReceived(RemoteMessage.Builder("app").setData(push).build())
        waitUntil { notification("Andi") != null }
        assertEquals("Ada listing baru untuk Anda", notification("Andi")!!.extras.getCharSequence(Notification.EXTRA_TEXT))
        // Handling the push must report delivery to the server exactly once.
        assertEquals(1, lastOnServer(m.i("room_id")!!).arr("delivery").size)
        // The row previews the pushed text with the count 1.
        assertTrue(texts(inboxRow(inbox(), "Andi")!!).containsAll(listOf("Ada listing baru untuk Anda", "1")))
    }

    @Test
    fun starringAndDeletingChangeTheMessageHereAndOnTheServer() {
        val roomId = backend.agentSends(105, 1, chatText("Silakan")).i("room_id")!!
        restore(1)
        val room = openRoom(105)
        send(room, "Pesan untuk dihapus")
        waitUntil { chats.getChatById(lastOnServer(roomId).s("id")!!)?.status == 2 }
        val id = lastOnServer(roomId).s("id")!!
        val list = room.findViewById<RecyclerView>(R.id.rvChat)
        val menu = room.findViewById<RecyclerView>(R.id.rvRoomChatMenu)
        // Long-presses the sent bubble to open the message menu, then taps the entry at
        // menuPosition.
        fun pick(menuPosition: Int) {
            rows(list).first { "Pesan untuk dihapus" in texts(it) }.findViewById<View>(R.id.clBubble).performLongClick()
            settle()
            menu.findViewHolderForAdapterPosition(menuPosition)!!.itemView.findViewById<View>(R.id.clParent).performClick()
        }
        // Entry 1 stars the message; both the server flag and the local isStar must follow.
        pick(1)
        waitUntil { lastOnServer(roomId).i("is_favorite") == 1 }
        assertTrue(chats.getChatById(id)!!.isStar)
        // Entry 2 asks for confirmation in a dialog, and its item 1 deletes; the local copy must
        // disappear as well.
        pick(2)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        waitUntil { lastOnServer(roomId).i("is_delete") == 1 && chats.getChatById(id) == null }
        settle()
        assertFalse("Pesan untuk dihapus" in texts(room.window.decorView))
    }

    @Test
    fun theSyncJobFetchesAMessageSentWhileTheAppWasAway() {
        backend.agentSends(106, 2, chatText("Halo"))
        restore(2)
        // This message is sent after restore and no push is sent for it, so only the app's own
        // sync can fetch it.
        val away = backend.agentSends(106, 2, chatText("Harga bisa nego"))
        // The wait allows up to 30 seconds, far longer than the others, to give the sync job time
        // to run.
        waitUntil(30_000) { notification("Maya") != null }
        assertEquals("Harga bisa nego", chats.getChatById(away.s("id")!!)!!.message)
        assertEquals("Harga bisa nego", notification("Maya")!!.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals(1, lastOnServer(away.i("room_id")!!).arr("delivery").size)
    }
}
