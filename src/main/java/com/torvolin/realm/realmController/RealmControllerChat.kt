/*
 * Keeps chat messages in a local Realm database, attached to rooms through each room's
 * conversation list. Write methods hand their work to executeDataAsync as an InterfaceTransaction,
 * and the insert paths then compact the default Realm in their success callback. Server message
 * lists go through restoreMessageChat or updateMessageChat. Those parse each message's JSON text
 * into BaseData, build a ChatModelRealm via generateChatModelForSave, derive a status from read
 * and delivery times, and append the chat to its room. Local ids are taken as the current max id
 * plus one, so each insert sees the ones made before it in the same transaction.
 */
package com.torvolin.realm.realmController

import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.realm.realmController.InterfaceTransaction

import android.util.Log

import com.google.gson.Gson
import com.torvolin.model.api.ChatMessageData
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.realm.realmObject.InfoModelRealm
import com.torvolin.realm.realmObject.ListingModelRealm
import com.torvolin.realm.realmObject.LocationModelRealm
import com.torvolin.realm.realmObject.RoomModelRealm
import com.torvolin.realm.realmObject.ShareContactModelRealm
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.TimeConverter
import com.torvolin.utilities.chatUtility.ChatHelper

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.createObject
import io.realm.kotlin.where

/**
 * Chat-specific controller on top of RealmController; reads go through getDataQuery and getRealm,
 * while writes are mostly async transactions.
 */
class RealmControllerChat : RealmController<ChatModelRealm>(ChatModelRealm::class.java) {

    /**
     * Appends already built chats to one room and moves the room's incomingChatTime to the
     * timestamp of the last chat in dataChat. When replyChatIdServer is given, every chat in the
     * list gets that same reply target, or null if no stored chat has that server id.
     */
    fun insertChatToRoom(dataChat: ArrayList<ChatModelRealm>, roomId : Int, roomIdServer : String? = null, replyChatIdServer : String? = null) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                var totalProcessTime : Long = 0
                totalProcessTime = System.currentTimeMillis()

                // A server room id takes precedence over the local roomId. The !! throws when no
                // room matches, so nothing from this call is written.
                val roomModelRealm: RoomModelRealm =
                    when {
                        roomIdServer != null -> {
                            realm.where<RoomModelRealm>().equalTo("idServer", roomIdServer).findFirst()!!
                        }
                        else -> {
                            realm.where<RoomModelRealm>().equalTo("id", roomId).findFirst()!!
                        }
                 }

                for (chat in dataChat) {
                    if (replyChatIdServer != null){
                        val getFirstChat = realm.where<ChatModelRealm>().equalTo("idServer",replyChatIdServer)
                            .findFirst()
                        chat.reply = getFirstChat
                    }
                    roomModelRealm.conversation.add(chat)
                    // This is overwritten on every pass, so only the final element's timestamp
                    // remains.
                    roomModelRealm.incomingChatTime = chat.timeStamp
                }

                // Upserts the room together with the chats just added to its conversation list.
                realm.insertOrUpdate(roomModelRealm)

