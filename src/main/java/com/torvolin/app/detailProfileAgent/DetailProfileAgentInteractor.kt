/*
 * Loads an agent profile from the REST client on the IO dispatcher, then switches to the main
 * thread to report the outcome through the Response callbacks, so the presenter and view are
 * touched only on the main thread.
 */
package com.torvolin.app.detailProfileAgent

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailProfileAgentInteractor(private val response: DetailProfileAgentInterface.Response) :
    DetailProfileAgentInterface.Interactor {
    override fun getProfileAgent(agentId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken())
                    .getProfileAgentAsync(agentId)
            )

            withContext(Dispatchers.Main) {
                // Status codes map to callbacks: 200 with status true gives success with the data
                // read as AccountData, 200 with status false or 500 gives failure, 408 gives
                // timeout, and any other code triggers no callback.
                when (responseData.statusAccessing) {
                    200 -> {
                        if (responseData.status!!) {
                            val dataAgent = responseData.data!! as AccountData
                            response.onSuccessGetProfileAgent(dataAgent)
                        } else {
                            response.onFailedGetProfileAgent()
                        }
                    }

                    500 -> {
                        response.onFailedGetProfileAgent()
                    }

                    408 -> {
                        response.onTimeOutGetProfileAgent()
                    }

                    else -> {}
                }
            }
        }
    }

}
