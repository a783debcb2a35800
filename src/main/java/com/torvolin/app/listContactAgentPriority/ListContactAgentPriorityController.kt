/*
 * Contracts that link the preferred-agent screen's parts. The activity implements View and
 * HolderToParent. The presenter serves the activity's list requests. The interactor fetches the
 * agents and reports back through Response, and the router handles navigation.
 */
package com.torvolin.app.listContactAgentPriority

import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData

class ListContactAgentPriorityController {
    interface View {
        fun addPreviewDataToAdapter()
        fun addAllDataToAdapter()
        fun addSearchDataToAdapter()
    }

    interface Presenter {
        fun getAllAgent(): List<AccountData>
        fun getPreviewAgent(): List<AccountData>
        fun searchContact(keyword: String)
        fun getContactPriority()
        fun intentToMain()
        fun getSearchData(): List<AccountData>
        fun goToRoomChatAgent(agentId: Int, listingData: ListingData?)
    }

    interface Interactor {
        fun getContactPriority(params: HashMap<String, Any>)
        fun getBranchId(): Int
    }

    /**
     * The interactor maps status 200 to success with the parsed agent list and 408 to a timeout.
     * Any other status is a failure.
     */
    interface Response {
        fun successGetContactPriority(data: ArrayList<AccountData>)
        fun failedGetContactPriority()
        fun timeOutGetContactPriority()
    }


    interface Router {
        fun goToRoomChatAgent(agentId: Int, listingData: ListingData?)
        fun intentToMain()
    }

    interface HolderToParent {
        fun showDataAgent(dataAgent: AccountData)
        fun goToRoomChat(agentId: Int)
    }
}
