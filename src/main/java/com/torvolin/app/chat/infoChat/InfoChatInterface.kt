/*
 * Defines the view and presenter contract for the info screen: data goes out, cleanup comes in.
 */
package com.torvolin.app.chat.infoChat

import com.torvolin.realm.realmObject.ChatModelRealm

import io.realm.RealmResults

class InfoChatInterface {
    interface View {
        fun setDataChat(dataChat: RealmResults<ChatModelRealm>)
    }

    interface Presenter {
        fun getDataChat(chatIdServer: String?)
        fun closeRealm()
    }
}
