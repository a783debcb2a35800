/*
 * Stores one user's received and read times for a chat. Realm fills chats with messages whose info
 * list holds this entry.
 */
package com.torvolin.realm.realmObject

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

open class InfoModelRealm : RealmObject() {
   var chatId : String? = null
   var user : UserModelRealm? = null
   var receivedTime : Long? = null
   var readTime : Long? = null

   @LinkingObjects("info")
   val chats : RealmResults<ChatModelRealm>? = null
}
