/*
 * Opens the screens that the room chat activity navigates to, each through an Intent with extras
 * under fixed keys. Camera, gallery, location picking, listing sharing, contact sharing and
 * forwarding use startActivityForResult with their own request codes. Their results come back to
 * RoomChatActivity.onActivityResult under those codes. The other methods just start the target
 * screen, and map viewing hands a URI to whatever app handles ACTION_VIEW.
 */
package com.torvolin.app.chat.roomChat

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import com.torvolin.app.chat.infoChat.InfoChatActivity
import com.torvolin.app.chat.listImageRoomChat.ListImageRoomChat
import com.torvolin.app.chat.listListingForShareToChat.ListingShareToChatActivity
import com.torvolin.app.chat.selectContact.SelectContactActivity
import com.torvolin.app.chat.shareContact.ShareContactActivity
import com.torvolin.app.common.ViewImage
import com.torvolin.app.detailProfileAgent.DetailProfileAgentActivity
import com.torvolin.app.getLocation.GetLocationActivity
import com.torvolin.app.pickMedia.PickMediaActivity
import com.torvolin.model.api.MediaData

class RoomChatRouter(private val activity: RoomChatActivity) : RoomChatInterface.Router {


/***************************************
Router Implementation
 ***************************************/

override fun goToCamera(finalUri: Uri?) {
    // EXTRA_OUTPUT asks the camera app to write the full-size photo to finalUri instead of
    // returning it in the result Intent.
    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, finalUri)
    Log.d("tidak ada data gambar", "gambar final uri router " + finalUri)
    activity.startActivityForResult(cameraIntent, 113)
}

override fun goToGallery() {
    val intent = Intent(activity, PickMediaActivity::class.java)
    // Keys such as isImages, from and exceptionAgentId are read by the started screens, so
    // renaming one means changing that screen too.
    intent.putExtra("isImages", true)
    activity.startActivityForResult(intent, 107)
}

override fun goToGetLocation() {
    val mapIntent = Intent(activity, GetLocationActivity::class.java)
    mapIntent.putExtra("from", "chat")
    activity.startActivityForResult(mapIntent, 106)
}

override fun goToShareListing() {
    val i = Intent(activity, ListingShareToChatActivity::class.java)
    activity.startActivityForResult(i, 114)
}

override fun goToShareContact(exceptionAgentId: Int) {
    val intent = Intent(activity, ShareContactActivity::class.java)
    intent.putExtra("exceptionAgentId", exceptionAgentId)
    activity.startActivityForResult(intent, 115)
}

override fun goToChatImage(roomId: String) {
    val intent = Intent(activity, ListImageRoomChat::class.java)
    // The room id is sent under the key agentId, not under a room key.
    intent.putExtra("agentId", roomId)
    activity.startActivity(intent)
}

override fun goToInfoChat(chatIdServer: String) {
    val intent = Intent(activity, InfoChatActivity::class.java)
    intent.putExtra("chatIdServer", chatIdServer)
    activity.startActivity(intent)
}

override fun goToForwardMessage(forwardMessageId: ArrayList<String>) {
    val intent = Intent(activity, SelectContactActivity::class.java)
    // Stored as an Array<String> extra, so the receiving screen must read it as a string array,
    // not as a list.
    intent.putExtra("forwardMessageId", forwardMessageId.toTypedArray())
    activity.startActivityForResult(intent, 116)
}

override fun goToProfileAgent(agentIdEncrypt: String) {
    val intent = Intent(activity, DetailProfileAgentActivity::class.java)
    intent.putExtra("id", agentIdEncrypt)
    activity.startActivity(intent)
}

override fun goToViewImage(images: ArrayList<MediaData>) {
    val intent = Intent(activity, ViewImage::class.java)
    intent.putExtra("share", false)
    intent.putExtra("isChat", true)
    // Compiles because MediaData is Parcelable, and the whole list is written into the Intent.
    intent.putParcelableArrayListExtra("media", images)
    activity.startActivity(intent)
}

override fun goToLocation(lat: Double?, lng: Double?) {
    // The coordinates go straight into the query text. ACTION_VIEW then lets the system pick an
    // app that can open the URI.
    val gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:$lat,$lng")
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    activity.startActivity(mapIntent)
}
}
