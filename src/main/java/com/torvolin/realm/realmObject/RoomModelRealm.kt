/*
 * Realm-persisted chat room record holding its message list, contact user, temporary message and
 * pin and mute flags, and also usable as a recycler view item.
 */
package com.torvolin.realm.realmObject

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RoomModelRealm : RealmObject(), BaseRecyclerViewModel {

    @PrimaryKey
    var id: Int? = null

    var idServer: String? = null

    var tempMessage: String? = null
    var incomingChatTime: String? = null // last chat time
    var conversation: RealmList<ChatModelRealm> = RealmList()

    var user: UserModelRealm? = null // contact person
    var isPin = false // pin to top
    var isMute = false

    /**
     * Returns the same value, 200, as UserModelRealm's identifier.
     */
    override val identifier get() = 200
}
