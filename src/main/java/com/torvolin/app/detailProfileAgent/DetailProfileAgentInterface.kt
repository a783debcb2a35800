/*
 * Groups the contracts of the profile screen: the Presenter drives the View, calls the Interactor
 * for data, receives results through Response, and uses the Router to leave the screen.
 */
package com.torvolin.app.detailProfileAgent

import com.torvolin.model.api.AccountData

class DetailProfileAgentInterface {
    interface Interactor {
        fun getProfileAgent(agentId: String)
    }

    interface Response {
        fun onTimeOutGetProfileAgent()

        fun onSuccessGetProfileAgent(dataAgent: AccountData)

        fun onFailedGetProfileAgent()
    }

    interface Router {
        fun goToRoomChat(agentId: Int)
    }

    interface Presenter {
        fun getProfileAgent(agentIdEncrypt: String)

        fun goToRoomChat()
    }

    interface View {
        fun showDialogFailed()

        fun showDialogTimeOut()

        fun setTextAddAsFriend()

        fun setTextConversation()

        fun showAgentData(dataAgent: AccountData)
    }
}
