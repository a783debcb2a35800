/*
 * Each test first has an agent message user 1 through the backend, which creates a room, and then
 * sends one kind of attachment from that room's attach menu. It checks what the backend received,
 * reading the type and data of sent(roomId), and, where relevant, the status and media of the
 * locally stored copy. The attach positions used are 1 for gallery, 2 for camera, 3 for location,
 * 4 for listing and 5 for contact. The backend types checked are 2 for image, 3 for listing, 5 for
 * contact and 4 for location.
 */
package com.torvolin.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import backend.agentSends
import backend.chatText
import backend.i
import backend.s
import com.torvolin.R
import com.torvolin.app.chat.listImageRoomChat.ListImageRoomChat
import com.torvolin.app.chat.listListingForShareToChat.ListingShareToChatActivity
import com.torvolin.app.chat.shareContact.ShareContactActivity
import com.torvolin.app.common.ViewImage
import com.torvolin.app.detailProfileAgent.DetailProfileAgentActivity
import com.torvolin.app.getLocation.GetLocationActivity
import com.torvolin.app.pickMedia.PickMediaActivity
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.MapLocationModel
import com.torvolin.realm.realmController.RealmControllerUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 34 (photos, listing, contact card, location sent into a room) and the room's photo gallery of job 36. */
class ChatAttachmentTest : RoomScreens() {

    /**
     * The data object of the message the backend got for the room, where the listing, contact and
     * location payloads are read.
     */
    private fun data(roomId: Int) = sent(roomId).getAsJsonObject("data")

    /** A screenshot once Glide's cross-fade, which starts at the first draw, has run. */
    private fun faded(activity: Activity, name: String) {
        // Both shots use the same name, so the second, taken after the fade, overwrites the first.
        screenshot(activity, name)
        settle(600)
        screenshot(activity, name)
    }

    @Test
    fun aPickedGalleryImageIsUploadedSentAndListedWithTheRoomsPhotos() {
        // The room_id from the agent's message is kept to look up what the app later sends into
        // that room.
        val roomId = backend.agentSends(101, 1, chatText("Boleh kirim foto rumahnya?")).i("room_id")!!
        restore(1)
        val (file, _) = photo("Rumah", "depan.jpg")
        // Granted before the room opens, so the permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val room = openRoom(101)
        attach(room, 1)
        val picker = started<PickMediaActivity>(room)
        // The folder and media grids are told apart only by their fragment tag, since both use the
        // view id rvListFolder.
        fun grid(tag: String) = picker.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.rvListFolder)
        waitUntil { grid("folder").childCount == 1 }
        // Exactly one folder is listed, named like the folder the photo was saved in.
        assertEquals(listOf("Rumah"), texts(grid("folder")))
        waitUntil { grid("folder").getChildAt(0).findViewById<ImageView>(R.id.ivMedia).drawable != null }
        faded(picker, "pick-folder")
        grid("folder").getChildAt(0).performClick()
        // The media fragment's view may not exist yet after the tap, so its absence counts as not
        // ready rather than failing.
        waitUntil { picker.supportFragmentManager.findFragmentByTag("media")?.view?.let { grid("media").childCount == 1 } == true }
        grid("media").getChildAt(0).performClick()
        settle(700)
        screenshot(picker, "pick-image")
        picker.findViewById<View>(R.id.ivSend).performClick()
        handBack(picker, room)
        // Both must hold: the backend got a type 2 message and the local copy reached status 2.
        waitUntil { sent(roomId).i("type") == 2 && stored(roomId)?.status == 2 }
        val link = imageSent(roomId, file)
        // The link the backend recorded for the uploaded file is the media stored locally.
        assertEquals(link, stored(roomId)!!.media)
        settle()
        screenshot(room, "chat-room-image")

