/*
 * Reads the user name and branch from the session and fetches the preferred agent list. The result
 * goes to the output callbacks: status 200 gives success with the data re-read as AccountData, 408
 * gives timeout, and any other status gives maintenance. Both failure callbacks are tagged
 * "getPreferredAgentList".
 */
package com.torvolin.app.searchAgent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolin.base.controller.BaseController
import com.torvolin.model.api.AccountData
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchAgentInteractor(private val activity: SearchAgent, private val output: SearchAgentController.InteractorOutput) : SearchAgentController.Interactor {
    override fun getPreferredAgentList() {
        // A new scope on the main dispatcher, so the output callbacks that update views run on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The request is sent with an empty parameter map.
            val parameters = HashMap<String, Any>()
            val preferredAgentData = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getPreferredAgentListAsync(parameters))
            // The route's items arrive as AgentApiModel; they are read again as AccountData, the
            // model this screen shows.
            when (preferredAgentData.statusAccessing) {
                // Serialising to JSON and parsing back with a TypeToken turns the untyped data
                // into a list of AccountData.
                200 -> output.onSuccessGetPreferredList(Gson().fromJson(Gson().toJson(preferredAgentData.data), object : TypeToken<ArrayList<AccountData>>() {}.type))
                408 -> output.onTimeOutRunAPI("getPreferredAgentList")
                else -> output.onMaintenanceRunAPI("getPreferredAgentList")
            }
        }
    }

    /**
     * Both getters read the session on every access, so they reflect its current values.
     */
    override val userName: String
        get() = SessionManager.getUserName()
    override val branch: Int
        get() = SessionManager.getBranch()
}
