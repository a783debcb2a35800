/*
 * Realm-persisted contact user keyed by agent id, with profile fields, status flags and a link to
 * the user's chat room, also usable as a recycler view item.
 */
package com.torvolin.realm.realmObject

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UserModelRealm : RealmObject(), BaseRecyclerViewModel {

    @PrimaryKey
    var agentId: Int? = null
    var agenIdEncrypt: String? = null
    var name: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var metaId: String? = null
    var division: String? = null
    var branch: String? = null
    var lastActive: String? = null
    var userLevel: Int? = 0
    var isOnline: Boolean? = false
    var isActive: Boolean? = true
    var isFriend: Boolean? = false

    /**
     * Pairs with RoomModelRealm.user; neither field updates the other, so both sides must be set.
     */
    var room: RoomModelRealm? = null

    /**
     * Same value as RoomModelRealm's identifier.
     */
    override val identifier get() = 200

}
