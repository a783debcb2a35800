/*
 * Opens the two screens the search-agent flow leads to.
 */
package com.torvolin.app.searchAgent

import android.content.Intent
import com.torvolin.app.listContactAgentPriority.ListContactAgentPriority
import com.torvolin.app.preferredBranch.PreferredBranch

class SearchAgentRouter(private val activity: SearchAgent) : SearchAgentController.Router {

    override fun intentToSelectAgent() {
        val intent = Intent(activity, ListContactAgentPriority::class.java)
        intent.putExtra("from", "searchListingAction")
        activity.startActivity(intent)
        // SearchAgent is closed, so Back from the contact list does not return here.
        activity.finish()
    }

    override fun intentToPreferredBranch() {
        val intent = Intent(activity, PreferredBranch::class.java)
        // Request code 4 must match the check in SearchAgent.onActivityResult.
        activity.startActivityForResult(intent, 4)
    }
}
