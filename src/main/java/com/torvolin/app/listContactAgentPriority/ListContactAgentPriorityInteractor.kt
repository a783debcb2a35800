package com.torvolin.app.listContactAgentPriority

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListContactAgentPriorityInteractor(private val response: ListContactAgentPriorityController.Response) : ListContactAgentPriorityController.Interactor {
    override fun getContactPriority(params: HashMap<String, Any>) {
        // Runs on the main dispatcher so Response callbacks can touch views directly.
        CoroutineScope(Dispatchers.Main).launch {
            // The access token is read from the session on every call.
            val result = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getPreferredAgentListAsync(params))
            when (result.statusAccessing) {
                // Any status other than 200 or 408 ends in failedGetContactPriority.
                // The route's items arrive as AgentApiModel; they are read again as AccountData, the
                // model this screen shows.
                200 -> response.successGetContactPriority(Gson().fromJson(Gson().toJson(result.data), object : TypeToken<ArrayList<AccountData>>() {}.type))
                408 -> response.timeOutGetContactPriority()
                else -> response.failedGetContactPriority()
            }
        }
    }

    override fun getBranchId(): Int {
        return SessionManager.branch
    }
}
