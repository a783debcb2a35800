/*
 * Loads contacts from RealmControllerUser, always passing exceptionAgentId, and pushes them to the
 * view's adapter; a chosen contact goes on to the router.
 */
package com.torvolin.app.chat.shareContact

import agent.metaproperty.com.model.chatModel.Contact

import android.app.Activity
import android.content.Intent

import com.torvolin.realm.realmController.RealmControllerUser

class ShareContactPresenter(private val view: ShareContactInterface.View) : ShareContactInterface.Presenter {
    private var exceptionAgentId = 0
    private val router: ShareContactInterface.Router by lazy {
        // The view must be an Activity; this cast runs on the first use of router.
        ShareContactRouter(view as Activity)
    }
    private val realmControllerUser: RealmControllerUser by lazy {
        RealmControllerUser()
    }

    override fun getContact() {
        val contact = realmControllerUser.getAllContactExcept(exceptionAgentId)
        view.insertToAdapter(contact)
    }

    override fun searchContact(keyword: String) {
        val contact = realmControllerUser.searchContact(keyword, exceptionAgentId)
        view.insertToAdapter(contact)
    }

    override fun sendResultBack(contact: Contact) {
        router.sendResultBack(contact)
    }

    /**
     * Call this before getContact or searchContact; a null intent or a missing extra leaves the id
     * at 0.
     */
    override fun getExceptionAgentId(intent: Intent?) {
        exceptionAgentId = intent?.getIntExtra("exceptionAgentId", 0) ?: 0
    }
}
