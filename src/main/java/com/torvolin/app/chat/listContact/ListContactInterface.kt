/*
 * Contracts for the contact list; a tapped receiver id passes HolderToParent, then Presenter, then
 * Router.
 */
package com.torvolin.app.chat.listContact

class ListContactInterface {
    interface View
    interface HolderToParent {
        fun goToRoomChat(idReceiverChat: Int)
    }

    interface Presenter {
        fun goToRoomChat(idReceiverChat: Int)
    }

    interface Router {
        fun goToRoomChat(idReceiverChat: Int)
    }
}
