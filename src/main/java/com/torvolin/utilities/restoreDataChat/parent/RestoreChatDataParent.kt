/*
 * Restores chat data as a chain of three steps: contacts, then rooms, then messages. Each restore
 * component gets this object as its callback, and the next step starts from the previous step's
 * success callback. The chain begins only when firstStep is called. When it finishes, the session
 * is marked restored and the optional parent is stopped.
 */
package com.torvolin.utilities.restoreDataChat.parent

import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface

import android.util.Log

import com.torvolin.services.RestoreComponentChat
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.restoreDataChat.restoreComponent.RestoreChat
import com.torvolin.utilities.restoreDataChat.restoreComponent.RestoreContact
import com.torvolin.utilities.restoreDataChat.restoreComponent.RestoreRoomChat

class RestoreChatDataParent(private val parent: RestoreComponentChat? = null) : RestoreComponentChatInterface.SubProcessRestoreDone {

    private val restoreContact : RestoreContact = RestoreContact(this)
    private val restoreRoom : RestoreRoomChat = RestoreRoomChat(this)
    private val restoreChat : RestoreChat = RestoreChat(this)


    fun firstStep() {
        this.restoreContact.restoreContact()
    }

    /**
     * After contacts, if SessionManager already marks the restore as done and a parent exists, the
     * chain stops here.
     */
    override fun successRestoreContact() {
        Log.d("is restore done", "${SessionManager.isRestoreDone()}")
        // Without a parent to stop, the restore continues with the rooms
        if (SessionManager.isRestoreDone() && parent != null) parent.stop() else
            this.restoreRoom.restoreRoomChat()
    }

    override fun successRestoreChat() {
        // Setting the flag before stopping means a later run with a parent ends right after the
        // contact step.
        SessionManager.setRestoreDone()
        parent?.stop()
    }

    /**
     * The room ids reported by the room step decide which chats the message step restores.
     */
    override fun successRestoreRoomChat(roomIds: ArrayList<String>) {
        this.restoreChat.restoreChat(roomIds)
    }
}
