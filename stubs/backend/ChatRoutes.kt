// Stand-in for the app's REST server: chat rooms between a member ("m_<user_id>") and an agent, their messages,
// delivery/read/star/delete marks, uploads and contacts, kept per user in memory.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class Room(val id: Int, val userId: Int, val agentId: Int, val createdAt: String) {
    var left = false
    val participants get() = listOf(member(userId), "$agentId")
}

/** How the server names a member (not an agent) in messages and rooms. */
fun member(userId: Int) = "m_$userId"

private fun Backend.roomMessages(roomId: Int): List<JsonObject> = messages.filter { it.i("room_id") == roomId }.sortedByDescending { it.i("id") }

/** Messages of a room, newest first, as group_text lists them, links expanded (test accessor). */
fun Backend.messagesIn(roomId: Int): List<JsonObject> = locked { roomMessages(roomId).map { expand(it) as JsonObject } }
fun Backend.roomsOf(userId: Int): List<Room> = rooms.filter { it.userId == userId }

/** The text the app sends and reads for a plain chat message (its BaseData JSON, type 1 = text). */
fun chatText(message: String): String =
    JsonObject().apply { addProperty("type", 1); add("data", JsonObject().apply { addProperty("message", message) }); addProperty("timespan", System.currentTimeMillis().toString()) }.toString()

private fun Backend.hiddenFor(uid: Int) = hiddenMessages.getOrPut(uid) { mutableSetOf() }

private fun Backend.roomFor(userId: Int, agentId: Int): Room =
    rooms.firstOrNull { it.userId == userId && it.agentId == agentId } ?: Room((rooms.maxOfOrNull { it.id } ?: 0) + 1, userId, agentId, now()).also { rooms += it }

private fun Backend.storeMessage(room: Room, fromAgent: Boolean, text: String, parent: Int?): JsonObject {
    val sender = if (fromAgent) row("agents", "agent_id", room.agentId) else row("users", "user_id", room.userId)
    val type = try { JsonParser.parseString(text).asJsonObject.i("type") } catch (e: Exception) { null }
    val t = now()
    val m = obj("id" to ((messages.maxOfOrNull { it.i("id")!! } ?: 0) + 1).toString(), "room_id" to room.id.toString(),
        "agent_id" to (if (fromAgent) room.agentId.toString() else member(room.userId)), "to_agent_id" to (if (fromAgent) member(room.userId) else room.agentId.toString()),
        "text" to text, "created_at" to t, "updated_at" to t, "parent_text_id" to parent, "photo" to if (type == 2) 1 else 0,
        "is_delete" to 0, "is_favorite" to 0, "delivery" to JsonArray(), "read" to JsonArray(), "total_participant" to 2,
        "identity_name" to (sender?.s("identity_name") ?: sender?.s("fullname") ?: ""), "avatar" to (sender?.s("avatar") ?: ""))
    messages += m
    room.left = false
    return m
}

/** A message from the agent to the user, as the agent's own app would send it (creates the room on the first one). */
fun Backend.agentSends(agentId: Int, userId: Int, text: String): JsonObject = locked { storeMessage(roomFor(userId, agentId), true, text, null) }

private fun Backend.mark(m: JsonObject, key: String, u: JsonObject) {
    val uid = member(u.i("user_id")!!)
    if (m.arr(key).any { it.asJsonObject.s("agent_id") == uid }) return
    m.getAsJsonArray(key).add(obj("agent_id" to uid, "text_id" to m.i("id"), "fullname" to (u.s("fullname") ?: ""), "identity_name" to (u.s("fullname") ?: ""),
        "avatar" to (u.s("avatar") ?: ""), "created_at" to now()))
}

private fun Backend.roomView(room: Room): JsonObject {
    val a = row("agents", "agent_id", room.agentId); val u = row("users", "user_id", room.userId)
    val msgs = roomMessages(room.id).filter { it.i("id") !in hiddenFor(room.userId) }
    return obj("room_id" to room.id, "is_admin_group" to JsonArray(), "agent_created_id" to room.userId, "group_name" to a?.s("fullname"),
        "avatar" to a?.s("avatar"), "cover" to a?.s("avatar"), "is_group" to 0, "email" to a?.s("email"), "total_chat" to msgs.size,
        "member_name" to u?.s("fullname"), "participant" to room.participants, "is_leave" to if (room.left) 1 else 0, "message" to msgs.take(1))
}

