/*
 * Reads and writes RoomModelRealm records through the generic RealmController base. The queries
 * build on dataQuery and return results directly, while each change passes an InterfaceTransaction
 * to executeDataAsync, whose executeTransaction receives the Realm to modify. Rooms are matched by
 * idServer when inserting, checking and deleting, but by id in setRoomIdServer and
 * saveTempMessage. Only insertRoom reports its outcome, through its response callback.
 */
package com.torvolin.realm.realmController

import agent.metaproperty.com.realm.realmController.InterfaceTransaction
import android.util.Log
import com.torvolin.realm.realmObject.RoomModelRealm
import com.torvolin.realm.realmObject.UserModelRealm
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class RealmControllerRoom : RealmController<RoomModelRealm>(RoomModelRealm::class.java) {

    /**
     * Creates a room keyed by roomId and linked to the user whose agentId equals dataUser, unless
     * roomIdServer is given and a room with that idServer already exists. The response gets true
     * after the transaction succeeds, even when no room was created, and false on error.
     */
    fun insertRoom(dataUser : Int, roomId : String, roomIdServer : String? = null, response :(response : Boolean) -> Unit){
        executeDataAsync(object : InterfaceTransaction {
            override fun successTransaction() {
                close()
                response(true)
                // Compaction of the default Realm file runs only after success has been reported,
                // and the log line appears only when compactRealm returns true.
                val config = Realm.getDefaultConfiguration()
                if(Realm.compactRealm(config!!)){
                    Log.d("REALM COMPACT", "SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
                response(false)
            }

            override fun executeTransaction(realm: Realm) {
                // A null roomIdServer skips the lookup, so a room is always created.
                val data = roomIdServer?.let { realm.where(RoomModelRealm::class.java).equalTo("idServer", it).findFirst() }
                if(data == null){
                    val start = System.currentTimeMillis()
                    val dataRoom = realm.createObject(RoomModelRealm::class.java, roomId)
                    // A user with this agentId must already exist, or the non-null assertion
                    // throws inside the transaction.
                    val dataUserRealm = realm.where(UserModelRealm::class.java).equalTo("agentId", dataUser).findFirst()!!
                    dataRoom.user = dataUserRealm
                    roomIdServer?.let{
                        dataRoom.idServer = roomIdServer
                    }
                    // Links both ways, so the user points back to the new room as well as the room
                    // to the user.
                    dataUserRealm.room = dataRoom
                    realm.copyToRealmOrUpdate(dataUserRealm)
                    val end = System.currentTimeMillis()
                    val timeTotal = end - start
                    Log.d("total time transaction", "$timeTotal")
                }
            }

        })
    }

    fun getAllRoom() : RealmResults<RoomModelRealm>{
        return dataQuery
            .sort( "incomingChatTime", Sort.DESCENDING )
            .findAll()
    }

    /**
     * Case-insensitive substring match on the linked user's nickname, newest incoming chat first.
     */
    fun searchRoom(userName : String) : RealmResults<RoomModelRealm>{
        return dataQuery
            .contains("user.nickname", userName, Case.INSENSITIVE)
            .sort("incomingChatTime", Sort.DESCENDING)
            .findAll()
    }

    fun setRoomIdServer(roomId : Int, idServer : String?){
        executeDataAsync(object : InterfaceTransaction{
            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {

            }

            // Looks up by id rather than idServer; a null idServer clears the stored server id,
            // and an unknown id changes nothing.
            override fun executeTransaction(realm: Realm) {
                val data = realm.where(RoomModelRealm::class.java)
                    .equalTo("id", roomId)
                    .findFirst()

                data?.let{
                    it.idServer = idServer
                }
            }

        })
    }

    /**
     * Matches roomId against idServer, the same field insertRoom checks before it creates a room.
     */
    fun checkRoomIsExist(roomId : String) : Boolean{
        val result = dataQuery.equalTo("idServer", roomId).findFirst()
        return result != null
    }

    /**
     * Deletes every room whose idServer is in the list, all in one transaction; ids with no match
     * are skipped.
     */
    fun deleteRoom(roomId : List<String>){
        executeDataAsync(object : InterfaceTransaction{
            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun executeTransaction(realm: Realm) {
                for(idServer in roomId){
                    val data = realm.where(RoomModelRealm::class.java)
                        .equalTo("idServer", idServer)
                        .findFirst()
                    data?.let{
                        it.deleteFromRealm()
                    }
                }
            }

        })
    }

    /**
     * Stores draft text on the room whose id equals roomId; an unknown id changes nothing.
     */
    fun saveTempMessage(message : String, roomId : Int){
        executeDataAsync(object : InterfaceTransaction{
            override fun successTransaction() {

            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun executeTransaction(realm: Realm) {
                val data = realm.where(RoomModelRealm::class.java)
                    .equalTo("id", roomId)
                    .findFirst()

                data?.let{
                    it.tempMessage = message
                }
            }

        })
    }

}
