package com.torvolin.chat

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.messagesIn
import backend.s
import com.google.gson.JsonParser
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.services.ChatService
import com.torvolin.utilities.SessionManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL

/** A chat room and the screens it starts, against the backend stand-in; each test talks to its own agents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
abstract class RoomScreens : AppTest() {
    val chats = RealmControllerChat()

    @After
    fun closeRealm() = chats.close()

    /** The app's start for a signed-in user: ChatService restores the rooms the server holds. */
    fun restore(userId: Int) {
        signIn(userId)
        Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        waitUntil { SessionManager.isRestoreDone() }
    }

    fun openRoom(agentId: Int): RoomChatActivity =
        Robolectric.buildActivity(RoomChatActivity::class.java, Intent(app, RoomChatActivity::class.java).putExtra("agentId", agentId)).setup().get().also { settle() }

    fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    fun row(list: RecyclerView, text: String) = rows(list).first { text in texts(it) }
    fun lastOnServer(roomId: Int) = backend.messagesIn(roomId).first()
    /** The last message of a room on the server as the app sent it (its BaseData), and the app's own copy of it. */
    fun sent(roomId: Int) = JsonParser.parseString(lastOnServer(roomId).s("text")).asJsonObject
    fun stored(roomId: Int) = chats.getChatById(lastOnServer(roomId).s("id")!!)

    /** Taps entry [position] of the room's attachment menu. */
    fun attach(room: RoomChatActivity, position: Int) {
        room.findViewById<View>(R.id.ivMenuSendChat).performClick()
        settle(1000)
        room.findViewById<RecyclerView>(R.id.rvMenuChat).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Long-presses the bubble showing [text], then taps entry [position] of the message menu (-1: the last). */
    fun messageMenu(room: RoomChatActivity, text: String, position: Int) {
        row(room.findViewById(R.id.rvChat), text).findViewById<View>(R.id.clBubble).performLongClick()
        settle()
        val menu = room.findViewById<RecyclerView>(R.id.rvRoomChatMenu)
        menu.findViewHolderForAdapterPosition(if (position < 0) menu.adapter!!.itemCount - 1 else position)!!.itemView.findViewById<View>(R.id.clParent).performClick()
    }

    /** The link of the image the room's last message carries, checked to serve [file]'s bytes. */
    fun imageSent(roomId: Int, file: File): String =
        sent(roomId).getAsJsonObject("data").s("attachment")!!.also { assertArrayEquals(file.readBytes(), URL(it).readBytes()) }

    /** Starts the screen [from] asked for, with the intent it sent. */
    inline fun <reified T : Activity> started(from: Activity): T =
        Robolectric.buildActivity(T::class.java, nextStarted(from)).setup().get().also { settle() }

    /** Hands what [screen] finished with back to [caller], as the system does. */
    fun handBack(screen: Activity, caller: Activity) {
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()
    }

    val mediaStore by lazy { Robolectric.setupContentProvider(MediaStoreRows::class.java, MediaStore.AUTHORITY) }

    /** A photo saved in Pictures/[folder] and listed in the device's MediaStore; returns its MediaStore uri. */
    fun photo(folder: String, name: String): Pair<File, Uri> {
        val file = jpeg(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "$folder/$name"))
        mediaStore
        return file to app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, file.path) })!!
    }

    /** Writes a small photo to [file], as the camera or the user once did. */
    fun jpeg(file: File): File {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).also { Canvas(it).drawColor(Color.rgb(40, 120, 200)) }
        file.apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}

/** The device's MediaStore as the gallery picker and the share target read it: image rows with their file path. */
class MediaStoreRows : ContentProvider() {
    private val rows = mutableListOf<String>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A row without a path gets one in Pictures, where the camera then writes its photo.
        rows += values!!.getAsString(MediaStore.Images.Media.DATA)
            ?: File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "camera-${rows.size + 1}.jpg").path
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size.toLong())
    }
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
            rows.forEachIndexed { i, path -> if (uri.lastPathSegment == "media" || uri.lastPathSegment == "${i + 1}") addRow(arrayOf(i + 1, path)) }
        }
    override fun getType(uri: Uri) = "image/jpeg"
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
