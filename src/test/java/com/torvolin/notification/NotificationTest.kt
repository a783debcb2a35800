/*
 * Checks the notification inbox and the push handling against the backend. The inbox tabs must
 * list the server's items newest first and keep paging, and leaving while a page loads must throw
 * nothing. A push of code 10 must post a notification that opens the inbox. A push of code 12 must
 * update the local chat database for a message the user sent. Pushes reach
 * FirebaseNotificationServices.onMessageReceived directly, with only a data map, and inbox tabs
 * are read through the fragments NotificationMain holds.
 */
package com.torvolin.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.agentSends
import backend.chatText
import backend.i
import backend.messagesIn
import backend.s
import com.google.gson.JsonObject
import com.google.firebase.messaging.RemoteMessage
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.notificationMain.NotificationMain
import com.torvolin.app.notificationMain.fragment.messageNotification.MessageNotification
import com.torvolin.app.notificationMain.fragment.notificationFragment.NotificationFragment
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmObject.InfoModelRealm
import com.torvolin.services.ChatService
import com.torvolin.services.FirebaseNotificationServices
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The notification inbox (job 25) and push messages (job 26) against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class NotificationTest : AppTest() {

    /**
     * Creates the messaging service and hands it a RemoteMessage that carries only the given data
     * pairs.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.buildService(FirebaseNotificationServices::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("app").setData(data.toMap()).build())

    private fun inbox(intent: Intent = Intent(app, NotificationMain::class.java)): NotificationMain =
        Robolectric.buildActivity(NotificationMain::class.java, intent).setup().get()

    /**
     * Page 0 reads the NotificationFragment and page 1 the MessageNotification, matched by exact
     * class; requireView throws if that fragment has no view yet.
     */
    private fun tab(main: NotificationMain, page: Int): List<String> = texts(main.supportFragmentManager.fragments
        .first { it.javaClass == listOf(NotificationFragment::class.java, MessageNotification::class.java)[page] }.requireView().findViewById<RecyclerView>(R.id.recyclerView))

    @Test
    fun bothInboxTabsListTheServersItems() {
        val main = inbox()
        // Expected titles come from the backend table sorted by date, newest first.
        val info = backend.table("notifications").sortedByDescending { it.s("date") }.map { it.s("title")!! }
        val messages = backend.table("messages").sortedByDescending { it.s("date") }.map { it.s("title")!! }
        waitUntil { tab(main, 0).containsAll(info) && tab(main, 1).containsAll(messages) }
        // Other texts on the rows are dropped, so this pins the information titles to newest-first
        // order.
        assertEquals(info, tab(main, 0).filter { it in info })
        screenshot(main, "notification-inbox")
        // The pager is moved to the messages page so the second screenshot shows it.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
        screenshot(main, "notification-messages")
    }

    @Test
    fun theInformationTabPagesOnToTheServersTotal() {
        // Twenty-one copies with ids 101 to 121 and dates on days 1 to 21 of one month, so "Info
        // 1" is the oldest and is reached last.
        val added = (1..21).map { n -> backend.table("notifications")[0].deepCopy().apply { addProperty("id", 100 + n); addProperty("title", "Info $n"); addProperty("date", "2023-01-%02d 08:00:00".format(n)) } }
        backend.locked { backend.table("notifications").addAll(added) }
        try {
            val list = inbox().supportFragmentManager.fragments.first { it is NotificationFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // Each poll scrolls far down to ask for the next page, until the oldest added item
            // appears or 20 s pass.
            waitUntil(20_000) { list.scrollBy(0, 100_000); "Info 1" in texts(list) }
        } finally {
            // Runs even when the wait fails, so later tests see the original table.
            backend.locked { backend.table("notifications").removeAll(added) }
        }
    }

    @Test
    fun leavingTheInboxWhileAPageLoadsIsQuiet() {
        val crashes = mutableListOf<Throwable>()
        // Anything thrown unhandled on this thread during the test is collected instead, so the
        // final assertion can see it.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val screen = Robolectric.buildActivity(NotificationMain::class.java).setup()
        waitUntil { tab(screen.get(), 1).isNotEmpty() }
        (screen.get().supportFragmentManager.fragments.first { it is MessageNotification } as MessageNotification).onLoadMore()
        screen.pause().stop().destroy()
        // Leaves a second for the pending load to finish after the activity is destroyed.
        settle(1000)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun anInformationPushPostsANotificationThatOpensTheInbox() {
        signIn(1)
        push("code" to "10", "id" to "7", "title" to "Promo April", "content" to "Diskon biaya notaris", "use_name" to "1", "image" to backend.baseUrl + "media/notif1.png")
        val nm = app.getSystemService(NotificationManager::class.java)
        // The notification is posted with the id given in the push's "id" field.
        val n = shadowOf(nm).getNotification(7)!!
        // With use_name set, the text is the signed-in user's name, a comma, a space and the
        // content.
        assertEquals("Rina Kusuma, Diskon biaya notaris", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification's channel must have been created.
        assertTrue(nm.getNotificationChannel(n.channelId) != null)
        val open = shadowOf(n.contentIntent).savedIntent
        // The notification opens NotificationMain with the pushed id as the string extra
        // "informationId".
        assertEquals(NotificationMain::class.java.name to "7", open.component!!.className to open.getStringExtra("informationId"))
        val main = inbox(open)
        // The inbox opened from that intent must show the server's information items.
        waitUntil { "Promo KPR Maret" in tab(main, 0) }
    }

    @Test
    fun aReadPushMarksTheSentMessageRead() {
        // The agent sends a message before the user signs in; the room id is kept to read the
        // room's messages later.
        val roomId = backend.agentSends(101, 1, chatText("Halo")).i("room_id")!!
        signIn(1)
        // Starting ChatService and waiting for isRestoreDone lets the chat service finish
        // restoring before the room opens.
        Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        waitUntil { SessionManager.isRestoreDone() }
        val room = Robolectric.buildActivity(RoomChatActivity::class.java, Intent(app, RoomChatActivity::class.java).putExtra("agentId", 101)).setup().get()
        settle()
        room.findViewById<EditText>(R.id.etInput).setText("Masih tersedia?")
        room.findViewById<View>(R.id.ivSendChat).performClick()
        val chats = RealmControllerChat()
        // Waits until the room holds two messages and the local copy of the first has status 2.
        waitUntil { backend.messagesIn(roomId).size == 2 && chats.getChatById(backend.messagesIn(roomId).first().s("id")!!)?.status == 2 }
        val id = backend.messagesIn(roomId).first().s("id")!!
        // The agent's app reads it: the server records the read and pushes code 12.
        backend.locked { backend.messages.first { it.s("id") == id }.getAsJsonArray("read").add(JsonObject().apply { addProperty("agent_id", "101"); addProperty("created_at", backend.now()) }) }
        // text_id holds a JSON array of message ids; date is in milliseconds and is expected back
        // as readTime.
        push("code" to "12", "text_id" to "[\"$id\"]", "date" to "1700000000000", "agent_id" to "101")
        // The local message must reach status 5, with a read record for agent 101 whose readTime
        // is the pushed date.
        waitUntil { chats.getChatById(id)?.status == 5 && chats.realm.where(InfoModelRealm::class.java).equalTo("chatId", id).equalTo("user.agentId", 101).findFirst()?.readTime == 1700000000000 }
        // The Realm controller is closed once the checks are done.
        chats.close()
    }
}
