/*
 * Records, for each chat and agent, when messages were received or read, storing the times on
 * InfoModelRealm rows and updating the matching ChatModelRealm status. insertDataOrUpdate hands an
 * InterfaceTransaction to the inherited executeDataAsync. That transaction finds or creates each
 * info row, fills its times and links it to the chat. On success, the controller is closed and the
 * default Realm is compacted.
 */
package agent.metaproperty.com.realm.realmController

import android.util.Log

import com.torvolin.realm.realmController.RealmController
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.realm.realmObject.InfoModelRealm
import com.torvolin.realm.realmObject.UserModelRealm

import io.realm.Realm

class RealmControllerInfo : RealmController<InfoModelRealm>(InfoModelRealm::class.java) {

    /**
     * Each id in chat is matched against ChatModelRealm.idServer. The date goes into readTime or
     * receivedTime, chosen by isRead.
     */
    fun insertDataOrUpdate(chat: List<String>, agentId: Int, date: Long, isRead: Boolean) {
        executeDataAsync(object :
            InterfaceTransaction {

            override fun executeTransaction(realm: Realm) {
                val start = System.currentTimeMillis()
                for (chatId in chat) {
                    val userModelRealm =
                        realm.where(UserModelRealm::class.java).equalTo("agentId", agentId)
                            .findFirst()
                    val modelRealm =
                        realm.where(ChatModelRealm::class.java).equalTo("idServer", chatId)
                            .findFirst()
                    // Reuses the row for this chat and agent if one exists; otherwise it creates a
                    // blank one, which the next two lines key by chatId and user.
                    val infoModelRealm =
                        realm.where(InfoModelRealm::class.java).equalTo("chatId", chatId)
                            .equalTo("user.agentId", agentId)
                            .findFirst()
                            ?: realm.createObject(InfoModelRealm::class.java)
                    infoModelRealm.chatId = chatId
                    infoModelRealm.user = userModelRealm
                    // When no read time exists yet and isRead is true, readTime becomes date and
                    // the chat status becomes 5. When isRead is false, receivedTime is filled only
                    // if it is null or 0, and the status becomes 3.
                    if (infoModelRealm.readTime == null) {
                        if (isRead) {
                            if (infoModelRealm.readTime != null) {
                                if (infoModelRealm.readTime == 0L)
                                    infoModelRealm.readTime = date
                            } else {
                                infoModelRealm.readTime = date
                            }

                            if (modelRealm != null) {
                                modelRealm.status = 5
                            }
                        } else {
                            if (infoModelRealm.receivedTime != null) {
                                if (infoModelRealm.receivedTime == 0L)
                                    infoModelRealm.receivedTime = date
                            } else
                                infoModelRealm.receivedTime = date

                            if (modelRealm != null) {
                                modelRealm.status = 3
                            }
                        }
                    } else {
                        // Once readTime is set, only an empty receivedTime (null or 0) is filled,
                        // and the chat status is left unchanged.
                        if (infoModelRealm.receivedTime != null) {
                            if (infoModelRealm.receivedTime == 0L)
                                infoModelRealm.receivedTime = date
                        } else
                            infoModelRealm.receivedTime = date
                    }
                    if (modelRealm != null) {
                        // Links the info row only when the chat's info list is empty. A null list,
                        // or one already holding a row, is left as it is.
                        if (modelRealm.info?.size == 0)
                            modelRealm.info!!.add(infoModelRealm)
                    }
                }
                val end = System.currentTimeMillis()
                Log.d(
                    "total time transaction",
                    (end - start).toString()
                )
            }

            // close() runs first. While the file still has open instances, Realm.compactRealm
            // returns false and nothing is logged. config!! throws if no default configuration was
            // set.
            override fun successTransaction() {
                close()
                val config = Realm.getDefaultConfiguration()
                if (Realm.compactRealm(config!!)) {
                    Log.d("REALM COMPACT", "SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {

            }
        })
    }
}
