/*
 * Sends chat actions for one room to the REST backend and reports the results through the
 * RoomChatInterface.Response it was built with, or through lambdas supplied by the caller. Each
 * method starts its own coroutine on Dispatchers.IO and waits for the request through
 * BaseController.baseCall. It then switches to Main, reads statusAccessing and picks a callback.
 * Image uploads keep two parallel lists, one of pending Deferred requests and one of the adapter
 * positions they belong to, so that cancelUpload can find a request by its position.
 */
package com.torvolin.app.chat.roomChat

import android.content.Context
import android.util.Log
import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ResponsePostChat
import com.torvolin.model.api.UploadImageModel
import com.torvolin.utilities.ImageChatUploadProgress
import com.torvolin.utilities.SessionManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.Response

class RoomChatInteractor (
    private val response: RoomChatInterface.Response,
    private val context: Context
        ) : RoomChatInterface.Interactor {

    /**
     * Pending upload requests, matched by index with listPosition: entry i belongs to the adapter
     * row at listPosition[i].
     */
    private val listUploadImage = ArrayList<Deferred<Response<BaseCallback<UploadImageModel>>>>()
    /**
     * Adapter positions of pending uploads. indexOf returns the first match, so if two uploads
     * share a position, cancelUpload reaches the earlier one.
     */
    private val listPosition = ArrayList<Int>()

    /**
     * Only 200, 500 and 408 lead to a callback; a null result or any other code reports nothing.
     * On 200 the body's status flag decides between success and failure, so a 200 with status
     * false still counts as failed.
     */
    override fun saveChatToServer(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).postChatMessageAsync(param))
            withContext(Dispatchers.Main){
                when(responseData?.statusAccessing) {
                    200 -> {
                        if(responseData.status!!) {

                            // When hasRoomId is true, the server's roomId is passed on before the
                            // success callback, so the receiver has the room before the message is
                            // marked as sent.
                            if(hasRoomId) {
                                val dataRoomId = responseData.data as ResponsePostChat
                                response.saveRoomIdServer(dataRoomId.roomId!!)
                            }

                            val dataServerId = responseData.data as ResponsePostChat
                            // serverId goes into a string template, so a null id arrives as the
                            // text "null".
                            response.successSendChatToServer(chatId, "${dataServerId.serverId}")
                        } else {
                            response.failedSendChatToServer(chatId)
                        }
                    }

                    500 -> {
                        response.failedSendChatToServer(chatId)
                    }

                    408 -> {
                        response.timeOutSendChatToServer(chatId)
                    }
                }
            }
        }
    }

    /**
     * Works like saveChatToServer but also calls responseServer(true) on success, before
     * successSendChatToServer. The lambda gets no call on failure or timeout.
     */
    override fun saveChatToServerWithResponse(
        param: HashMap<String, String>,
        chatId: Int,
        hasRoomId: Boolean,
        responseServer: (Boolean) -> Unit

    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).postChatMessageAsync(param))
            withContext(Dispatchers.Main){
                when(responseData?.statusAccessing) {
                    200 -> {
                        if(responseData.status!!) {

                            if(hasRoomId) {
                                val dataRoomId = responseData.data as ResponsePostChat
                                response.saveRoomIdServer(dataRoomId.roomId!!)
                            }

                            responseServer(true)

                            val dataServerId = responseData.data as ResponsePostChat
                            response.successSendChatToServer(chatId, "${dataServerId.serverId}")
                        } else {
                            response.failedSendChatToServer(chatId)
                        }
                    }

                    500 -> {
                        response.failedSendChatToServer(chatId)
                    }

                    408 -> {
                        response.timeOutSendChatToServer(chatId)
                    }
                }
            }
        }
    }

    override fun uploadImage(
        idRealmChat: Int,
        image: String,
        roomId:String,
        position: Int,
        responseUpload: (String?, Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {

            // The progress body is keyed by idRealmChat, so progress reports go to that local chat
            // entry.
            val fileRequestBody = ImageChatUploadProgress(idRealmChat, context)
            val file = File(image)
            fileRequestBody.setFileUpload(file)
            val bodyImage = MultipartBody.Part.createFormData("photo", file.name, fileRequestBody)
            val uploadImage =
                RestClient.getClient(SessionManager.getAccessToken()).uploadImageAsync(bodyImage, roomId)
            // The request is registered on Main before it is awaited, so cancelUpload can find it
            // while baseCall is still waiting.
            withContext(Dispatchers.Main) {
                listUploadImage.add(uploadImage)
                listPosition.add(position)
            }
            val responseData = BaseController.baseCall(uploadImage)
            withContext(Dispatchers.Main) {
                // Removed by index whatever the outcome, so both lists stay aligned.
                val index = listUploadImage.indexOf(uploadImage)
                if (index >= 0) {
                    listUploadImage.removeAt(index)
                    listPosition.removeAt(index)
                }
                // The lambda gets the media value and true only on a 200 with status true. A 500,
                // a 408 or a 200 with status false gives (null, false), and other codes or a null
                // result give no call.
                when (responseData?.statusAccessing) {
                    200 -> {
                        if(responseData.status!!) {
                            val data = responseData.data as UploadImageModel
                            responseUpload(data.media!!,true)
                        } else {
                            responseUpload(null, false)
                        }
                    }

                    500 -> {
                        responseUpload(null, false)
                    }

                    408 -> {
                        responseUpload(null, false)
                    }
                }
            }
        }
    }

    /**
     * Finds the upload by its adapter position, cancels it and drops it from both lists. For
     * example, uploads for rows 3 and 5 give listPosition [3, 5]; cancelUpload(5) finds index 1,
     * cancels the second Deferred and removes index 1 from both lists. An unknown position gives
     * index -1, and the exception this raises is caught and printed.
     */
    override fun cancelUpload(positionInAdapter: Int) {
        try {
            val position = listPosition.indexOf(positionInAdapter)
            listUploadImage[position].cancel()
            // keep both lists aligned by index
            listUploadImage.removeAt(position)
            // On an Int list, remove works by value and takes the first match, which is the entry
            // indexOf found.
            listPosition.remove(positionInAdapter)
            Log.d("cancel upload", "upload image $positionInAdapter $position")
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The result of the read notice is not examined and nothing is reported back.
     */
    override fun sendNotificationMessageRead(roomId: String, messageId: ArrayList<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).sendNotificationReadAsync(roomId, messageId, 0))
        }
    }

    override fun deleteMessage(roomId: String, messageId: ArrayList<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).deleteMessageAsync(roomId, messageId, 0))
            withContext(Dispatchers.Main) {
                // Only a 200 triggers successDeleteMessage; the body's status flag is not checked,
                // and other outcomes produce no callback.
                when (responseData?.statusAccessing) {
                    200 -> {
                        response.successDeleteMessage(messageId)
                    }
                }
            }
        }
    }

    override fun setFavoriteOrUnFavoriteChat(roomId: String, messageId: ArrayList<String>, isStar: Boolean) {

        // A true isStar sends "favorite" and a false one sends "un_favorite".
        val favoriteCategory = if(isStar) {
            "favorite"
        } else {
            "un_favorite"
        }

        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).setFavoriteOrUnFavoriteChatAsync(
                favoriteCategory, roomId, messageId, 0))
            withContext(Dispatchers.Main) {
                // Success is not reported. Only 500 and 408 call
                // failedFavoriteOrUnFavoriteMessage, passing the requested isStar value with the
                // message ids.
                when (responseData?.statusAccessing) {
                    500 -> {
                        response.failedFavoriteOrUnFavoriteMessage(messageId,isStar)

                    }

                    408 -> {
                        response.failedFavoriteOrUnFavoriteMessage(messageId,isStar)
                    }
                }
            }
        }
    }

    override fun addAsFriend(agentId: String) {

    }

}
