/*
 * Sits between the profile screen and its data. It starts the network load through the interactor,
 * checks the local Realm contacts store for the same encrypted id, and turns interactor callbacks
 * into view updates. A successful load stores the agent's numeric id, which goToRoomChat needs
 * before it will navigate. The view passed in must be an Activity, because the router is built
 * from it.
 */
package com.torvolin.app.detailProfileAgent

import android.app.Activity

import com.torvolin.model.api.AccountData
import com.torvolin.realm.realmController.RealmControllerUser

class DetailProfileAgentPresenter(private val view: DetailProfileAgentInterface.View) :
    DetailProfileAgentInterface.Presenter, DetailProfileAgentInterface.Response {
    /*
        | Variable
        |--------------------------------------------------------------------------
        */
    private val interactor: DetailProfileAgentInterface.Interactor =
        DetailProfileAgentInteractor(this)

    private val router: DetailProfileAgentInterface.Router =
        DetailProfileAgentRouter(view as Activity)
    private val realmControllerUser by lazy {
        RealmControllerUser()
    }

    private var agentIdEncrypt: String? = null
    private var agentId: Int? = null

    private var userData: AccountData? = null

    /*
    | Response
    |--------------------------------------------------------------------------
    */
    override fun onTimeOutGetProfileAgent() {
        view.showDialogTimeOut()
    }

    override fun onSuccessGetProfileAgent(dataAgent: AccountData) {
        agentId = dataAgent.agent_id

        view.showAgentData(dataAgent)

        userData = dataAgent
    }

    override fun onFailedGetProfileAgent() {
        view.showDialogFailed()
    }


    /*
    | Presenter
    |--------------------------------------------------------------------------
    */
    override fun getProfileAgent(agentIdEncrypt: String) {
        this.agentIdEncrypt = agentIdEncrypt

        interactor.getProfileAgent(agentIdEncrypt)

        // The Realm lookup runs right after the network request starts and before its result
        // arrives. If no stored contact is found, the action text switches to add-friend;
        // otherwise the layout's text stays.
        val realmData = realmControllerUser.getContactAgentByEncryptId(agentIdEncrypt)

        if (realmData == null) {
            view.setTextAddAsFriend()
        }

        realmControllerUser.close()
    }

    override fun goToRoomChat() {
        // Requires a successful profile load first. Before that agentId is null and the tap does nothing.
        val id = agentId ?: return
        router.goToRoomChat(id)
    }
}
