/*
 * Posts a chat message to the server on the IO dispatcher, then switches to Main to report the
 * result through the Response callbacks. The outcome is chosen from statusAccessing and the body's
 * status flag, and the caller's local chatId is passed back unchanged so the right message can be
 * matched.
 */
package com.torvolin.app.chat.selectContact

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ResponsePostChat
import com.torvolin.utilities.SessionManager

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectContactInteractor(val response: SelectContactInterface.Response) : SelectContactInterface.Interactor {
    /**
     * If hasRoomId is true, responseRoomId receives the server room id before success is reported.
     */
    override fun saveChatToServer(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean, responseRoomId: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val controller = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).postChatMessageAsync(param))

            withContext(Dispatchers.Main) {
                // A 200 response with status true leads to success, while a 200 with status false,
                // or a 500, leads to failure. A 408 leads to timeout, and any other code triggers
                // no callback.
                when (controller.statusAccessing) {
                    200 -> {
                        if (controller.status!!) {
                            run {
                                if (hasRoomId) {
                                    val roomId = (controller.data!! as ResponsePostChat).roomId!!
                                    responseRoomId(roomId.toString())
                                }
                                // The server's id for the message is passed on as a string,
                                // together with the original local chatId.
                                response.successSendChatToServer(chatId,(controller.data!! as ResponsePostChat).serverId.toString())
                            }
                        } else {
                            response.failedSendChatToServer(chatId)
                        }
                    }
                    408 -> {
                        response.timeOutSendChatToServer(chatId)
                    }
                    500 -> {
                        response.failedSendChatToServer(chatId)
                    }
                }
            }
        }
    }
}
