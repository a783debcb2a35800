/*
 * Stores and looks up contact records (UserModelRealm) in Realm, keyed by agentId.
 * insertDataOrUpdate and addAsFriend queue their writes through executeDataAsync, passing an
 * InterfaceTransaction whose executeTransaction does the work on the Realm it is given. On
 * success, both close this controller and then try to compact the default Realm file. Lookups
 * either take an explicit Realm, for use inside a transaction, or build on the inherited
 * dataQuery.
 */
package com.torvolin.realm.realmController

import agent.metaproperty.com.realm.realmController.InterfaceTransaction
import android.util.Log
import com.torvolin.model.api.AccountData
import com.torvolin.realm.realmObject.UserModelRealm
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults

class RealmControllerUser : RealmController<UserModelRealm>(UserModelRealm::class.java) {

   /**
    * Each account becomes a friend record: an existing row with the same agentId is updated,
    * otherwise a new row is created with that key.
    */
   fun insertDataOrUpdate(dataUser : List<AccountData>, finish : () -> Unit) {
      executeDataAsync(object : InterfaceTransaction {
         override fun executeTransaction(realm: Realm) {
            val startTime = System.currentTimeMillis()
            dataUser.forEach {
               when {
                  // A missing agent_id maps to key 0. Two such accounts in one list share one row:
                  // the first creates row 0, and the second finds it and overwrites its name,
                  // nickname and other fields.
                  getContactAgentByAgentId(realm, it.agent_id ?: 0) != null -> {
                     val contactAgent = getContactAgentByAgentId(realm, it.agent_id ?: 0)!!
                     // Only name, nickname, avatar, division, lastActive and isFriend are
                     // refreshed here. metaId, agenIdEncrypt and branch are written only when the
                     // row is first created.
                     contactAgent.apply {
                        name = it.fullname
                        nickname = it.identity_name
                        avatar = it.avatar
                        division = it.group_name
                        // If last_login is nullable and null, Kotlin's toString stores the text
                        // "null".
                        lastActive = it.last_login.toString()
                        isFriend = true
                     }
                     realm.copyToRealmOrUpdate(contactAgent)
                  }
                  else -> {
                     // createObject with a primary key value fails if that key already exists.
                     // This branch is reached only after the lookup above found no row.
                     val agetObject = realm.createObject(UserModelRealm::class.java, it.agent_id ?: 0)
                     agetObject.run {
                        metaId = it.meta_id.toString()
                        agenIdEncrypt = it.encrypt_agent
                        name = it.fullname
                        nickname = it.identity_name
                        avatar = it.avatar
                        branch = it.branch_id.toString()
                        lastActive = it.last_login.toString()
                        isFriend = true
                        division = it.group_name
                     }
                  }
               }
            }
            val taken = System.currentTimeMillis() - startTime
            Log.d("total time transaction", taken.toString())
         }

         override fun successTransaction() {
            // finish runs before the controller closes and the file is compacted. It is not called
            // on failure.
            finish()
            // Realm.compactRealm returns false while instances of the configuration are still
            // open, so the controller is closed first.
            this@RealmControllerUser.close()

            val defaultConfig = Realm.getDefaultConfiguration()
            // The `!!` throws if no default configuration has been set.
            val hasCompacted = Realm.compactRealm(defaultConfig!!)
            if (hasCompacted) {
               Log.d("REALM COMPACT", "SUCCESS")
            }
         }

         override fun errorTransaction(throwable: Throwable) {
            Log.e("insertDataOrUpdate", throwable.toString())
         }
      })
   }

   fun addAsFriend(agentId: String) {
      executeDataAsync(object : InterfaceTransaction {
         // A non-numeric agentId makes toInt throw inside the transaction. If no row matches,
         // nothing is written.
         override fun executeTransaction(realm: Realm) {
            val startTime = System.currentTimeMillis()
            realm.where(UserModelRealm::class.java)
                  .equalTo("agentId", agentId.toInt())
                  .findFirst()?.let { realm.insertOrUpdate(it.apply { isFriend = true }) }

            val taken = System.currentTimeMillis() - startTime
            Log.d("total time transaction", taken.toString())
         }

         override fun successTransaction() {
            this@RealmControllerUser.close()

            val defaultConfig = Realm.getDefaultConfiguration()
            val hasCompacted = Realm.compactRealm(defaultConfig!!)
            if (hasCompacted) {
               Log.d("REALM COMPACT", "SUCCESS")
            }
         }

         // Failures are dropped here and nothing is logged.
         override fun errorTransaction(throwable: Throwable) {

         }
      })
   }

   /**
    * The getter runs a new query on each access and returns only friends, in ascending nickname
    * order.
    */
   val allContact : RealmResults<UserModelRealm>
      get() = dataQuery.equalTo("isFriend", true).sort("nickname").findAll()

   /**
    * This is a case-sensitive substring match on nickname that also includes non-friends.
    */
   fun getContactThatContain(name : String): RealmResults<UserModelRealm> = dataQuery
         .contains("nickname", name)
         .sort("nickname")
         .findAll()

   /**
    * Only friends whose room link is set are returned.
    */
   val allContactThatHaveRoom : RealmResults<UserModelRealm>
      get() = dataQuery
         .equalTo("isFriend", true)
         .isNotNull("room")
         .sort("nickname")
         .findAll()

    fun getAllContactExcept(exceptionAgentId: Int): RealmResults<UserModelRealm> {
        return dataQuery
            .notEqualTo("agentId", exceptionAgentId)
            .equalTo("isFriend", true)
            .sort("nickname")
            .findAll()
    }

    /**
     * Unlike getContactThatContain, the match ignores case. The results include non-friends and
     * are not sorted.
     */
    fun searchContact(keyword:String, exceptionAgentId: Int): RealmResults<UserModelRealm> {
        return dataQuery
            .notEqualTo("agentId", exceptionAgentId)
            .contains("nickname",keyword, Case.INSENSITIVE)
            .findAll()
    }

   /**
    * The overloads that take a Realm query that instance, so they can run on a transaction's
    * Realm. The others use dataQuery.
    */
   fun getContactAgentByMetaId(realm: Realm, metaId: String): UserModelRealm? {
      return realm.where(UserModelRealm::class.java).equalTo("metaId", metaId).findFirst()
   }

   fun getContactAgentByAgentId(realm: Realm, agentId: Int): UserModelRealm? {
      return realm.where(UserModelRealm::class.java).equalTo("agentId", agentId).findFirst()
   }

   fun getContactAgentByMetaId(metaId: String): UserModelRealm? {
      return dataQuery.equalTo("metaId", metaId).findFirst()
   }

   fun getContactAgentById(agentId: Int): UserModelRealm? {
      return dataQuery.equalTo("agentId", agentId).findFirst()
   }

   /**
    * This matches the stored agenIdEncrypt field, which insertDataOrUpdate sets from encrypt_agent
    * only on new rows.
    */
   fun getContactAgentByEncryptId(encryptId: String): UserModelRealm? {
      return dataQuery.equalTo("agenIdEncrypt", encryptId).findFirst()
   }
}