                totalProcessTime = System.currentTimeMillis()-totalProcessTime
                Log.d("total  transaction chat", totalProcessTime.toString())
            }

            override fun successTransaction() {
                // The result is only logged, so a failed compaction is silently ignored.
                val realmConfiguration = Realm.getDefaultConfiguration()!!
                if (Realm.compactRealm(realmConfiguration)) {
                    Log.d("REALM COMPACT","SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }

    /**
     * Builds one new chat per server id in dataChat by copying the type, location, contact,
     * listing, media and message of the stored original. Each copy gets status 1 and the given
     * time, and is appended to the room found by local id. A source id that is not stored throws
     * through !!.
     */
    fun insertChatForward(dataChat: ArrayList<String>, roomId : Int, chatId : Int,time : String) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                var totalProcessTime : Long = 0
                totalProcessTime = System.currentTimeMillis()

                val roomModelRealm = realm.where<RoomModelRealm>().equalTo("id", roomId).findFirst()!!

                for ((index, chatIdServer)  in dataChat.withIndex()) {
                    val chatModel = realm.where<ChatModelRealm>().equalTo("idServer",chatIdServer).findFirst()!!
                    // The first copy uses the caller's chatId, and later copies use max id plus
                    // one. For example, with chatId 40 and an existing max of 55, the ids become
                    // 40, 56 and 57; with no other chats, they become 40, 41 and 42.
                    val forwardingChat = realm.createObject<ChatModelRealm>(if (index == 0) chatId else (realm.where<ChatModelRealm>().max("id")?.toInt() ?: 0) + 1)
                    forwardingChat.type = chatModel.type
                    forwardingChat.status = 1
                    forwardingChat.timeStamp = time
                    forwardingChat.listing = chatModel.listing
                    forwardingChat.location = chatModel.location
                    forwardingChat.contact = chatModel.contact
                    forwardingChat.listing = chatModel.listing
                    forwardingChat.media = chatModel.media
                    forwardingChat.message = chatModel.message

                    roomModelRealm.conversation.add(forwardingChat)
                    roomModelRealm.incomingChatTime = forwardingChat.timeStamp
                }

                realm.insertOrUpdate(roomModelRealm)

                totalProcessTime = System.currentTimeMillis()-totalProcessTime
                Log.d("total  transaction chat", totalProcessTime.toString())
            }

            override fun successTransaction() {
                val realmConfiguration = Realm.getDefaultConfiguration()!!
                if (Realm.compactRealm(realmConfiguration)) {
                    Log.d("REALM COMPACT","SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }


    /**
     * Inserts one message from a parsed BaseData payload. It does nothing when a chat with
     * idServer is already stored, so repeated delivery of the same message adds no duplicate.
     */
    fun insertChatBaseDataToRoom(base: BaseData, roomIdServer: String, agentId: Int, idServer: String) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                var totalProcessTime: Long = 0
                totalProcessTime = System.currentTimeMillis()

                val realmChat = realm.where<ChatModelRealm>().equalTo("idServer", idServer).findFirst()
                // chat not exist
                if (realmChat == null) {

                    val roomModelRealm: RoomModelRealm =
                            realm.where<RoomModelRealm>().equalTo("idServer", roomIdServer).findFirst()!!
                    val chatId = (realm.where<ChatModelRealm>().max("id")?.toInt() ?: 0) + 1
                    // The sender lookup uses the numeric agentId and may be null;
                    // generateChatModelForSave accepts a null sender.
                    val sender: UserModelRealm? = realm.where<UserModelRealm>().equalTo("agentId", agentId).findFirst()
                    val chat = generateChatModelForSave(chatId, base, sender, idServer, realm)

                    roomModelRealm.conversation.add(chat)

                    roomModelRealm.incomingChatTime = chat.timeStamp

                    realm.insertOrUpdate(roomModelRealm)

                    totalProcessTime = System.currentTimeMillis()-totalProcessTime
                    Log.d("total  transaction chat", totalProcessTime.toString())
                }
            }

            override fun successTransaction() {
                val realmConfiguration = Realm.getDefaultConfiguration()!!
                if (Realm.compactRealm(realmConfiguration)) {
                    Log.d("REALM COMPACT","SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })
    }

    /**
     * Inserts server messages that are not stored yet and leaves existing ones untouched. The
     * callback fires for a new message only when it comes from another agent and has no delivery
     * record.
     */
    fun restoreMessageChat(chatData: ArrayList<ChatMessageData>, sendNotificationMessageReceived: (roomId: String,chatId : String) -> Unit) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {


                // The list is walked from its last element to its first, so local ids ascend in
                // that order. For [c3, c2, c1] with max id 10, c1 gets 11, c2 gets 12 and c3 gets
                // 13.
                for (chat in chatData.reversed()) {
                    val realmChat = realm.where<ChatModelRealm>().equalTo("idServer", chat.id).findFirst()
                    // chat not exist
                    if (realmChat == null) {
                        // The message body travels as a JSON string and is mapped to BaseData
                        // here, before the type switch in generateChatModelForSave reads it.
                        val baseData = Gson().fromJson(chat.text,BaseData::class.java)
                        // read time
                        val readTime : Long = if (chat.read!!.isNotEmpty())  TimeConverter.getTime(chat.read!![chat.read!!.size - 1].createdAt!!) else 0
                        //  receive time
                        val receiveTime : Long = if (chat.delivery!!.isNotEmpty())  TimeConverter.getTime(chat.delivery!![chat.delivery!!.size - 1].createdAt!!) else 0
                        // is_favorite becomes the star flag only when it equals 1; null or any
                        // other value stores false. A null read or delivery list throws through !!
                        // before this point.
                        insertChat(realm,baseData,chat.roomId!!,chat.agentId!!,chat.id!!,readTime,receiveTime, (chat.`is_favorite`  != null && chat.`is_favorite` == 1 ))
                        // Messages whose agentId equals "m_" plus the session user id are treated
                        // as the user's own, so no received notice is sent for them.
                        if (chat.agentId != "m_"+SessionManager.userId)
                        {
                            if (receiveTime == 0.toLong())
                            {
                                sendNotificationMessageReceived(chat.roomId.toString(),chat.id.toString())
                            }
                        }
                    }
                }



            }

            override fun successTransaction() {
                val realmConfiguration = Realm.getDefaultConfiguration()!!
                if (Realm.compactRealm(realmConfiguration)) {
                    Log.d("REALM COMPACT","SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })
    }

    /**
     * Works like restoreMessageChat, except that stored messages are refreshed through
     * updateDataChat instead of skipped. The callback also receives the agentId and the parsed
     * payload of each newly inserted message.
     */
    fun updateMessageChat(chatData: ArrayList<ChatMessageData>, sendNotificationMessageReceived: (roomId: String,chatId : String,agentId : String,baseData : BaseData) -> Unit) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {

                for (chat in chatData.reversed()) {
                    // This parse and the two times below are computed for every message, whether
                    // it ends up inserted or updated.
                    val baseData = Gson().fromJson(chat.text,BaseData::class.java)
                    // read time
                    val readTime : Long = if (chat.read!!.isNotEmpty())  TimeConverter.getTime(chat.read!![chat.read!!.size - 1].createdAt!!) else 0
                    //  receive time
                    val receiveTime : Long = if (chat.delivery!!.isNotEmpty())  TimeConverter.getTime(chat.delivery!![chat.delivery!!.size - 1].createdAt!!) else 0
                    val realmChat = realm.where<ChatModelRealm>().equalTo("idServer", chat.id.toString()).findFirst()
                    // chat not exist
                    if (realmChat == null) {
                        insertChat(realm,baseData,chat.roomId!!,chat.agentId!!,chat.id!!,readTime,receiveTime, (chat.`is_favorite`  != null && chat.`is_favorite` == 1))
                        if (chat.agentId  != "m_"+SessionManager.userId) {
                            if (receiveTime == 0.toLong())
                            {
                                sendNotificationMessageReceived(chat.roomId.toString(),chat.id.toString(),chat.agentId!!,baseData)
                            }
                        }
                    } else {
                        updateDataChat(realm,chat.agentId!!,chat.id!!,readTime,receiveTime)
                    }
                }
            }

            override fun successTransaction() {
                val realmConfiguration = Realm.getDefaultConfiguration()!!
                if (Realm.compactRealm(realmConfiguration)) {
                    Log.d("REALM COMPACT","SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })
    }

    /**
     * Refreshes the read and receive state of a stored chat. For the user's own messages it reuses
     * the InfoModelRealm whose chatId matches, or creates one, and writes both times into it. The
     * chat itself must exist, or !! throws.
     */
    private fun updateDataChat(realm: Realm,agentId : String,chatIdServer : String,dateRead : Long,dateReceived : Long)  {
        val chat = realm.where<ChatModelRealm>().equalTo("idServer", chatIdServer).findFirst()!!
        if (agentId ==  "m_"+SessionManager.userId)
        {
            // Drops the "m_" prefix and parses the rest as an Int; a non-numeric remainder throws
            // NumberFormatException.
            val sender: UserModelRealm? = realm.where<UserModelRealm>().equalTo("agentId", agentId.removePrefix("m_").toInt()).findFirst()
            var infoModelRealm = realm.where<InfoModelRealm>().equalTo("chatId",chatIdServer).findFirst()
            if (infoModelRealm == null)  infoModelRealm = realm.createObject(InfoModelRealm::class.java)
            infoModelRealm.chatId = chatIdServer
            infoModelRealm.user = sender
            infoModelRealm.readTime = dateRead
            infoModelRealm.receivedTime = dateReceived

            // Info is attached only when the chat has none yet. Later calls change the reused
            // object in place rather than adding another.
            if (chat.info.size == 0 ) {
                chat.info.add(infoModelRealm)
            }
        }
        // chat status from read / received time
          when {
            dateRead == 0.toLong() && dateReceived == 0.toLong() -> {
                chat.status = 2
            }
            dateRead != 0.toLong() -> {
                chat.status = 5
            }
            dateReceived != 0.toLong() -> {
                chat.status = 3
            }
        }

        realm.insertOrUpdate(chat)
    }

    /**
     * Creates a new chat from a server message in the room with server id roomIdServer, which must
     * exist or !! throws. It sets the star flag, optional read info and status the same way
     * updateDataChat does, then appends the chat and moves incomingChatTime to it.
     */
    private fun insertChat(realm: Realm,
                                    base: BaseData,
                                    roomIdServer: String,
                                    agentId: String,
                                    idServer: String,
                                    dateRead : Long,
                                    dateReceived : Long,
                                    isStar : Boolean
    ) {

        val roomModelRealm: RoomModelRealm =
                realm.where<RoomModelRealm>().equalTo("idServer", roomIdServer).findFirst()!!
        val chatId = (realm.where<ChatModelRealm>().max("id")?.toInt() ?: 0) + 1
        // Only agent ids without "m_" are looked up as senders. The user's own messages therefore
        // have a null sender, which is also why getTotalUnreadChat leaves them out.
        val sender: UserModelRealm? = if (!agentId.contains("m_"))  realm.where<UserModelRealm>().equalTo("agentId", agentId.toInt()).findFirst() else null
        val chat = generateChatModelForSave(chatId, base, sender, idServer, realm)
        chat.isStar = isStar


        if (agentId ==  "m_"+SessionManager.userId)
        {
            // A fresh chat has no info yet, so a new InfoModelRealm is always created here instead
            // of being looked up.
            var infoModelRealm = realm.createObject(InfoModelRealm::class.java)
            infoModelRealm.chatId = idServer
            infoModelRealm.user = sender
            infoModelRealm.readTime = dateRead
            infoModelRealm.receivedTime = dateReceived

            if (chat.info.size == 0 ) {
                chat.info.add(infoModelRealm)
            }
        }

        // chat status from read / received time
        when {
            dateRead == 0.toLong() && dateReceived == 0.toLong() -> {
                chat.status = 2
            }
            dateRead != 0.toLong() -> {
                chat.status = 5
            }
            dateReceived != 0.toLong() -> {
                chat.status = 3
            }
        }


        roomModelRealm.conversation.add(chat)

        roomModelRealm.incomingChatTime = chat.timeStamp

        // Upserting the room also persists the new chat through the room's conversation list.
        realm.insertOrUpdate(roomModelRealm)
    }

    /**
     * Returns the server id of the room's read chat (status 5) that sorts last by timeStamp, or an
     * empty string when there is none. timeStamp holds strings elsewhere in this class, so the
     * ordering is lexical.
     */
    fun getLastChatRead(roomIdServer : String) : String {
        val chat = getDataQuery().equalTo("room.idServer", roomIdServer)
                .equalTo("status", 5)
                .sort("timeStamp", Sort.ASCENDING)
                .findAll()
                .last(null) as ChatModelRealm?

        return chat?.idServer ?: ""
    }

    /**
     * Returns all chats of a room by local room id, newest timeStamp first, as live Realm results.
     */
    fun getChat(roomId: Int): RealmResults<ChatModelRealm> {
        return getDataQuery().equalTo("room.id", roomId).sort("timeStamp", Sort.DESCENDING).findAll()
    }

    /**
     * Collects server ids of the room's chats sent by receiverId whose status is 1, 2 or 3,
     * keeping the descending timeStamp order of the first query. A chat with no server id appears
     * as "null" because of toString.
     */
    fun getUnreadChat(roomId: String, receiverId: Int): ArrayList<String> {
        return getDataQuery().equalTo("room.idServer", roomId).equalTo("sender.agentId", receiverId).sort("timeStamp", Sort.DESCENDING).findAll()
                .where().equalTo("status", 1).or().equalTo("status", 3).or().equalTo("status", 2).findAll().map { it.idServer.toString() } as ArrayList<String>
    }


    /**
     * Counts chats in every room that have a sender and any status other than 5.
     */
    fun getTotalUnreadChat() : Int {
        return getDataQuery().isNotNull("sender").notEqualTo("status", 5).findAll().size
    }

    /**
     * Matches chats by server id; the result is empty when none is stored.
     */
    fun getChat(chatIdServer: String): RealmResults<ChatModelRealm> {
        return getDataQuery().equalTo("idServer", chatIdServer).findAll()
    }

    /**
     * Same match as getChat(String), but returns the first hit or null.
     */
    fun getChatById(chatIdServer: String): ChatModelRealm? {
        return getDataQuery().equalTo("idServer", chatIdServer).findFirst()
    }


    /**
     * Sets status 5 on each listed chat, skipping ids that are not stored. Unlike the insert
     * methods, this does not compact the Realm afterward.
     */
    fun markChatAsRead(chatId: ArrayList<String>) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                chatId.forEach {
                    val chat = realm.where<ChatModelRealm>().equalTo("idServer", it).findFirst() as ChatModelRealm?
                    chat?.apply {
                        status = 5
                    }
                }
            }

            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })
    }

    /**
     * Returns an empty string both when the chat is missing and when its message is null.
     */
    fun getMessage(chatIdServer: String): String {
        val chat = getDataQuery().equalTo("idServer", chatIdServer)
                .findFirst() as ChatModelRealm?
        return chat?.message ?: ""
    }


    /**
     * Finds the chat by local id, sets the status, and also stores the server id when one is
     * given. If no chat matches, both steps do nothing.
     */
    fun changeStatusChat(chatId: Int, status: Int, idServer: String?) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val chat = realm.where<ChatModelRealm>().equalTo("id", chatId).findFirst() as ChatModelRealm?
                chat?.apply {
                    this.status = status
                }

                idServer?.apply {
                    chat?.idServer = this
                }

            }

            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }

    /**
     * Replaces the media field of a chat found by local id; a missing chat is ignored.
     */
    fun setChatImageLink(chatId: Int,image : String) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val chat = realm.where<ChatModelRealm>().equalTo("id", chatId).findFirst() as ChatModelRealm?
                chat?.apply {
                    this.media = image
                }
            }

            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }

    /**
     * Deletes a single chat by local id; nothing happens when it is not found.
     */
    fun deleteChat(idChatRealm: Int) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val chat = realm.where<ChatModelRealm>().equalTo("id", idChatRealm).findFirst() as ChatModelRealm?
                chat?.apply {
                    this.deleteFromRealm()
                }
            }

            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }

    /**
     * Deletes a single chat by server id; nothing happens when it is not found.
     */
    fun deleteChat(idChatServer: String) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val chat = realm.where<ChatModelRealm>().equalTo("idServer", idChatServer).findFirst() as ChatModelRealm?
                chat?.apply {
                    this.deleteFromRealm()
                }
            }

            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }


    /**
     * The list holds room server ids, and every chat linked to each of those rooms is removed.
     */
    fun deleteChat(roomId: List<String>) {
        executeDataAsync(object : InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                roomId.forEach {
                    realm.where<ChatModelRealm>()
                        .equalTo("room.idServer",it)
                        .findAll()
                        .deleteAllFromRealm()

                }

            }

            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })

    }

    /**
     * Unlike the other writes, this runs synchronously on the controller's own Realm and thread.
     * It commits once for the whole list, then refreshes so that the same instance sees the change
     * at once. Unknown ids are skipped.
     */
    fun setAsStarOrUnStar(listChatIdServer: ArrayList<String>,isStar : Boolean)  {
        getRealm().beginTransaction()
        for (i in listChatIdServer)  {
            val chat = getDataQuery().equalTo("idServer", i).findFirst() as ChatModelRealm?
            chat?.apply {
                this.isStar = isStar
                getRealm().insertOrUpdate(this)
            }
        }

        getRealm().commitTransaction()

        getRealm().refresh()
    }



    // Builds the chat model for the message type: 1 text, 3 listing, 4 location, 5 contact, 0 ping, 6 reply, else image
    private fun generateChatModelForSave(chatId: Int, chat: BaseData, sender: UserModelRealm?, idServer: String, realm: Realm): ChatModelRealm {
        // Types 3, 4 and 5 copy the payload into new unmanaged Realm objects before handing them
        // to ChatHelper. Any required field that is null, such as timespan or message, throws
        // through !!.
        return when (chat.type) {
            1 -> {
                ChatHelper.generateChatModel(chatId, chat.data!!.message!!, chat!!.timespan!!, sender, idServer)
            }

            3 -> {

                val listing = chat.data!!.listing!!

                val listingRealm = ListingModelRealm().apply{
                    this.id = listing.id
                    this.title = listing.title
                    this.price  = listing.price
                    this.type = listing.type
                    this.location = listing.location
                    this.cover = listing.cover
                }

                ChatHelper.generateChatListingModel(chatId, chat.timespan!!, listingRealm, sender, idServer)
            }

            4 -> {
                val location = chat.data!!.location!!

                val locationRealm = LocationModelRealm().apply{
                    this.address = location.address
                    this.lat = location.lat
                    this.lng  = location.lng
                }

                ChatHelper.generateChatLocationModel(chatId, chat.timespan!!, locationRealm , sender, idServer)

            }

            5 -> {
                val contact = chat.data!!.contact!!

                val contactRealm = ShareContactModelRealm().apply{
                    this.agentId = contact.agentId
                    this.agentIdEncrypt = contact.agentIdEncrypt
                    this.agentName  = contact.agentName
                    this.division = contact.division
                    this.cover = contact.cover
                }

                ChatHelper.generateChatContactModel(chatId, chat.timespan!!, contactRealm, sender, idServer)
            }

            0 -> {
                ChatHelper.generateChatPingModel(chatId, chat.timespan!!, sender, idServer)
            }

            6 -> {
                // The reply target is found by server id and stays null when that chat is not
                // stored locally.
                val replyChat = realm.where<ChatModelRealm>().equalTo("idServer",chat.data!!.idReplyChat).findFirst() as ChatModelRealm?
                ChatHelper.generateReplyModel(chatId, chat.data!!.message!!, chat!!.timespan!!, sender, idServer).apply {
                    reply = replyChat
                }
            }

            else -> {
                ChatHelper.generateChatImageModel(chatId, chat.data!!.attachment!!, chat.timespan!!, sender, idServer)
            }
        }
    }

    /**
     * Returns the media values of type 2 chats in a room and drops chats whose media is null.
     */
    fun getChatTypeImageInRoom(roomIdServer : String) : List<String> {
        val results = getDataQuery().equalTo("room.idServer", roomIdServer)
            .equalTo("type",2)
            .findAll()

        return  results.mapNotNull { it.media }
    }
}
