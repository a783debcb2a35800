/*
 * Persists one chat message for Realm and lets it appear in a RecyclerView list. The reply,
 * sender, listing, location and contact fields link to other stored objects.
 */
package com.torvolin.realm.realmObject

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

open class ChatModelRealm : RealmObject(), BaseRecyclerViewModel {
   @PrimaryKey
   var id : Int? = null
   var idServer : String? = null
   var timeStamp : String? = null
   var message : String? = null
   var media : String? = null
   var status : Int? = null
   var type : Int? = null
   @Ignore var selected : Boolean? = false

   var isStar : Boolean = false
   var isPermanentlyDeleted : Boolean = false
   @Ignore var isExpand : Boolean? = false
   var contact : ShareContactModelRealm? = null

   var reply: ChatModelRealm? = null

   /**
    * room is filled by Realm with every RoomModelRealm whose conversation list contains this
    * message.
    */
   @LinkingObjects("conversation")
   val room : RealmResults<RoomModelRealm>? = null

   var listing : ListingModelRealm? = null
   var location : LocationModelRealm? = null
   var info : RealmList<InfoModelRealm> = RealmList()

   var sender : UserModelRealm? = null

   /**
    * Every message reports the same identifier, 200.
    */
   override val identifier: Int? get() {
      return 200
   }
}
