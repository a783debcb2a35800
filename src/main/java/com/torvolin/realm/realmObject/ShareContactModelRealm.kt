/*
 * Realm-persisted shared-contact agent details; with no primary key, each saved copy is its own
 * row.
 */
package com.torvolin.realm.realmObject

import io.realm.RealmObject

open class ShareContactModelRealm : RealmObject() {

    var agentId: String? = null
    var agentIdEncrypt: String? = null
    var agentName: String? = null
    var cover: String? = null
    var division: String? = null

}
