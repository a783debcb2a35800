/*
 * Stores a shared map location. Realm fills chat with every message whose location field points
 * here.
 */
package com.torvolin.realm.realmObject

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

open class LocationModelRealm : RealmObject() {
   var lat : Double? = null
   var lng : Double? = null
   var address : String? = null

   @LinkingObjects("location")
   val chat: RealmResults<ChatModelRealm>? = null
}