internal fun Backend.chatRoutes() {
    route("POST", "forum", auth = true) { r ->
        val text = r.p("text")?.takeIf { it.isNotBlank() } ?: return@route fail("Pesan kosong")
        val roomId = r.p("room_id")?.trim().orEmpty()
        val room = if (roomId.isNotEmpty()) rooms.firstOrNull { it.id.toString() == roomId && it.userId == r.uid } ?: return@route fail("Room tidak ditemukan")
        else roomFor(r.uid, row("agents", "agent_id", r.p("to_agent_id")?.trim())?.i("agent_id") ?: return@route fail("Agen tidak ditemukan"))
        val m = storeMessage(room, false, text, r.int("parent_text_id")?.takeIf { it > 0 })
        ok(obj("insert_id" to m.i("id"), "room_id" to room.id, "text" to text, "agent_id" to m.s("agent_id"), "to_agent_id" to m.s("to_agent_id"),
            "created_at" to m.s("created_at"), "parent_text_id" to m.i("parent_text_id")), "success")
    }
    route("GET", "forum/action/group_text", auth = true) { r ->
        val room = rooms.firstOrNull { it.id.toString() == r.p("room_id") && it.userId == r.uid } ?: return@route envelope(emptyList<Any>(), false, "Room tidak ditemukan", extra = mapOf("total" to 0))
        val all = roomMessages(room.id).filter { it.i("id") !in hiddenFor(r.uid) }
        ok(page(r, all).map { it.deepCopy() }, "success", "total" to all.size)
    }
    val chatAction: (Req) -> Any? = action@{ r ->
        val cat = r.p("category") ?: return@action fail("category wajib diisi")
        val mine = roomsOf(r.uid)
        val ids = r.all("text_id").flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }
        val msgs = messages.filter { it.s("id") in ids && mine.any { room -> room.id == it.i("room_id") } }
        when (cat) {
            "delivery", "read" -> msgs.filter { it.s("agent_id") != member(r.uid) }.forEach { mark(it, "delivery", r.user!!); if (cat == "read") mark(it, "read", r.user) }
            "favorite", "un_favorite" -> msgs.forEach { it.put("is_favorite", if (cat == "favorite") 1 else 0) }
            "delete" -> msgs.forEach { if (it.s("agent_id") == member(r.uid)) it.put("is_delete", 1).put("updated_at", now()) else hiddenFor(r.uid).add(it.i("id")!!) }
            "end_chat" -> r.all("room_id").flatMap { it.split(',') }.forEach { id -> mine.firstOrNull { it.id.toString() == id.trim() }?.left = true }
            else -> return@action fail("category tidak dikenal: $cat")
        }
        if (cat != "end_chat" && ids.isNotEmpty() && msgs.isEmpty()) return@action fail("Pesan tidak ditemukan")
        ok(obj("category" to cat, "text_id" to msgs.map { it.s("id") }), cat)
    }
    route("GET", "forum/action/chat_action", auth = true, h = chatAction)
    route("POST", "forum/action/chat_action", auth = true, h = chatAction)
    route("POST", "forum/action/upload_file/photo/{room_id}", auth = true) { r ->
        val id = r.v("room_id")
        if (id.toIntOrNull() != null && rooms.none { it.id.toString() == id && it.userId == r.uid }) return@route fail("Room tidak ditemukan")
        val f = r.files.firstOrNull() ?: return@route fail("File wajib diunggah")
        ok(obj("media" to saveUpload(f, "chat_${id.ifEmpty { "new" }}"), "room_id" to id), "success")
    }
    route("GET", "forum/action/get_all_contact", auth = true) { r ->
        ok(roomsOf(r.uid).filter { !it.left }.mapNotNull { room ->
            row("agents", "agent_id", room.agentId)?.let { agentView(it).put("room_id", room.id).put("total_chat", roomMessages(room.id).size) }
        })
    }
    route("GET", "forum/action/get_contact/{agent_id}") { r ->
        val a = row("agents", "agent_id", r.v("agent_id")) ?: return@route notFound("Agen tidak ditemukan")
        val room = r.uidOrNull()?.let { uid -> rooms.firstOrNull { it.userId == uid && it.agentId == a.i("agent_id") } }
        ok(agentView(a).put("room_id", room?.id).put("total_chat", room?.let { roomMessages(it.id).size } ?: 0))
    }
    route("GET", "forum/action/get_total_chat", auth = true) { r -> ok(roomsOf(r.uid).filter { !it.left }.map { roomView(it) }) }
}
