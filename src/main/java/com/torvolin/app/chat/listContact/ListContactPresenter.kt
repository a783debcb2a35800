/*
 * Forwards goToRoomChat to a router built on first use, which requires the view to be a
 * ListContactActivity.
 */
package com.torvolin.app.chat.listContact

class ListContactPresenter(private val view: ListContactInterface.View) : ListContactInterface.Presenter{
    private val router: ListContactInterface.Router by lazy { ListContactRouter(view as ListContactActivity) }
    override fun goToRoomChat(idReceiverChat: Int) {
        router.goToRoomChat(idReceiverChat)
    }
}
