/*
 * Declares the room chat screen's contracts as nested interfaces. View takes positions, counts and
 * chat data to display. Presenter takes the screen's actions. Interactor does server calls keyed
 * by room id and lists of message ids. Response reports outcomes keyed by the local chat id, and
 * Router opens other screens. The smaller interfaces are callbacks that menus and message rows use
 * to report back to their owner.
 */
package com.torvolin.app.chat.roomChat

import agent.metaproperty.com.model.chatModel.Contact

import android.content.Intent
import android.net.Uri

import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.MapLocationModel
import com.torvolin.realm.realmObject.ChatModelRealm

import io.realm.RealmResults

/**
 * Has no members of its own. It only groups the interfaces, so they are named
 * RoomChatInterface.View, RoomChatInterface.Presenter and so on.
 */
class RoomChatInterface {
interface View {
    fun scrollToLastPosition()
    fun scrollToPosition(position: Int)

    /**
     * Each notify call names a range by its first position and an item count. For example, (10, 3)
     * covers positions 10 to 12.
     */
    fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int)
    fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int)
    fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int)
    fun notifyAllDataAdapter()

    fun setReceiverName(name: String, avatar: String, lastOnline: String)
    /**
     * RealmResults is a live Realm query result, so it can be read only while the Realm instance
     * behind it stays open.
     */
    fun setDataChat(dataChat: RealmResults<ChatModelRealm>)
    fun setReplyView(chat: ChatModelRealm)

    fun showNotificationOrScrollToLastPosition(message: String, senderName: String)
    fun showObjectListing(listing: ListingData)
    fun showSuggestionQuestion()

    fun setTempMessage(tempMessage: String)
}

interface Presenter {
    fun stopChangeListener()
    fun resumeChangeListener()
    /**
     * Once this closes Realm, the results given to setDataChat can no longer be read.
     */
    fun closeRealmInstance()

    fun initRoomChat(intent: Intent)

    fun saveTempMessage(tempMessage: String)

    /**
     * Takes both the adapter position and the local chat id, while Interactor.cancelUpload takes
     * only the position.
     */
    fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int)
    fun addAsFriend()

    /**
     * java.util.ArrayList is the same type as the Kotlin ArrayList used elsewhere here. The
     * response lambda carries no result value.
     */
    fun markChats(
        chatIdServer: java.util.ArrayList<String>,
        isStar: Boolean,
        response: () -> Unit
    )

    fun getCopyMessage(chatIdServer: String): String


    fun ifHasRoomId(): Boolean


    fun sendMessageText(message: String)
    fun sendMessageListing(listing: ArrayList<ListingData>)
    fun sendPendingMessageListing(listing: ListingData, message: String)
    fun sendMessageReply(message: String, replyIdChatServer: String)
    fun sendMessageImageGallery(images: java.util.ArrayList<String>)
    fun sendMessagePING()
    fun sendMessageContact(contact: Contact)
    fun sendMessageLocation(location: MapLocationModel)
    fun sendMessageImage(image: String, position: Int)

    fun getReplyMessage(idChatServer: String)


    fun markAllChatAsRead()

    fun deleteChat(chatIdServer: ArrayList<String>)
    fun deleteChatForEveryOne(chatIdServer: ArrayList<String>)


    /**
     * Takes one MediaData, while Router.goToViewImage takes a list.
     */
    fun goToViewImage(image: MediaData)

    fun goToCamera(finalUri: Uri?)
    fun goToGallery()
    fun goToGetLocation()
    fun goToLocation(lat: Double?, lng: Double?)
    fun goToShareListing()
    fun goToShareContact(exceptionAgentId: Int)
    /**
     * Router.goToChatImage needs a room id, but none is passed here. If this forwards to it, the
     * id must come from the presenter's own state.
     */
    fun goToChatImage()
    fun goToInfoChat(chatIdServer: String)
    fun goToForwardMessage(forwardMessageId: ArrayList<String>)
    /**
     * Router's matching method is goToProfileAgent, which needs an agentIdEncrypt string.
     */
    fun goToProfile()
}

