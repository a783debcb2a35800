/*
 * Fetches the contact list from the REST client on an IO coroutine, writes it through the lazily
 * created user controller on the main thread, then closes that controller and reports contact
 * success to the parent callback.
 */
package com.torvolin.utilities.restoreDataChat.restoreComponent

import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.realm.realmController.RealmControllerUser
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreContact(private val parent: RestoreComponentChatInterface.SubProcessRestoreDone) {

    private val realmUser: RealmControllerUser by lazy { RealmControllerUser() }

    fun restoreContact() {
        getContactAgent()
    }

    private fun getContactAgent() {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken()).getContactAgentAsync()
            )
            // Only a 200 status leads to the write and the parent call; any other status ends the
            // coroutine silently.
            if (responseData.statusAccessing == 200) {
                withContext(Dispatchers.Main) {
                    // Closing and the success call sit in the completion callback, so they run
                    // after the insert finishes.
                    realmUser.insertDataOrUpdate(responseData.data!!) {
                        realmUser.close()
                        parent.successRestoreContact()
                    }
                }
            }
        }
    }
}
