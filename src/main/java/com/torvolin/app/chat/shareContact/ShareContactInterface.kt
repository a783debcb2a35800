/*
 * Contracts of the share-contact screen: View receives loaded contacts, Presenter loads, searches
 * and returns a chosen Contact, HolderToParent asks for row redraws, and Router delivers the
 * result.
 */
package com.torvolin.app.chat.shareContact

import agent.metaproperty.com.model.chatModel.Contact
import android.content.Intent
import com.torvolin.realm.realmObject.UserModelRealm
import io.realm.RealmResults

class ShareContactInterface {

    interface View {
        fun insertToAdapter(contacts: RealmResults<UserModelRealm>)
    }

    interface Presenter {
        fun getExceptionAgentId(intent: Intent?)
        fun getContact()
        fun sendResultBack(contact: Contact)
        fun searchContact(keyword: String)
    }

    interface HolderToParent {
        fun notifySelectedPosition(newPosition: Int, agentId: Int)
    }

    interface Router {
        fun sendResultBack(contact: Contact)
    }

}
