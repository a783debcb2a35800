/*
 * Loads and presents the list of agents a user can contact. It reads `type` and `id` from the
 * launching intent and turns them into request parameters. It asks the interactor for agents, then
 * keeps every result in an all-agents list and a short preview list, and tells the activity to
 * refresh so it can read them back. Searching filters the all-agents list into a separate list,
 * and navigation is handed to the router.
 */
package com.torvolin.app.listContactAgentPriority

import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.Utility

class ListContactAgentPriorityPresenter(private val activity: ListContactAgentPriority) : ListContactAgentPriorityController.Presenter, ListContactAgentPriorityController.Response {
    private val type: String? by lazy { activity.intent.getStringExtra("type") }
    /**
     * Falls back to 0 when the intent carries no `id` extra.
     */
    private val id: Int by lazy { activity.intent.getIntExtra("id", 0) }
    private var listSearchAgent: MutableList<AccountData> = ArrayList()
    private val listPreviewAgent: MutableList<AccountData> = ArrayList()
    private val listAllAgent: MutableList<AccountData> = ArrayList()

    private val interator: ListContactAgentPriorityController.Interactor = ListContactAgentPriorityInteractor(this)
    private val router: ListContactAgentPriorityController.Router = ListContactAgentPriorityRouter(activity)

    override fun getContactPriority() {
        interator.getContactPriority(params())
    }

    override fun successGetContactPriority(data: ArrayList<AccountData>) {
        // The preview is filled only when more than five agents arrive, and then holds the first
        // four (indices 0..3). For example, 6 agents give a preview of 4, while 5 agents leave it
        // empty.
        if (data.isNotEmpty() && data.size > 5) {
            for (i in 0..3) {
                listPreviewAgent.add(data[i])
            }
        }

        listAllAgent.addAll(data)

        activity.addPreviewDataToAdapter()
    }

    override fun failedGetContactPriority() {

    }

    override fun timeOutGetContactPriority() {

    }

    override fun getPreviewAgent(): List<AccountData> {
        return listPreviewAgent
    }

    override fun getAllAgent(): List<AccountData> {
        return listAllAgent
    }

    override fun getSearchData(): List<AccountData> {
        return listSearchAgent
    }

    override fun searchContact(keyword: String) {
        // Each search replaces the list with a fresh filtered copy, so `getSearchData` reflects
        // the latest keyword. Matching is case-insensitive, an empty keyword matches every agent,
        // and every agent must have a non-null name or this throws.
        listSearchAgent =  ArrayList(listAllAgent.filter { it.getNameIdentity()!!.toLowerCase().contains(keyword.toLowerCase()) })

        activity.addSearchDataToAdapter()
    }

    override fun goToRoomChatAgent(agentId: Int, listingData: ListingData?) {
        router.goToRoomChatAgent(agentId, listingData)
    }

    override fun intentToMain() {
        router.intentToMain()
    }

    /**
     * For example, type "project", id 7 and branch 0 give {type=project, project_id=7}. Any other
     * type sends `type` without an id.
     */
    private fun params(): HashMap<String, Any> {
        val params = HashMap<String, Any>()

        if (Utility.checkStringIsNotNull(type)) {
            type?.let { params["type"] = it }

            when (type) {
                "listing" -> {
                    params["listing_id"] = id
                }
                "project" -> {
                    params["project_id"] = id
                }
            }
        }

        val branchId = interator.getBranchId()
        if (branchId != 0) {
            params["branch_id"] = branchId
        }


        return params
    }
}
