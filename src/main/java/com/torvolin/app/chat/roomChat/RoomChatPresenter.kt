package com.torvolin.app.chat.roomChat

import agent.metaproperty.com.model.chatModel.Contact
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.torvolin.R
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.MapLocationModel
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.realm.realmController.RealmControllerUser
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.realm.realmObject.RoomModelRealm
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.chatUtility.ChatHelper
import com.torvolin.utilities.chatUtility.chatHelperForFirebase.ChatHelperForFirebaseInteractor
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmChangeListener
import io.realm.RealmResults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomChatPresenter(private val view: RoomChatInterface.View) : RoomChatInterface.Presenter,
    RoomChatInterface.Response {

    companion object {
        const val RECEIVER_ID = "receiver_id"
        const val RECEIVER_ID_ENCRYPT = "receiver_id_encrypt"
        const val ID_REALM = "id"
        const val ROOM_ID = "room_id"
        const val ROOM_ID_SERVER = "room_id_server"
        const val PROGRESS_IMAGE_UPLOAD = "progress"
    }

    /**
     * Both casts assume the view is an Activity (a RoomChatActivity for the router). They throw
     * ClassCastException on first use, since both properties are lazy.
     */
    private val interactor: RoomChatInterface.Interactor by lazy {
        RoomChatInteractor(
            this,
            view as Activity
        )
    }
    private val router: RoomChatInterface.Router by lazy { RoomChatRouter(view as RoomChatActivity) }
    private val realmControllerUser: RealmControllerUser by lazy { RealmControllerUser() }
    private val realmControllerRoom: RealmControllerRoom by lazy { RealmControllerRoom() }
    private val realmControllerChat: RealmControllerChat by lazy { RealmControllerChat() }
    /**
     * Filled by checkUnreadChat and consumed by markAllChatAsRead. It is cleared on each refresh.
     */
    private val unreadChatId: ArrayList<String> by lazy { arrayListOf<String>() }
    private var listChat: RealmResults<ChatModelRealm>? = null
    /**
     * String map of room state. ROOM_ID is the local Realm room id and ROOM_ID_SERVER the
     * server's. A null or empty ROOM_ID_SERVER is treated as no server room yet.
     */
    internal val dataRoom: HashMap<String, String> = hashMapOf()

    /**
     * On any insertion, unread ids are refreshed and marked read before rows are reported. Rows
     * without a sender only scroll; rows from the other side show a notification or scroll, using
     * generateMessage for the text.
     */
    private val listenerSender =
        OrderedRealmCollectionChangeListener { sender: RealmResults<ChatModelRealm>?, set: OrderedCollectionChangeSet? ->
            val deletions = set!!.deletionRanges
            when {
                sender != null -> {
                    val insertIndex = set.insertions
                    if (insertIndex.isNotEmpty()) {
                        checkUnreadChat()
                        markAllChatAsRead()
                    }
                    for (i in insertIndex) {
                        when {
                            sender[i]?.sender == null -> {
                                view.scrollToLastPosition()
                            }
                            else -> {
                                val message = generateMessage(sender[i])
                                val nameSender = sender[i]?.sender?.nickname ?: ""
                                view.showNotificationOrScrollToLastPosition(
                                    message ?: "",
                                    nameSender
                                )
                            }
                        }
                    }
                }
            }
            // Small lists are refreshed whole, larger ones by changed ranges
            when {
                sender?.size!! < 5 -> view.notifyAllDataAdapter()
                else -> {
                    // Deletion ranges are applied from last to first so that removing a later
                    // range never shifts the start index of an earlier one still to be applied.
                    for (i in deletions.indices.reversed()) {
                        val range = deletions[i]
                        view.notifyAdapterThatDataHasDeleted(range.startIndex, range.length)
                    }
                    for (i in set.changeRanges) {
                        view.notifyAdapterThatDataHasChanged(i.startIndex, i.length)
                    }
                    for (i in set.insertionRanges) {
                        view.notifyAdapterThatDataHasInserted(
                            i.startIndex,
                            i.length
                        )
                    }
                }
            }
        }

    override fun goToLocation(lat: Double?, lng: Double?) {
        router.goToLocation(lat, lng)
    }

    override fun goToProfile() {
        // RECEIVER_ID_ENCRYPT is set only when initRoomChat found the user. Otherwise this throws.
        router.goToProfileAgent(dataRoom[RECEIVER_ID_ENCRYPT]!!)
    }

    override fun goToChatImage() {
        router.goToChatImage(dataRoom[ROOM_ID_SERVER]!!)
    }

    override fun addAsFriend() {
        interactor.addAsFriend(dataRoom[RECEIVER_ID]!!)
    }

    override fun markChats(chatIdServer: ArrayList<String>, isStar: Boolean, response: () -> Unit) {
        // The local star state changes before the server request, so the UI updates immediately.
        realmControllerChat.setAsStarOrUnStar(chatIdServer, isStar)
        interactor.setFavoriteOrUnFavoriteChat(
            dataRoom[ROOM_ID_SERVER]!!,
            chatIdServer,
            isStar
        )
        response()
    }

    override fun failedFavoriteOrUnFavoriteMessage(chatIdServer: ArrayList<String>, isStar: Boolean) {
        realmControllerChat.setAsStarOrUnStar(chatIdServer, isStar)
    }

    override fun goToInfoChat(chatIdServer: String) {
        router.goToInfoChat(chatIdServer)
    }

    override fun goToCamera(finalUri: Uri?) {
        router.goToCamera(finalUri)
    }

    override fun goToGallery() {
        router.goToGallery()
    }

    override fun goToGetLocation() {
        router.goToGetLocation()
    }

    override fun ifHasRoomId(): Boolean {
        return !dataRoom[ROOM_ID_SERVER].isNullOrEmpty()
    }

    override fun goToShareListing() {
        router.goToShareListing()
    }

    override fun goToForwardMessage(forwardMessageId: ArrayList<String>) {
        router.goToForwardMessage(forwardMessageId)
    }

    override fun goToShareContact(exceptionAgentId: Int) {
        router.goToShareContact(exceptionAgentId)
    }

    override fun goToViewImage(image: MediaData) {
        router.goToViewImage(arrayListOf(image))
    }

    override fun markAllChatAsRead() {
        realmControllerChat.markChatAsRead(unreadChatId)
    }

    override fun getCopyMessage(chatIdServer: String): String {
        return realmControllerChat.getMessage(chatIdServer)
    }

    override fun deleteChat(chatIdServer: ArrayList<String>) {
        chatIdServer.forEach {
            realmControllerChat.deleteChat(it)
        }
    }

    override fun getReplyMessage(idChatServer: String) {
        val replyModel = realmControllerChat.getChatById(idChatServer)
        if (replyModel != null) {
            view.setReplyView(replyModel)
        }
    }

    override fun deleteChatForEveryOne(chatIdServer: ArrayList<String>) {
        // Without a server room id, "0" is sent as the room id.
        interactor.deleteMessage(dataRoom[ROOM_ID_SERVER] ?: "0", chatIdServer)
    }

    /**
     * The listener is re-attached only when a list exists and has rows. An empty list stays
     * unobserved.
     */
    override fun resumeChangeListener() {
        if (listChat != null && listChat!!.isNotEmpty()) {
            listChat!!.addChangeListener(listenerSender)
        }

    }

    override fun stopChangeListener() {
        // Removes every listener on the list, not only listenerSender.
        listChat?.removeAllChangeListeners()
        Log.d("room chat", "remove all change listener")
    }

    override fun saveTempMessage(tempMessage: String) {
        // Without a local room id, the draft is saved under room 0.
        realmControllerRoom.saveTempMessage(tempMessage, dataRoom[ROOM_ID]?.toInt() ?: 0)
    }

    override fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int) {
        realmControllerChat.deleteChat(chatIdRealm)
        interactor.cancelUpload(positionInAdapter)
    }

    /**
     * Every send follows one pattern. The local row is inserted first under getMaxIndex(), then
     * sent to the server with that same id, so the server callbacks can update that row's status.
     */
    override fun sendMessageContact(contact: Contact) {
        checkRoomChatIsExist {
            val timeStamp = System.currentTimeMillis().toString()
            val id = realmControllerChat.getMaxIndex()

            val chatModelRealm = ChatHelper.generateChatContactModel(id, timeStamp, contact)
            realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

            val param = ChatHelper.generateParamTypeContact(
                dataRoom[RECEIVER_ID]!!,
                dataRoom[ROOM_ID_SERVER], timeStamp,
                contact
            )
            val roomIdServer = dataRoom[ROOM_ID_SERVER]
            // The last argument is true while the room has no server id yet (null or empty).
            interactor.saveChatToServer(param, id, roomIdServer.isNullOrEmpty())
        }
    }

    override fun sendPendingMessageListing(listing: ListingData, message: String) {
        checkRoomChatIsExist {
            CoroutineScope(Dispatchers.Main).launch {
                val timeStamp = System.currentTimeMillis().toString()
                val id = realmControllerChat.getMaxIndex()

                val chatModelRealm = ChatHelper.generateChatListingModel(id, timeStamp, listing)
                realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

                // Runs on the main dispatcher so this delay suspends instead of blocking. The
                // text's timestamp is then at least 500 ms after the listing's.
                delay(500)

                val timeStampText = System.currentTimeMillis().toString()
                // The text takes the local id right after the listing's. Nothing else should
                // insert a chat during the delay, or the two rows would want the same id.
                val idMessage = id + 1

                val chatTextModelRealm = ChatHelper.generateChatModel(idMessage, message, timeStampText)
                realmControllerChat.insertChatToRoom(arrayListOf(chatTextModelRealm), dataRoom[ROOM_ID]!!.toInt())

                val param = ChatHelper.generateParamTypeListing(
                    dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], timeStamp, listing
                )
                val roomIdServer = dataRoom[ROOM_ID_SERVER]
                // The text message is sent only after the listing has been answered
                interactor.saveChatToServerWithResponse(param, id, roomIdServer.isNullOrEmpty()) {

                    val paramMessage = ChatHelper.generateParamTypeText(
                        dataRoom[RECEIVER_ID]!!,
                        dataRoom[ROOM_ID_SERVER],
                        message,
                        timeStampText
                    )
                    val roomIdServerMessage = dataRoom[ROOM_ID_SERVER]
                    interactor.saveChatToServer(paramMessage, idMessage, roomIdServerMessage.isNullOrEmpty())

                }
            }

        }
    }

    override fun sendMessageListing(listing: ArrayList<ListingData>) {
        checkRoomChatIsExist {
            // Starts one below the next free id so the first increment lands on getMaxIndex().
            // Listings are walked from last to first: for [A, B, C] and a max index of 10, C gets
            // 10, B 11 and A 12.
            var id = realmControllerChat.getMaxIndex() - 1
            for (i in (listing.size - 1) downTo 0) {
                val timeStamp = System.currentTimeMillis().toString()
                id += 1

                val chatModelRealm = ChatHelper.generateChatListingModel(id, timeStamp, listing[i])
                realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

                val param = ChatHelper.generateParamTypeListing(
                    dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], timeStamp, listing[i]
                )
                val roomIdServer = dataRoom[ROOM_ID_SERVER]
                interactor.saveChatToServer(param, id, roomIdServer.isNullOrEmpty())
            }
        }
    }

    override fun sendMessageImageGallery(images: ArrayList<String>) {
        checkRoomChatIsExist {
            var id = realmControllerChat.getMaxIndex() - 1
            // Ids follow the original order because position is size - 1 - i. For three images and
            // a max index of 10, images 0, 1 and 2 get ids 10, 11 and 12, but the upload receives
            // i (2, 1, 0) as its position.
            for (i in (images.size - 1) downTo 0) {
                val time = System.currentTimeMillis().toString()
                id += 1

                val position = images.size - 1 - i
                val chatModelRealm = ChatHelper.generateChatImageModel(id, images[position], time)
                realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

                postImage(id, images[position], i, time)
            }

        }
    }

    override fun sendMessageImage(image: String, position: Int) {
        checkRoomChatIsExist {
            val timeStamp = System.currentTimeMillis().toString()
            val id = realmControllerChat.getMaxIndex()

            val chatModelRealm = ChatHelper.generateChatImageModel(id, image, timeStamp)
            realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

            postImage(id, image, position, timeStamp)
        }
    }

    override fun sendMessageLocation(location: MapLocationModel) {
        checkRoomChatIsExist {
            val time = System.currentTimeMillis().toString()
            val id = realmControllerChat.getMaxIndex()

            val chatModelRealm = ChatHelper.generateChatLocationModel(id, time, location)
            realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

            val param = ChatHelper.generateParamTypeLocation(
                dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], time, location
            )
            val roomIdServer = dataRoom[ROOM_ID_SERVER]
            interactor.saveChatToServer(param, id, roomIdServer.isNullOrEmpty())
        }
    }

    override fun sendMessagePING() {
        checkRoomChatIsExist {
            val timeStamp = System.currentTimeMillis().toString()
            val id = realmControllerChat.getMaxIndex()

            val chatModelRealm = ChatHelper.generateChatPingModel(id, timeStamp)
            realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

            val param =
                ChatHelper.generateParamTypePing(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], timeStamp)
            val roomIdServer = dataRoom[ROOM_ID_SERVER]
            interactor.saveChatToServer(param, id, roomIdServer.isNullOrEmpty())
        }
    }

    override fun sendMessageText(message: String) {
        checkRoomChatIsExist {
            val timeStamp = System.currentTimeMillis().toString()
            val id = realmControllerChat.getMaxIndex()

            val chatModelRealm = ChatHelper.generateChatModel(id, message, timeStamp)
            realmControllerChat.insertChatToRoom(arrayListOf(chatModelRealm), dataRoom[ROOM_ID]!!.toInt())

            val param = ChatHelper.generateParamTypeText(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], message, timeStamp)
            val roomIdServer = dataRoom[ROOM_ID_SERVER]
            interactor.saveChatToServer(param, id, roomIdServer.isNullOrEmpty())
        }
    }

    override fun sendMessageReply(message: String, replyIdChatServer: String) {
        checkRoomChatIsExist {
            val timeStamp = System.currentTimeMillis().toString()
            val id = realmControllerChat.getMaxIndex()

            val chatModelRealm = ChatHelper.generateReplyModel(id, message, timeStamp)
            realmControllerChat.insertChatToRoom(
                arrayListOf(chatModelRealm),
                dataRoom[ROOM_ID]!!.toInt(),
                dataRoom[ROOM_ID_SERVER],
                replyIdChatServer
            )

            val param = ChatHelper.generateParamTypeReplyChat(
                dataRoom[RECEIVER_ID]!!,
                dataRoom[ROOM_ID_SERVER],
                message,
                timeStamp,
                replyIdChatServer
            )
            val roomIdServer = dataRoom[ROOM_ID_SERVER]
            interactor.saveChatToServer(param, id, roomIdServer.isNullOrEmpty())
        }
    }

    override fun initRoomChat(intent: Intent) {
        // A missing extra gives "0", which skips all room and user setup below.
        dataRoom[RECEIVER_ID] = intent.getIntExtra("agentId", 0).toString()

        // Runs at most once: after the first room sets ROOM_ID_SERVER, later user changes are
        // ignored. A null server id is stored as "", which still counts as set.
        val setRoomListener: (RoomModelRealm) -> Unit = {
            if (!dataRoom.containsKey(ROOM_ID_SERVER)) {
                dataRoom[ROOM_ID_SERVER] = it.idServer ?: ""
                dataRoom[ROOM_ID] = it.id.toString()
                SessionManager.saveOpenedRoomChatId(it.idServer.orEmpty())
                addListener()
                checkUnreadChat()
            }
        }

        if (dataRoom[RECEIVER_ID] != "0") {
            val user: UserModelRealm? = realmControllerUser.getContactAgentById(dataRoom[RECEIVER_ID]!!.toInt())
            if (user != null) {

                dataRoom[RECEIVER_ID_ENCRYPT] = user.agenIdEncrypt.orEmpty()
                // The nickname wins unless it is null or empty.
                val name = user.nickname.takeIf { !it.isNullOrEmpty() } ?: user.name

                view.setReceiverName(name.toString(), user.avatar.orEmpty(), getLastOnlineText(user.lastActive))
                // Without a room yet, wait until one is attached to the user
                if (user.room == null) {
                    // Fires on every change of the user; only the first one that carries a room
                    // takes effect.
                    user.addChangeListener(RealmChangeListener<UserModelRealm> { userChange ->
                        userChange.room?.let(setRoomListener)
                    })
                } else {
                    user.room?.also {
                        setRoomListener(it)
                        if (!it.tempMessage.isNullOrEmpty()) {
                            val tempMessage = it.tempMessage!!
                            view.setTempMessage(tempMessage)
                        }
                    }
                }
            } else {
                // An agent not yet among the contacts is fetched and stored first, as the room is
                // made for a stored contact; then the room is set up again.
                ChatHelperForFirebaseInteractor().getDetailContactById(dataRoom[RECEIVER_ID]!!) { agent ->
                    agent?.let { realmControllerUser.insertDataOrUpdate(listOf(it)) { initRoomChat(intent) } }
                }
                return
            }

            intent.getStringArrayListExtra("image")?.also {
                sendMessageImageGallery(it)
            }

            intent.getParcelableExtra<ListingData>("listing")?.also {
                view.showSuggestionQuestion()
                view.showObjectListing(it)
            }
        }
    }

    private fun getLastOnlineText(lastOnline: String?): String {
        return if (lastOnline.isNullOrEmpty() || lastOnline == "null" || lastOnline == "0") {
            ""
        } else {
            // lastOnline is an epoch-millisecond string, so diff is in seconds. 90000 s gives "1
            // hari", 7200 s gives "2 jam" and 59 s gives just_now. A non-numeric value other than
            // "null" makes toLong throw NumberFormatException.
            val diff = (System.currentTimeMillis() - lastOnline.toLong()) / 1000
            val days = diff / (24f * 3600f)
            val hours = diff / (3600f)
            val minute = diff / (60f)
            when {
                days >= 1 -> (view as Activity).getString(R.string.last_online).format("${days.toInt()} hari")
                hours >= 1 -> (view as Activity).getString(R.string.last_online).format("${hours.toInt()} jam")
                else -> when {
                    minute.toInt() == 0 -> (view as Activity).getString(R.string.just_now)
                    else -> (view as Activity).getString(R.string.last_online).format("${minute.toInt()} menit")
                }
            }
        }
    }

    /**
     * Closing a controller that was never used creates it first, because each one is lazy.
     */
    override fun closeRealmInstance() {
        realmControllerRoom.close()
        realmControllerUser.close()
        realmControllerChat.close()
    }

    override fun successAddFriend() {
        realmControllerUser.addAsFriend(dataRoom[RECEIVER_ID]!!)
    }

    override fun successDeleteMessage(chatIdServer: ArrayList<String>) {
        deleteChat(chatIdServer)
    }

    override fun successSendChatToServer(chatId: Int, chatIdServer: String) {
        // The local chat id links the server reply to the row inserted before sending.
        realmControllerChat.changeStatusChat(chatId, 2, chatIdServer)
    }

    override fun failedSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, 6, null)
    }

    override fun timeOutSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, 8, null)
    }

    /**
     * Stores the server id both in memory and on the local room, so later sends and restarts use
     * it. ROOM_ID must already be set.
     */
    override fun saveRoomIdServer(roomId: Int) {
        dataRoom[ROOM_ID_SERVER] = roomId.toString()
        realmControllerRoom.setRoomIdServer(dataRoom[ROOM_ID]!!.toInt(), dataRoom[ROOM_ID_SERVER])
    }

    /**
     * Replaces the observed list for the current local room. A missing ROOM_ID throws here.
     */
    private fun addListener() {
        listChat = realmControllerChat.getChat(dataRoom[ROOM_ID]!!.toInt())
        view.setDataChat(listChat!!)
        listChat?.addChangeListener(listenerSender)
        // Scroll to the last message received from the other side
        listChat?.filter {
            // Only rows with a sender and a status other than 5 count toward the initial scroll
            // target.
            it.sender != null && it.status != 5
        }?.also {
            if (it.isNotEmpty()) {
                val index = listChat!!.indexOf(it.last())
                view.scrollToPosition(index)
            }
        }

    }

    /**
     * Creates the local room on first send, using the next free room index. The action runs inside
     * insertRoom's callback after addListener, so the message list is already observed when the
     * first chat row is written.
     */
    private fun checkRoomChatIsExist(action: () -> Unit) {
        if (dataRoom[ROOM_ID].isNullOrEmpty()) {
            dataRoom[ROOM_ID] = realmControllerRoom.getMaxIndex().toString()
            realmControllerRoom.insertRoom(dataRoom[RECEIVER_ID]!!.toInt(), dataRoom[ROOM_ID]!!) {
                addListener()
                action.invoke()
            }
        } else {
            action.invoke()
        }
    }

    private fun checkUnreadChat() {
        // Needs both ids present. An empty server id still passes this check.
        if (dataRoom[ROOM_ID_SERVER] != null && dataRoom[RECEIVER_ID] != null) {
            unreadChatId.clear()
            unreadChatId.addAll(
                realmControllerChat.getUnreadChat(
                    dataRoom[ROOM_ID_SERVER]!!,
                    dataRoom[RECEIVER_ID]!!.toInt()
                )
            )
            Log.d("unread chat", "total is $unreadChatId")

            if (unreadChatId.isNotEmpty()) {
                interactor.sendNotificationMessageRead(dataRoom[ROOM_ID_SERVER]!!, unreadChatId)
            }
        }
    }

    /**
     * Builds the notification text by chat type. Unknown types fall back to "Kontak", and a null
     * chat gives "".
     */
    private fun generateMessage(chat: ChatModelRealm?): String? {
        var message: String?
        if (chat != null) {
            when (chat.type) {
                3 -> message = chat.listing?.title
                2 -> message = "Gambar"
                1 -> message = chat.message
                0 -> message = "PING!!!"
                4 -> message = chat.location?.address
                else -> message = "Kontak"
            }
        } else {
            message = ""
        }
        return message
    }

    private fun postImage(id: Int, image: String, position: Int, time: String) {
        // Without a server room id, "0" is used. A failed upload marks the row failed. On success,
        // the link is stored locally before the image message is sent.
        interactor.uploadImage(id, image, dataRoom[ROOM_ID_SERVER] ?: "0", position) { link, success ->
            if (!success) {
                failedSendChatToServer(id)
            } else {
                realmControllerChat.setChatImageLink(id, link!!)
                val param = ChatHelper.generateParamTypeImage(
                    dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], time, link
                )
                interactor.saveChatToServer(param, id, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
            }
        }
    }
}
