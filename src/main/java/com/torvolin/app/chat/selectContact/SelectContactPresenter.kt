/*
 * Lets the user pick contacts and either forward existing chats to them or pass images shared from
 * other apps into a chat room. getIntentData runs first and fills exactly one of two lists: image
 * paths read from an ACTION_SEND or ACTION_SEND_MULTIPLE intent, or the chat ids in the
 * "forwardMessageId" extra. forwardMessage then makes sure each receiver has a room, inserts a
 * local copy of every listed chat and hands it to the interactor. The interactor reports back
 * through the Response callbacks, which update the stored status of each chat.
 */
package com.torvolin.app.chat.selectContact

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmController.RealmControllerRoom
import com.torvolin.realm.realmController.RealmControllerUser
import com.torvolin.utilities.chatUtility.ChatHelper

import io.realm.RealmResults

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.torvolin.realm.realmObject.UserModelRealm

class SelectContactPresenter(private val view: SelectContactInterface.View) :
    SelectContactInterface.Presenter, SelectContactInterface.Response {

    private val realm = RealmControllerUser()
    /**
     * The view must be an Activity, or this cast throws when the presenter is built.
     */
    private val activity = view as Activity
    private val realmControllerChat by lazy { RealmControllerChat() }
    private val realmControllerRoom by lazy { RealmControllerRoom() }
    private val interactor: SelectContactInterface.Interactor by lazy { SelectContactInteractor(this) }
    private val router: SelectContactInterface.Router by lazy { SelectContactRouter(activity) }
    private val listChatForwardId: ArrayList<String> by lazy { arrayListOf() }
    private val listImageForward: ArrayList<String> by lazy { arrayListOf() }

    /**
     * The chat keeps status 2 and the id given by the server; the failure and time-out callbacks
     * below store 6 and 8 with no server id.
     */
    override fun successSendChatToServer(chatId: Int, chatIdServer: String) {
        Log.d("send forward chat", ">>>>>>> " + chatId + " " + chatIdServer)
        realmControllerChat.changeStatusChat(chatId, 2, chatIdServer)
    }

    override fun searchContact(name: String): RealmResults<UserModelRealm> {
        return realm.searchContact(name, 0)
    }

    override fun failedSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, 6, null)
    }

    override fun timeOutSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, 8, null)
    }

    override fun getContact(): RealmResults<UserModelRealm> {
        return realm.allContactThatHaveRoom
    }

    override fun closeRealm() {
        realm.close()
        realmControllerChat.close()
        realmControllerRoom.close()
    }

    /**
     * Shared images take priority: if any image path was found, the forward-id extra is ignored
     * and the view is limited to one selection. A null intent leaves both lists empty.
     */
    override fun getIntentData(intent: Intent?) {
        if (intent != null) {
            val imagePath = getDataFromActionSend(intent)
            if (imagePath.size == 0) {
                val listIdChat = intent.getStringArrayExtra("forwardMessageId")
                if (listIdChat != null) {
                    listChatForwardId.addAll(listIdChat)
                }
            } else {
                listImageForward.addAll(imagePath)
                view.setSelectOneItemMode()
            }
        }
    }

    /**
     * The receivers are handled in list order; each chat in listChatForwardId is copied once for
     * each receiver.
     */
    override fun forwardMessage(agentIdThatWillReceiveForwardingMessage: List<Int>) {
        for (it in agentIdThatWillReceiveForwardingMessage) {
            val agent = realm.getContactAgentById(it)
            // A missing room turns into the string "null" here, which checkRoomChatIsExist treats
            // as no room.
            val roomId = agent?.room?.id
            checkRoomChatIsExist(it, roomId.toString()) { roomIdChat ->
                var index = realmControllerChat.getMaxIndex() - 1
                for (id in listChatForwardId) {
                    val chat = realmControllerChat.getChatById(id)
                    if (chat != null) {
                        // The same time-based id goes into both the server request and the local
                        // copy, which ties the two together.
                        val roomChatID = System.currentTimeMillis().toString()
                        index++
                        val param = when (chat.type) {
                            2 -> ChatHelper.generateParamTypeImage(it.toString(), agent?.room?.idServer, roomChatID, chat.media!!)
                            4 -> ChatHelper.generateParamTypeLocation(it.toString(), agent?.room?.idServer, roomChatID, chat.location!!)
                            3 -> ChatHelper.generateParamTypeListing(it.toString(), agent?.room?.idServer, roomChatID, chat.listing!!)
                            5 -> ChatHelper.generateParamTypeContact(it.toString(), agent?.room?.idServer, roomChatID, chat.contact!!)
                            else -> ChatHelper.generateParamTypeText(it.toString(), agent?.room?.idServer, chat.message!!, roomChatID)
                        }
                        realmControllerChat.insertChatForward(arrayListOf(id), roomIdChat.toInt(), index, roomChatID)
                        // When the server returns a room id, it is saved on the local room that
                        // the copy was inserted into.
                        interactor.saveChatToServer(param, index, true) { roomIdServer ->
                            realmControllerRoom.setRoomIdServer(roomIdChat.toInt(), roomIdServer)
                        }
                    }
                }
            }
        }
        // With more than one receiver, the calling screen gets RESULT_OK; with exactly one, that
        // room opens. An empty list throws at index 0.
        if (agentIdThatWillReceiveForwardingMessage.size > 1) {
            router.setResultBack()
        } else {
            router.goToRoomChat(agentIdThatWillReceiveForwardingMessage[0])
        }
    }

    override fun forwardImageFromActionSend(agentIdThatWillReceiveForwardingMessage: List<Int>) {
        // Only the first receiver is used; an empty list throws.
        router.goToRoomChat(agentIdThatWillReceiveForwardingMessage[0], listImageForward)
    }

    // Runs the action with the existing room id, or creates a local room first when there is none
    private fun checkRoomChatIsExist(receiverForwardMessage: Int, roomId: String, action: (String) -> Unit) {
        // An empty string or "null" means the receiver has no room yet.
        if (roomId.isNotEmpty() && roomId != "null") {
            action(roomId)
        } else {
            // The new room's id is taken from getMaxIndex(), and action runs only in insertRoom's
            // callback.
            val id = realmControllerRoom.getMaxIndex().toString()
            realmControllerRoom.insertRoom(receiverForwardMessage, id) {
                action(id)
            }
        }
    }

    /**
     * Returns "" when the directory can't be made or the write throws;
     * getDataFromActionSend skips "" results.
     */
    override fun saveBitmap(bitmap: Bitmap, activity: Activity): String {
        val exDir = Environment.getExternalStorageDirectory()
        val baseDir = exDir.absolutePath
        val fileName = "Meta Property/Meta Property Images"
        val f = File(baseDir + File.separator + fileName)
        var fo: File? = null
        var imagePath = ""
        if (f.exists() || f.mkdirs()) {
            val extStorage = Environment.getExternalStorageDirectory().toString() + File.separator + "Meta Property/Meta Property Images"
            // The name is the current time to the minute, on a 12-hour clock, followed by
            // "_bitmap.jpg"; saves in the same minute use the same name.
            val timeStamp = SimpleDateFormat("yyyyMMddhhmm'_bitmap.jpg'", Locale.US).format(Date())
            fo = File(extStorage, timeStamp)
            try {
                // use closes the stream even when compress throws, and imagePath is set only after
                // the write has finished.
                FileOutputStream(fo).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                imagePath = fo.path
                try {
                    // If the gallery insert fails, the saved path is still returned.
                    MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "Screen", "screen")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return imagePath
    }

    override fun getUriPath(imageUri: Uri, activity: Activity): String {
        // Throws if the query returns null, if the "_data" column is missing or if the row has no
        // value. getDataFromActionSend catches these errors.
        val cursor: Cursor = activity.contentResolver.query(imageUri, null, null, null, null)!!
        try {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex("_data")
            val path = cursor.getString(columnIndex)
            return path
        } finally {
            cursor.close()
        }
    }

    private fun getDataFromActionSend(intent: Intent): ArrayList<String> {
        val arrayImage = arrayListOf<String>()
        val type = intent.type
        val action = intent.action
        if (action == Intent.ACTION_SEND_MULTIPLE && type != null) {
            if (type.startsWith("image/")) {
                // If EXTRA_STREAM is missing, the !! throws outside the try, and the exception
                // reaches getIntentData.
                val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
                for (i in 0 until imageUris.size) {
                    // A URI whose path can't be read is skipped, and the other URIs are still
                    // added.
                    try {
                        val imageUri = imageUris[i]
                        arrayImage.add(getUriPath(imageUri, activity))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Toast.makeText(activity, "tidak ada gambar", Toast.LENGTH_SHORT).show()
            }
        } else if (action == Intent.ACTION_SEND && type != null) {
            if (type.startsWith("image/")) {
                val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (imageUri != null) {
                    try {
                        arrayImage.add(getUriPath(imageUri, activity))
                    } catch (e: Exception) {
                        // If no file path can be read, the image is decoded from the stream and
                        // saved to a new file. A failed decode or a failed save adds nothing.
                        val inputStream = activity.contentResolver.openInputStream(imageUri)
                        val bitmap = inputStream?.use { BitmapFactory.decodeStream(it) }
                        if (bitmap != null) {
                            val imagePath = saveBitmap(bitmap, activity)
                            if (imagePath != "") {
                                arrayImage.add(imagePath)
                            }
                        }
                        e.printStackTrace()
                    }
                }
            }
        }

        return arrayImage
    }
}