        room.findViewById<View>(R.id.ivMoreMenu).performClick()
        settle()
        // The first entry of the more menu opens the room's photo list.
        room.findViewById<RecyclerView>(R.id.rvMore).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvTitle).performClick()
        val photos = started<ListImageRoomChat>(room)
        val list = photos.findViewById<RecyclerView>(R.id.rvListImage)
        assertEquals(1, list.childCount)
        waitUntil { list.getChildAt(0).findViewById<ImageView>(R.id.ivMedia).drawable != null }
        faded(photos, "room-photos")
        list.getChildAt(0).performClick()
        val view = nextStarted(photos)!!
        assertEquals(ViewImage::class.java.name, view.component!!.className)
        // The viewer gets a parcelable list with that single photo's link.
        assertEquals(link, view.getParcelableArrayListExtra<MediaData>("media")!!.single().media)
    }

    @Test
    fun aCameraPhotoIsUploadedAndSent() {
        val roomId = backend.agentSends(104, 1, chatText("Bisa foto kondisi sekarang?")).i("room_id")!!
        restore(1)
        mediaStore
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val room = openRoom(104)
        attach(room, 2)
        // The room asked for a capture for result, with an output uri in EXTRA_OUTPUT.
        val camera = shadowOf(room).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val out = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Column index 1 of the uri's first row is read as a file path, and the picture is written
        // there the way a camera app would.
        val shot = app.contentResolver.query(out, null, null, null, null)!!.use { it.moveToFirst(); jpeg(File(it.getString(1))) }
        // The result carries no data, so the app must use the output uri it chose itself.
        shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null)
        waitUntil { sent(roomId).i("type") == 2 && stored(roomId)?.status == 2 }
        assertEquals(imageSent(roomId, shot), stored(roomId)!!.media)
    }

    @Test
    fun aSharedListingAContactCardAndAPlaceArriveAsTheirBubbles() {
        val roomId = backend.agentSends(102, 1, chatText("Ada yang bisa saya bantu?")).i("room_id")!!
        // A second agent, 103, messages user 1, which makes that agent the contact later offered
        // and checked by its agentId.
        backend.agentSends(103, 1, chatText("Halo"))
        restore(1)
        val room = openRoom(102)

        attach(room, 4)
        val listings = started<ListingShareToChatActivity>(room)
        val found = listings.findViewById<RecyclerView>(R.id.rvListing)
        waitUntil { found.adapter!!.itemCount > 0 }
        listings.findViewById<EditText>(R.id.etSearch).apply { setText("Rumah") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search returns a first page of 8, and scrolling down loads more than that.
        waitUntil { found.adapter!!.itemCount == 8 }
        found.scrollBy(0, 4000)
        waitUntil { found.adapter!!.itemCount > 8 }
        // Back to the top before looking for the listing's row among the laid-out rows.
        found.scrollToPosition(0)
        settle()
        row(found, "Rumah Asri di Kemang").findViewById<View>(R.id.cvParent).performClick()
        settle()
        screenshot(listings, "share-listing")
        listings.findViewById<View>(R.id.ivSendListing).performClick()
        handBack(listings, room)
        waitUntil { sent(roomId).i("type") == 3 }
        assertEquals("Rumah Asri di Kemang", data(roomId).getAsJsonObject("listing").s("title"))

        attach(room, 5)
        val contacts = started<ShareContactActivity>(room)
        val people = contacts.findViewById<RecyclerView>(R.id.rvContact)
        // The room's own agent is not offered as a contact.
        assertTrue(texts(people).none { it == "Siti" })
        row(people, "Andi").findViewById<View>(R.id.clParent).performClick()
        settle()
        screenshot(contacts, "share-contact")
        contacts.findViewById<View>(R.id.fabSendContact).performClick()
        handBack(contacts, room)
        waitUntil { sent(roomId).i("type") == 5 }
        assertEquals("103", data(roomId).getAsJsonObject("contact").s("agentId"))

        attach(room, 3)
        // Location goes through GetLocationActivity, and the test hands back its result with a
        // MapLocationModel under dataLocation.
        assertEquals(GetLocationActivity::class.java.name, nextStarted(room)!!.component!!.className)
        val place = MapLocationModel().apply { fullAddress = "Jalan Kemang Raya 12, Jakarta Selatan"; lat = -6.2607f; lng = 106.8137f }
        shadowOf(room).receiveResult(shadowOf(room).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("dataLocation", place))
        waitUntil { sent(roomId).i("type") == 4 && stored(roomId)?.status == 2 }
        // The tolerance is needed because lat is a Float: -6.2607f widened to a double is not
        // exactly -6.2607.
        assertEquals(-6.2607, data(roomId).getAsJsonObject("location").get("lat").asDouble, 1e-4)
        settle()

        // The chat list shows one bubble for each attachment: the listing title, the contact's
        // name and the address.
        val bubbles = texts(room.findViewById(R.id.rvChat))
        assertTrue(bubbles.containsAll(listOf("Rumah Asri di Kemang", "Andi", "Jalan Kemang Raya 12, Jakarta Selatan")))
        screenshot(room, "chat-room-attachments")
        row(room.findViewById(R.id.rvChat), "Andi").findViewById<View>(R.id.clBubble).performClick()
        val profile = nextStarted(room)!!
        assertEquals(DetailProfileAgentActivity::class.java.name, profile.component!!.className)
        // Tapping the contact bubble opens that agent's profile with the encrypted id the local
        // user store holds for agent 103.
        assertEquals(RealmControllerUser().getContactAgentById(103)!!.agenIdEncrypt, profile.getStringExtra("id"))
    }
}
