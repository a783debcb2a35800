/*
 * Holds the chat helper's contracts: Interactor declares the contact lookup and the delivery
 * notification, and Response declares nothing.
 */
package com.torvolin.utilities.chatUtility.chatHelperForFirebase

import com.torvolin.model.api.AccountData

class ChatHelperForFirebaseInterface {
    interface Response {

    }

    interface Interactor {
        fun getDetailContactById(agentId: String, response: (data: AccountData?) -> Unit)

        fun sendNotificationMessageReceived(roomId: String, messageId: String)
    }
}