interface Interactor {
    fun saveChatToServer(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean)
    /**
     * This is the same call as saveChatToServer, but it adds a callback that receives a Boolean.
     */
    fun saveChatToServerWithResponse(
        param: HashMap<String, String>,
        chatId: Int,
        hasRoomId: Boolean,
        responseServer: (Boolean) -> Unit
    )

    /**
     * The callback's chatIdServer may be null, so check the success flag before using the id.
     */
    fun uploadImage(
        idRealmChat: Int,
        image: String,
        roomId: String,
        position: Int,
        responseUpload: (chatIdServer: String?, success: Boolean) -> Unit
    )

    fun cancelUpload(positionInAdapter: Int)
    fun addAsFriend(agentId: String)

    fun setFavoriteOrUnFavoriteChat(
        roomId: String,
        messageId: ArrayList<String>,
        isStar: Boolean
    )

    fun sendNotificationMessageRead(
        roomId: String,
        messageId: ArrayList<String>
    )

    fun deleteMessage(
        roomId: String,
        messageId: ArrayList<String>
    )
}

interface Response {
    /**
     * Each outcome names the local chatId, so the reply can be matched to the message that was
     * sent. Only the success callback also carries the server id.
     */
    fun successSendChatToServer(chatId: Int, chatIdServer: String)
    fun failedSendChatToServer(chatId: Int)
    fun timeOutSendChatToServer(chatId: Int)
    /**
     * Gets back the requested ids and star flag, so the caller knows which change failed.
     */
    fun failedFavoriteOrUnFavoriteMessage(
        chatIdServer: ArrayList<String>,
        isStar: Boolean
    )

    fun successDeleteMessage(chatIdServer: ArrayList<String>)

    fun successAddFriend()
    fun saveRoomIdServer(roomId: Int)
}

interface Router {
    fun goToViewImage(images: ArrayList<MediaData>)
    fun goToCamera(finalUri: Uri?)
    fun goToGallery()
    fun goToGetLocation()
    fun goToLocation(lat: Double?, lng: Double?)
    fun goToShareListing()
    fun goToShareContact(exceptionAgentId: Int)
    fun goToChatImage(roomId: String)
    fun goToInfoChat(chatIdServer: String)
    fun goToForwardMessage(forwardMessageId: ArrayList<String>)
    fun goToProfileAgent(agentIdEncrypt: String)
}

interface RoomChatMenuToParent {
    fun roomChatMenuGoToInfoChat()
    fun roomChatMenuForwardChat()
    fun roomChatMenuMarkChat(isStar: Boolean)
    fun roomChatMenuReplyChat()
    fun roomChatMenuCopyChat()
    fun roomChatMenuDeleteChat()
}

interface SuggestTemplateToParent {
    fun setTemplateMessage(message: String)
}

interface MoreMenuToParent {
    fun seeImageRoomChat()
    fun seeProfile()
}

interface RoomChatMessage {
    fun setExpandBubble(position: Int)
    /**
     * isTypeText defaults to false, so callers may leave it out.
     */
    fun setSelected(
        chatIdServer: String,
        position: Int,
        isStar: Boolean,
        isSender: Boolean,
        isTypeText: Boolean = false
    )
}

interface ChatToParent {
    fun changeRoomChatMenu(type: Int, isCopyAble: Boolean)
    fun goToReplyChat(idRealmChat: Int)
    fun goToLocation(lat: Double?, lng: Double?)
    fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int)
    fun goToViewImage(media: MediaData)
    fun selectModeON()
    fun selectModeOFF()

    fun hideNewChatNotification()
}

interface MenuChatToParent {
    fun shareLocation()
    fun shareListing()
    fun shareContact()
    fun shareCameraImage()
    fun shareGalleryImage()
    fun sendPingMessage()
}
}
