/*
 * Stores a listing shared in a chat as text fields. Realm fills chat with every message whose
 * listing field points here.
 */
package com.torvolin.realm.realmObject

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

open class ListingModelRealm : RealmObject() {
   var id : String? = null
   var title : String? = null
   var price : String? = null
   var type : String? = null
   var location : String? = null
   var cover : String? = null

   @LinkingObjects("listing")
   val chat: RealmResults<ChatModelRealm>? = null
}
