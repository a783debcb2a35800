/*
 * Fetches the room list on an IO coroutine, then on the main thread stores each room missing
 * locally and hands every returned room id to the parent. A non-OK status or null data ends the
 * work without any callback.
 */
package com.torvolin.utilities.updateDataChat

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.updateDataChat.UpdateCallbackInterface.ProgressUpdateInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

class UpdateRoom constructor(private val parent : ProgressUpdateInterface) {

    private val realmRoomChat by lazy { RealmControllerRoom() }

    fun updateRoomChat() {
        CoroutineScope(IO).launch {

            val req = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getRoomAsync())

            if (req.data != null && req.statusAccessing == HttpURLConnection.HTTP_OK) {

                // Switching to Main keeps the controller's reads, inserts and close on one thread.
                withContext(Main) {

                    // i starts one below maxIndex and rises once per room, existing or not; e.g.
                    // maxIndex 5 with three rooms gives 5, 6, 7.
                    var i = realmRoomChat.maxIndex - 1

                    req.data!!.forEach {
                        i++
                        val roomId = it.roomId
                        val isRoomExist : Boolean = realmRoomChat.checkRoomIsExist(roomId.toString())
                        val notInclude = "m_" + SessionManager.getUserId()

                        if (!isRoomExist){

                            if (SessionManager.getUserId() != 0) {
                                // first participant that is not the current user
                                realmRoomChat.insertRoom(
                                        it.participant!!.filter { it != notInclude }[0].toInt(),
                                        i.toString(),
                                        roomId.toString()
                                ) {}
                            }

                        }

                    }

                    realmRoomChat.close()

                    // The id list includes rooms that already existed, not only newly inserted
                    // ones.
                    parent.successUpdateRoom(req.data!!.map { it.roomId.toString() } as ArrayList<String>)
                }

            }

        }
    }
}
