/*
 * Groups the contracts for contact selection. The activity acts as View and HolderToParent, the
 * presenter drives the Interactor, and the interactor reports network outcomes through Response.
 * Router covers navigation to a chat room, and HolderToParent lets the list holders ask the
 * activity to refresh rows and the selected strip.
 */
package com.torvolin.app.chat.selectContact

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import com.torvolin.realm.realmObject.UserModelRealm

import io.realm.RealmResults

import java.util.ArrayList
import java.util.HashMap

class SelectContactInterface {
    interface View {
        fun setSelectOneItemMode()
    }

    interface Presenter {
        fun closeRealm()
        /**
         * Both queries return RealmResults, which stay valid only until closeRealm is called.
         */
        fun searchContact(name: String): RealmResults<UserModelRealm>
        fun getContact(): RealmResults<UserModelRealm>
        fun getIntentData(intent: Intent?)
        fun saveBitmap(bitmap: Bitmap, activity: Activity): String
        fun getUriPath(imageUri: Uri, activity: Activity): String
        /**
         * Receives one agentId per selected contact, in selection order.
         */
        fun forwardMessage(agentIdThatWillReceiveForwardingMessage: List<Int>)
        fun forwardImageFromActionSend(agentIdThatWillReceiveForwardingMessage: List<Int>)
    }

    interface Interactor {
        /**
         * chatId identifies the local message in every Response callback.
         */
        fun saveChatToServer(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean, responseRoomId: (String)-> Unit)
    }

    interface Response {
        fun successSendChatToServer(chatId: Int, chatIdServer: String)
        fun failedSendChatToServer(chatId: Int)
        fun timeOutSendChatToServer(chatId: Int)
    }

    interface Router {
        fun goToRoomChat(agentId: Int)
        fun goToRoomChat(agentId: Int, listImage: ArrayList<String>)
        fun setResultBack()
    }

    interface HolderToParent {
        fun setSelectedContact(user: UserModelRealm, position: Int)
        fun updatePosition(newPosition: Int, oldPosition: Int)
        fun removeSelectedChat(user: UserModelRealm, position: Int)

        /**
         * Used when a contact is removed from the selected strip, not from the main list.
         */
        fun removeSelectedChatFormSelectedChatHolder(user: UserModelRealm)
    }
}
