/*
 * Fetches an agent's account data and sends a delivery notification for a chat message, each as a
 * network call in a coroutine on the IO dispatcher. Both calls build the client with the session's
 * access token. The lookup reports back on the Main dispatcher through its callback, while the
 * notification's result is discarded.
 */
package com.torvolin.utilities.chatUtility.chatHelperForFirebase

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

class ChatHelperForFirebaseInteractor :
    ChatHelperForFirebaseInterface.Interactor {
    override fun getDetailContactById(agentId: String, response: (data: AccountData?) -> Unit)
    {
        // Each call starts a new scope that no caller holds, so leaving a screen does not cancel
        // the request, and the callback can still fire afterwards.
        CoroutineScope(Dispatchers.IO).launch {
            val responseService = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken)
                .getDataAgentAsync(agentId)
            )

            // The callback runs on the main thread, so callers can update views directly.
            withContext(Dispatchers.Main) {
                when (responseService.statusAccessing) {
                    HttpURLConnection.HTTP_OK -> {
                        // Data is passed only when the HTTP code is 200 and the body's status flag
                        // is true.
                        if (responseService.status!!) {
                            response(responseService.data)
                        }
                        else
                        {
                            response(null)
                        }
                    }

                    // A timeout, a server error and every other code all give null, so callers
                    // cannot tell them apart from a failed lookup.
                    HttpURLConnection.HTTP_CLIENT_TIMEOUT -> {
                        response(null)
                    }

                    HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                        response(null)
                    }

                    else -> {
                        response(null)
                    }
                }
            }
        }
    }

    override fun sendNotificationMessageReceived(roomId: String, messageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken)
                    .sendNotificationDeliveryAsync(generateParam(roomId, messageId))
            )
        }
    }


    /**
     * Builds the delivery request body from three keys: the room id under ROOM_ID_CHAT, the
     * message id as "text_id", and the signed-in user as "user_id".
     */
    private fun generateParam(roomId :String, messageId: String) : HashMap<String,String>{
        val hashMap : HashMap<String, String> = HashMap()

        hashMap[ROOM_ID_CHAT] = roomId
        hashMap["text_id"] = messageId
        hashMap["user_id"]= SessionManager.userId.toString()

        return hashMap
    }
}
