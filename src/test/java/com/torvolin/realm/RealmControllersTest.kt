/*
 * Checks the chat storage rules through the app's Realm controllers: contacts replaced by key,
 * rooms created after their contact, messages ordered and deleted, restores not duplicated, and
 * status, star and read info updated. All four controllers live for one test and are closed
 * afterwards. Rooms are created by a helper that stores the contact first, and restored messages
 * are built as server payloads whose text is BaseData JSON.
 */
package com.torvolin.realm

import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.model.chatModel.Data
import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import com.google.gson.Gson
import com.torvolin.AppTest
import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ChatMessageData
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.realm.realmController.RealmControllerUser
import com.torvolin.utilities.chatUtility.ChatHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The chat's storage rules, through the app's own Realm controllers on the Realm stand-in. */
class RealmControllersTest : AppTest() {
    /**
     * These controllers are shared by every step in a test, and each is closed in closeAll after
     * it.
     */
    private val users = RealmControllerUser()
    private val rooms = RealmControllerRoom()
    private val chats = RealmControllerChat()
    private val infos = RealmControllerInfo()

    @After
    fun closeAll() {
        users.close(); rooms.close(); chats.close(); infos.close()
    }

    /** As the app does (restore, push, room screen), the contact is stored before its room. */
    private fun newRoom(agentId: Int, idServer: String): Int {
        users.insertDataOrUpdate(listOf(AccountData().apply { agent_id = agentId; identity_name = "Agent $agentId" })) {}
        // getMaxIndex supplies the room's local id, which is also returned and used for inserting
        // chats.
        val roomId = rooms.getMaxIndex()
        rooms.insertRoom(agentId, roomId.toString(), idServer) {}
        // settle(50) runs queued work so the contact and room are in place before callers insert
        // chats.
        settle(50)
        return roomId
    }

    /**
     * The text field holds BaseData JSON of type 1 whose timespan is the given time, with empty
     * read and delivery lists.
     */
    private fun serverMessage(id: String, roomIdServer: String, agentId: Int, text: String, time: Long) = ChatMessageData().apply {
        this.id = id; roomId = roomIdServer; this.agentId = agentId.toString(); read = emptyList(); delivery = emptyList()
        this.text = Gson().toJson(BaseData().apply { type = 1; timespan = time.toString(); data = Data().apply { message = text } })
    }

    @Test
    fun contactIsReplacedByItsPrimaryKey() {
        users.insertDataOrUpdate(listOf(AccountData().apply { agent_id = 301; identity_name = "Budi" })) {}
        users.insertDataOrUpdate(listOf(AccountData().apply { agent_id = 301; identity_name = "Budi S" })) {}
        settle(50)
        // The second insert for agent 301 replaced the first, leaving one contact under the newer
        // name.
        assertEquals(1, users.allContact.count { it.agentId == 301 })
        assertEquals("Budi S", users.allContact.first { it.agentId == 301 }.nickname)
    }

    @Test
    fun messagesOfARoomComeBackNewestFirstAndDeleteRemovesThem() {
        val roomId = newRoom(302, "room-302")
        chats.insertChatToRoom(arrayListOf(ChatHelper.generateChatModel(chats.getMaxIndex(), "first", "1000", idServer = "a1")), roomId)
        chats.insertChatToRoom(arrayListOf(ChatHelper.generateChatModel(chats.getMaxIndex(), "second", "2000", idServer = "a2")), roomId)
        // The message inserted second comes back first.
        assertEquals(listOf("second", "first"), chats.getChat(roomId).map { it.message })
        // Deleting by server id a1 removes only that message from the room.
        chats.deleteChat("a1")
        assertNull(chats.getChatById("a1"))
        assertEquals(listOf("second"), chats.getChat(roomId).map { it.message })
        // Rooms are deleted by their server id.
        rooms.deleteRoom(listOf("room-302"))
        assertTrue(!rooms.checkRoomIsExist("room-302"))
    }

    @Test
    fun restoredMessagesAreUnreadUntilMarkedReadAndAreNotDuplicated() {
        newRoom(303, "room-303")
        val before = chats.getTotalUnreadChat()
        val messages = arrayListOf(serverMessage("r1", "room-303", 303, "hi", 5000), serverMessage("r2", "room-303", 303, "there", 6000))
        chats.restoreMessageChat(messages) { _, _ -> }
        // Restoring the same two messages twice adds only 2 to the unread total, so messages
        // already stored are not inserted again.
        chats.restoreMessageChat(messages) { _, _ -> }
        assertEquals(before + 2, chats.getTotalUnreadChat())
        // Unread ids come back newest first: r2 at 6000 before r1 at 5000.
        assertEquals(listOf("r2", "r1"), chats.getUnreadChat("room-303", 303))
        chats.markChatAsRead(arrayListOf("r1", "r2"))
        assertEquals(before, chats.getTotalUnreadChat())
    }

    @Test
    fun statusStarAndReadInfoUpdateAMessage() {
        val roomId = newRoom(304, "room-304")
        chats.insertChatToRoom(arrayListOf(ChatHelper.generateChatModel(chats.getMaxIndex(), "ping", "1000", idServer = "s1")), roomId)
        val id = chats.getChatById("s1")!!.id!!
        // changeStatusChat takes both the local id and the server id.
        chats.changeStatusChat(id, 2, "s1")
        assertEquals(2, chats.getChatById("s1")!!.status)
        chats.setAsStarOrUnStar(arrayListOf("s1"), true)
        assertTrue(chats.getChatById("s1")!!.isStar)
        // Read info for s1 from agent 304 sets the message status to 5 and adds an info entry
        // naming that agent.
        infos.insertDataOrUpdate(listOf("s1"), 304, 123L, true)
        settle(50)
        assertEquals(5, chats.getChatById("s1")!!.status)
        assertEquals(304, chats.getChatById("s1")!!.info[0].user!!.agentId)
    }
}
