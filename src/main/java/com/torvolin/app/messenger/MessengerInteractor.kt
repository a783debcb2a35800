/*
 * Ends chat rooms on the server off the main thread and reports the outcome back on the main
 * thread through a callback. The presenter uses that result to decide whether to delete the rooms
 * locally.
 */
package com.torvolin.app.messenger

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessengerInteractor : MessengerInterface.Interactor {

    /**
     * Sends both id lists with a fixed 0 argument. A 200 status passes the server's status flag to
     * the callback, 500 or 408 pass false, and any other status code calls no callback at all.
     */
    override fun deleteRoom(roomId: List<String>, textId: List<String>, response: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val accessToken = RestClient.getClient(SessionManager.getAccessToken())
                    .endChatAsync(roomId as MutableList<String>, textId as MutableList<String>, 0)
            val dataServer = BaseController.baseCall(accessToken)
            withContext(Dispatchers.Main) {
                when (dataServer.statusAccessing) {
                    200 -> {
                        if (dataServer.status!!) {
                            response(true)
                        } else {
                            response(false)
                        }
                    }
                    500, 408 -> response(false)
                }
            }
        }
    }

    override fun addLogLastOn() {
        CoroutineScope(Dispatchers.IO).launch {
        }
    }

}
