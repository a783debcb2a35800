/*
 * Looks up a chat by its server id through RealmControllerChat and hands non-empty results to the
 * view. The controller is created lazily on first use, so calling closeRealm before getDataChat
 * creates one only to close it.
 */
package com.torvolin.app.chat.infoChat

import com.torvolin.realm.realmController.RealmControllerChat

class InfoChatPresenter(private val view: InfoChatInterface.View) : InfoChatInterface.Presenter {
    private val realmControllerChat: RealmControllerChat by lazy {
        RealmControllerChat()
    }


    override fun getDataChat(chatIdServer: String?) {
        // A null id or an empty result means the view is never called.
        if (null != chatIdServer) {
            var result = realmControllerChat.getChat(chatIdServer)
            if (!result.isEmpty()) {
                view.setDataChat(result)
            }
        }
    }

    override fun closeRealm() {
        realmControllerChat.close()
    }
}
