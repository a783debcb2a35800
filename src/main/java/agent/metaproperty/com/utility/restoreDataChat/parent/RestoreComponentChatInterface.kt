/*
 * Wraps the callbacks a chat restore uses to report finished contact, chat and room restores; the
 * room callback also receives the room ids.
 */
package agent.metaproperty.com.utility.restoreDataChat.parent

class RestoreComponentChatInterface {
    interface SubProcessRestoreDone {
        fun successRestoreContact()
        fun successRestoreChat()
        fun successRestoreRoomChat(roomIds: ArrayList<String>)
    }
}
