/*
 * Runs one chat room screen: it sets up the message list, the menus and the input bar, and passes
 * each send, data change and navigation to the presenter, which is built with this activity as its
 * view. The presenter updates the list through the View callbacks such as setDataChat and the
 * notify methods. The menu holders call back through the ToParent interfaces for sharing,
 * selection and reply. The chat adapter holds the message selection; while a selection is active
 * the top bar shows the room menu instead of the name row, and most menu actions act on the
 * selection and then leave selection mode. Results from launched screens arrive in
 * onActivityResult by request code, a local broadcast feeds upload progress into the adapter, and
 * the presenter's change listener runs only between onResume and onPause.
 */
package com.torvolin.app.chat.roomChat

import agent.metaproperty.com.model.chatModel.Contact
import android.Manifest
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.holder.MenuChatHolder
import com.torvolin.app.chat.roomChat.holder.MoreChatHolder
import com.torvolin.app.chat.roomChat.holder.RoomChatMessageAdapter
import com.torvolin.app.chat.roomChat.holder.RoomMenuHolder
import com.torvolin.app.chat.roomChat.holder.SuggestionQuestionHolder
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.MapLocationModel
import com.torvolin.model.app.MediaImageModel
import com.torvolin.model.app.MenuChatModel
import com.torvolin.model.app.MoreChatModel
import com.torvolin.model.app.RoomMenuModel
import com.torvolin.model.app.SuggestionQuestionModel
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import io.realm.RealmResults
import kotlinx.android.synthetic.main.activity_room_chat.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomChatActivity : BaseActivity(), RoomChatInterface.View, RoomChatInterface.MoreMenuToParent,
    RoomChatInterface.MenuChatToParent, RoomChatInterface.RoomChatMenuToParent,
    RoomChatInterface.ChatToParent, RoomChatInterface.SuggestTemplateToParent {

    /**
     * Content URI for the camera's output image, created on first use by getFinalUriForCamera and
     * read again when request code 113 returns.
     */
    private var finalURI: Uri? = null
    /**
     * Built when the activity object is constructed, before onCreate, so the presenter must not
     * touch views until initRoomChat is called.
     */
    val presenter: RoomChatInterface.Presenter = RoomChatPresenter(this)


    /**
     * Assigned in onCreate before initRoomChat and before the receiver is registered; a view
     * callback or broadcast that reached it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapterChat: RoomChatMessageAdapter

    /**
     * Each holder gets this activity as its callback, so item taps come back through the matching
     * ToParent interface; the adapters are built on first access.
     */
    private val adapterRoomMenu by lazy { GenericAdapter<RoomMenuModel>(RoomMenuHolder(this)) }
    private val adapterSuggestionQuestion by lazy { GenericAdapter<SuggestionQuestionModel>(SuggestionQuestionHolder(this)) }
    private val adapterMenu by lazy { GenericAdapter<MenuChatModel>(MenuChatHolder(this)) }
    private val adapterMore by lazy { GenericAdapter<MoreChatModel>(MoreChatHolder(this)) }


    /**
     * Receives the local "chat" broadcasts registered in iniBroadCastManager and passes upload
     * progress for one message to the chat adapter.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Both extras are sent as strings under the keys "id" and "progress"; a missing
                // extra becomes "0".
                val map = HashMap<String, String>()
                map["id"] = it.getIntExtra("idChatRealm", 0).toString()
                map["progress"] = it.getIntExtra("progress", 0).toString()
                adapterChat.addImageUploading(map)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_chat)
        // reverseLayout is true, so adapter position 0 sits at the bottom edge; this is why
        // scrollToLastPosition and the layout listener scroll to position 0.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        linearLayoutManager.isItemPrefetchEnabled = false

        rvChat.layoutManager = linearLayoutManager
        (rvChat.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapterChat = RoomChatMessageAdapter(this, rvChat)

        rvChat.adapter = adapterChat

        rvMenuChat.layoutManager = GridLayoutManager(this, 4)
        rvMenuChat.adapter = adapterMenu
        rvMore.layoutManager = LinearLayoutManager(this)
        rvMore.adapter = adapterMore
        rvRoomChatMenu.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvRoomChatMenu.adapter = adapterRoomMenu


        // Fills the send menu with entries 0 to 5 and the more menu with entries 1 and 2; both
        // lists are fixed for the life of the activity.
        adapterMenu.addAll(generateMenuChat())
        adapterMore.addAll(generateMore())

        val intent = intent

        // Comes after every adapter is attached, so the presenter can push data into the list
        // through the View callbacks.
        presenter.initRoomChat(intent)

        initEventListener()
        iniBroadCastManager()
    }

    override fun setTemplateMessage(message: String) {
        etInput.setText(message)
    }

    /**
     * The list gets its layout manager and adapter only here, the first time suggestions are
     * shown; each call appends the full question list again.
     */
    override fun showSuggestionQuestion() {
        rvSuggestionQuestion.setViewVisible()

        rvSuggestionQuestion.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvSuggestionQuestion.adapter = adapterSuggestionQuestion
        adapterSuggestionQuestion.addAll(generateQuestion())
    }

    /**
     * Returns the questions from SessionManager followed by those from the suggestion_question
     * array resource, in that order; duplicates are kept.
     */
    private fun generateQuestion(): ArrayList<SuggestionQuestionModel> {
        val array = resources.getStringArray(R.array.suggestion_question)
        val arrayListSuggestion = SessionManager.getQuestion()


        arrayListSuggestion.apply {
            addAll(array)

        }

        val listModel = ArrayList<SuggestionQuestionModel>()
        for (item in arrayListSuggestion) {
            listModel.add(SuggestionQuestionModel(item))
        }


        return listModel


    }

    /**
     * Shows the listing card above the input; while it is visible, the next send also sends this
     * listing (see ivSendChat).
     */
    override fun showObjectListing(listing: ListingData) {

        clAskListing.setViewVisible()
        ImageUtility.setImageUriWithRoundedCorner(this, listing.cover, ivCoverListing)
        tvTitleListing.text = listing.productname
        tvListingPrice.text =
            ViewUtility.convertToPriceFormatCurrency(listing.price.toString())
    }

    override fun setTempMessage(tempMessage: String) {
        etInput.setText(tempMessage)
    }

    override fun goToViewImage(media: MediaData) {
        presenter.goToViewImage(media)
    }

    override fun goToLocation(lat: Double?, lng: Double?) {
        presenter.goToLocation(lat, lng)
    }

    /**
     * Scrolls the list to the chat that a reply quotes, found by its Realm id.
     */
    override fun goToReplyChat(idRealmChat: Int) {
        adapterChat.goToSelectedChat(idRealmChat)
    }

    override fun roomChatMenuMarkChat(isStar: Boolean) {
        // A copy is marked, so clearing the selection in the callback can't empty the ids that the
        // server request is still to send.
        presenter.markChats(ArrayList(adapterChat.getSelectedChatData()), isStar) {
            selectModeOFF()
            adapterChat.clearSelectedChat()
        }
    }

    /**
     * Info opens only when exactly one chat is selected; with any other count the method just
     * leaves selection mode.
     */
    override fun roomChatMenuGoToInfoChat() {
        val allData = adapterChat.getSelectedChatData()
        if (allData.size == 1) {
            val data = allData[0]
            presenter.goToInfoChat(data)
        }
        selectModeOFF()
        adapterChat.clearSelectedChat()

    }

    override fun roomChatMenuForwardChat() {
        presenter.goToForwardMessage(adapterChat.getSelectedChatData())
        selectModeOFF()
        adapterChat.clearSelectedChat()
    }

    /**
     * The clipboard is set only for a single selection, using the presenter's text for that chat.
     */
    override fun roomChatMenuCopyChat() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val allData = adapterChat.getSelectedChatData()
        if (allData.size == 1) {
            val data = allData[0]
            val message = presenter.getCopyMessage(data)
            val clip = ClipData.newPlainText("text", message)
            clipboard.setPrimaryClip(clip)
        }

        selectModeOFF()
        adapterChat.clearSelectedChat()
        Toast.makeText(this, getString(R.string.message_copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes the selected chats here only, or (chat_action delete) for everyone in the room.
     */
    override fun roomChatMenuDeleteChat() {
        // Copied before the dialog opens because show() returns at once, so the selection is
        // cleared below before the user picks an option. Item 0 deletes for this user only, item 1
        // for everyone; dismissing the dialog sends nothing.
        val selected = ArrayList(adapterChat.getSelectedChatData())
        AlertDialog.Builder(this)
            .setItems(arrayOf(getString(R.string.delete_chat_for_me), getString(R.string.delete_chat_for_everyone))) { _, which ->
                if (which == 0) presenter.deleteChat(selected) else presenter.deleteChatForEveryOne(selected)
            }.show()
        selectModeOFF()
        adapterChat.clearSelectedChat()
    }

    /**
     * Unlike the other menu actions this keeps the selection, because the send button reads the
     * single selected chat as the reply target, and the send or close-reply button clears it.
     */
    override fun roomChatMenuReplyChat() {
        val allData = adapterChat.getSelectedChatData()
        if (allData.size == 1) {
            val data = allData[0]
            presenter.getReplyMessage(data)
        }

        selectModeOFF()
    }


    override fun shareCameraImage() {
        // When this returns false, the permission result comes back through
        // onRequestPermissionsResult, which calls this method again once they are granted.
        if (PermissionUtility.checkAndRequestPermission(
                this,
                listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        ) {
            // The URI is passed to the camera intent, and the same URI is read back when request
            // code 113 returns.
            presenter.goToCamera(getFinalUriForCamera())
        }
        setViewGone(R.id.clMenuSendChat)
    }

    /**
     * Inserts one MediaStore image row per activity instance and reuses it for every later
     * capture. If the insert fails, the field stays null and the next call tries again.
     */
    private fun getFinalUriForCamera(): Uri? {
        if (finalURI != null) return finalURI
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg")
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera")
        finalURI = contentResolver?.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        return finalURI
    }

    override fun shareGalleryImage() {
        presenter.goToGallery()
        setViewGone(R.id.clMenuSendChat)
    }

    override fun shareLocation() {
        presenter.goToGetLocation()
        setViewGone(R.id.clMenuSendChat)
    }

    override fun shareListing() {
        presenter.goToShareListing()
        setViewGone(R.id.clMenuSendChat)
    }

    override fun shareContact() {
        // The agent id comes from the launching intent; if the extra is missing, 0 is passed.
        presenter.goToShareContact(intent.getIntExtra("agentId", 0))
        setViewGone(R.id.clMenuSendChat)
    }

    override fun sendPingMessage() {
        setViewGone(R.id.clMoreMenu)
        presenter.sendMessagePING()
        setViewGone(R.id.clMenuSendChat)

    }


    /**
     * Chooses which room-menu entries to show from the type code, then rebuilds the adapter. The
     * star lists have entry 1 where the unstar lists have entry 6; the receiver lists leave out
     * entry 3, and the multiple-chat lists keep only three entries. For example, type 3333 with
     * isCopyAble false gives [0, 1, 2, 5]. Any code other than 1111 to 5555 falls to the
     * multiple-chat unstar list.
     */
    override fun changeRoomChatMenu(type: Int, isCopyAble: Boolean) {
        // These lists are local and built fresh on each call, so removing an entry below never
        // carries over to a later call.
        val menuForStarChatSender by lazy { arrayListOf(0, 1, 2, 3, 4, 5) }
        val menuForUnStarChatSender by lazy { arrayListOf(0, 6, 2, 3, 4, 5) }
        val menuForStarChatReceiver by lazy { arrayListOf(0, 1, 2, 4, 5) }
        val menuForUnStarChatReceiver by lazy { arrayListOf(0, 6, 2, 4, 5) }
        val menuForMultipleChatStar by lazy { arrayListOf(1, 2, 5) }
        val menuForMultipleChatUnStar by lazy { arrayListOf(6, 2, 5) }

        val menuList = when (type) {
            1111 -> menuForStarChatSender
            2222 -> menuForUnStarChatSender
            3333 -> menuForStarChatReceiver
            4444 -> menuForUnStarChatReceiver
            5555 -> menuForMultipleChatStar
            else -> menuForMultipleChatUnStar
        }

        // drop the copy entry when the selection can't be copied
        if (!isCopyAble) {
            // menuList holds Ints, so Kotlin's remove(4) removes the value 4, not index 4. For
            // example [0, 1, 2, 3, 4, 5] becomes [0, 1, 2, 3, 5]. The two multiple-chat lists have no 4,
            // so for them this does nothing.
            menuList.remove(4)
        }

        val listMenu = ArrayList<RoomMenuModel>()
        for (item in menuList) listMenu.add(RoomMenuModel(item))

        adapterRoomMenu.clearData()
        adapterRoomMenu.addAll(listMenu)
    }

    /**
     * The name row and the room menu are always shown in turn; onBackPressed treats a hidden
     * tvAgentName as meaning selection mode is on.
     */
    private fun hideRoomMenu() {
        tvAgentName.setViewVisible()
        tvLastOnline.setViewVisible()
        ivMoreMenu.setViewVisible()
        rvRoomChatMenu.setViewGone()
    }

    private fun showRoomMenu() {
        tvAgentName.setViewGone()
        tvLastOnline.setViewGone()
        ivMoreMenu.setViewGone()
        rvRoomChatMenu.setViewVisible()
    }

    override fun selectModeON() {
        // Skipped when the room menu is already visible, so repeated calls don't restart selection
        // mode.
        if (!rvRoomChatMenu.isViewShow()) {
            adapterChat.selectModeON()
            showRoomMenu()
        }
    }

    override fun selectModeOFF() {
        adapterChat.selectModeOFF()
        hideRoomMenu()
    }

    override fun scrollToPosition(position: Int) {
        rvChat.scrollToPosition(position)
    }

    /**
     * Position 0 is the bottom row in the reversed layout, so this scrolls to the newest end of
     * the list.
     */
    override fun scrollToLastPosition() {
        rvChat.smoothScrollToPosition(0)
    }

    override fun hideNewChatNotification() {
        if (rlNewChat.isViewShow())
            rlNewChat.visibility = View.GONE
    }

    /**
     * If position 0 is visible the user is already at the bottom, and the list scrolls smoothly to
     * it; otherwise a banner shows "sender : message" with the sender part in bold. For example, a
     * four-letter sender name bolds characters 0 to 4.
     */
    override fun showNotificationOrScrollToLastPosition(message: String, senderName: String) {
        val linearLayoutManager = rvChat.layoutManager as LinearLayoutManager
        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            scrollToLastPosition()
        } else {
            rlNewChat.visibility = View.VISIBLE
            val text = SpannableStringBuilder("$senderName : $message")
            text.setBold(0, senderName.length)
            tvNewChat.text = text
        }
    }

    override fun seeImageRoomChat() {
        presenter.goToChatImage()
    }

    override fun seeProfile() {
        presenter.goToProfile()
    }

    /**
     * The adapter position and Realm id are passed on unchanged so the presenter can stop the
     * upload and update that row.
     */
    override fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int) {
        presenter.cancelUpload(positionInAdapter, chatIdRealm)
    }

    override fun notifyAllDataAdapter() {
        adapterChat.notifyDataSetChanged()
    }

    override fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int) {
        adapterChat.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int) {
        adapterChat.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int) {
        adapterChat.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun setReceiverName(name: String, avatar: String, lastOnline: String) {
        tvLastOnline.setViewVisible()
        tvLastOnline.text = lastOnline
        tvAgentName.text = name
        ImageUtility.setImage(this, avatar, ivAvatar)
    }

    override fun setDataChat(dataChat: RealmResults<ChatModelRealm>) {
        adapterChat.addChatMessages(dataChat)
    }

    /**
     * Fills the reply preview according to the chat type code: an address, a listing cover with a
     * bold listing id, a contact name, a photo, or the plain message text for any other code.
     */
    override fun setReplyView(chat: ChatModelRealm) {
        ivCloseReply.setViewVisible()
        tvMessageReply.setViewVisible()
        when (chat.type) {
            4 -> {
                tvMessageReply.text = chat.location?.address
            }
            3 -> {
                ivPhoto.setViewVisible()
                ImageUtility.setImage(this, chat.listing?.cover, ivPhoto)
                val textListing = SpannableStringBuilder("Listing Id #${chat.listing?.id}")
                textListing.setBold(0, textListing.length)
                tvMessageReply.text = textListing
            }
            5 -> {
                val contact = chat.contact
                val textListing = SpannableStringBuilder("Kontak :${contact?.agentName}")
                // "Kontak :" is 8 characters long, so only the contact name after it is bold.
                textListing.setBold(8, textListing.length)
                tvMessageReply.text = textListing
            }
            2 -> {
                ivPhoto.setViewVisible()
                ImageUtility.setImage(this, chat.media, ivPhoto)
                tvMessageReply.text = getString(R.string.photos)

            }
            else -> {
                ivPhoto.setViewGone()
                tvMessageReply.text = chat.message
            }
        }

    }


    private fun generateMenuChat(): ArrayList<MenuChatModel> {
        val list: ArrayList<MenuChatModel> = ArrayList()

        // Menu entries 0 to 5.
        for (i in 0 until 6) {
            list.add(MenuChatModel(i))
        }
        return list
    }

    private fun generateMore(): ArrayList<MoreChatModel> {
        val list: ArrayList<MoreChatModel> = ArrayList()

        for (i in 1 until 3) {
            list.add(MoreChatModel(i))
        }
        return list
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so progress broadcasts reach the
     * adapter for the whole life of the activity.
     */
    private fun iniBroadCastManager() {
        val filter = IntentFilter("chat")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries only when every requested permission is granted, so the camera opens as soon
        // as both permissions are granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            shareCameraImage()
        }
    }

    /**
     * Only RESULT_OK results are handled; for each request code the matching extra is read and
     * passed to a presenter send call. A cancelled result or an unknown code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                106 -> {
                    data?.getParcelableExtra<MapLocationModel>("dataLocation")?.let { dataLocation ->
                        presenter.sendMessageLocation(dataLocation)
                    }
                }
                113 -> {
                    // Reads the file path of the captured image from the MediaStore DATA column of
                    // the cached URI; if the query returns no cursor, an empty path is sent.
                    if (finalURI != null) {
                        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                        var path: String = ""
                        val cursor =
                            finalURI?.let { contentResolver.query(it, filePathColumn, null, null, null) }
                        cursor?.apply {
                            moveToFirst()
                            val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                            path = cursor.getString(columnIndex)
                        }
                        presenter.sendMessageImage(path, 0)
                        cursor?.close()
                    }
                }
                107 -> {
                    data?.getParcelableArrayListExtra<MediaImageModel>("listImage")
                        ?.let { listPath ->
                            val listPathNotNull = listPath.map { it.media } as ArrayList<String>
                            presenter.sendMessageImageGallery(listPathNotNull)
                        }
                }
                114 -> {
                    data?.getParcelableArrayListExtra<ListingData>("listingShare")
                        ?.let { listingData ->
                            presenter.sendMessageListing(listingData)
                        }
                }
                115 -> {
                    data?.getParcelableExtra<Contact>("contact")?.let { contact ->
                        presenter.sendMessageContact(contact)
                    }
                }

                116 -> {
                    Toast.makeText(this, "Pesan berhasil diteruskan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (cvMore.isViewShow()) {
            cvMore.setViewGone()
            false
        } else
            super.onTouchEvent(event)
    }

    /**
     * Passes every event on first, then hides the more popup if it is showing, and reports each
     * event as handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        if (cvMore.isViewShow()) {
            cvMore.setViewGone()
        }
        return true

    }

    override fun onResume() {
        super.onResume()
        presenter.resumeChangeListener()
    }

    override fun onPause() {
        super.onPause()
        presenter.stopChangeListener()
    }

    /**
     * Besides closing the presenter's Realm instance and the receiver, this resets the saved
     * opened room id.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.closeRealmInstance()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        SessionManager.saveOpenedRoomChatId("")
    }

    /**
     * Back closes layers one at a time: the send menu, then the more popup, then selection mode.
     * Only when none of these is open does it mark the room read, hand the current draft to the
     * presenter and leave.
     */
    override fun onBackPressed() {
        if (cvMenu.isViewShow()) {
            setViewGone(R.id.clMenuSendChat)
        } else if (cvMore.isViewShow()) {
            setViewGone(R.id.clMoreMenu)
        } else if (!tvAgentName.isViewShow()) {
            selectModeOFF()
            adapterChat.clearSelectedChat()
        } else {
            presenter.markAllChatAsRead()
            presenter.saveTempMessage(etInput.getValue())
            super.onBackPressed()

        }
    }

    private fun initEventListener() {

        ivMenuSendChat.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent))
        ivSendChat.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent))
        ivCloseAskListing.setColorFilter(ContextCompat.getColor(this, R.color.white))
        ivPing.setColorFilter(ContextCompat.getColor(this, R.color.white))
        ivMore.setColorFilter(ContextCompat.getColor(this, R.color.white))

        // Colours the last 33 characters of the warning string, from length minus 33 to the end,
        // so the resource must be at least 33 characters long or setSpan throws.
        val writing =
            SpannableStringBuilder(resources.getString(R.string.warning_transaction_with_agent_meta))
        writing.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_orange_chat)),
            writing.length - 33,
            writing.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        idTvWarning.text = writing


        ivMenuSendChat.setOnClickListener {

            // The keyboard is hidden and given 300 ms to close before the menu is toggled.
            // Otherwise the global layout listener below, which hides the menu while the keyboard
            // is open, would close the menu right after it opens.
            CoroutineScope(Dispatchers.Main).launch {
                if (ViewUtility.isKeyboardShown(this@RoomChatActivity)) {
                    ViewUtility.hideKeyboard(this@RoomChatActivity)
                    delay(300)
                }

                if (cvMenu.isViewShow())
                    setViewGone(R.id.clMenuSendChat)
                else
                    setViewVisible(R.id.clMenuSendChat)
            }
        }

        ivMoreMenu.setOnClickListener {
            if (cvMore.isViewShow())
                cvMore.setViewGone()
            else
                cvMore.setViewVisible()
        }


        // When the list's bottom edge moves up, for example as the keyboard opens, the list jumps
        // back to position 0 after 500 ms so the newest rows stay in view.
        rvChat.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom < oldBottom) {
                rvChat.postDelayed({
                    rvChat.scrollToPosition(0)
                }, 500)
            }

        }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }


        cvParent.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            cvParent.getWindowVisibleDisplayFrame(rect)
            val screenHeight = cvParent.rootView.height

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - (rect.bottom - rect.top)

            if (keypadHeight > 500) {
                // keyboard is opened

                if (cvMenu.isViewShow())
                    setViewGone(R.id.clMenuSendChat)
            }
        }


        ivSendChat.setOnClickListener {
            if (etInput.getValue().isNotEmpty()) {
                CoroutineScope(Dispatchers.Main).launch {
                    // The reply path runs only when the reply preview is visible and exactly one
                    // chat is selected; otherwise the text is sent as a normal message.
                    if (tvMessageReply.isViewShow()) {
                        val listSelected = adapterChat.getSelectedChatData()
                        if (listSelected.size == 1) {
                            val message = etInput.getValue()
                            presenter.sendMessageReply(message, listSelected[0])
                            etInput.setText("")
                            adapterChat.clearSelectedChat()
                            ivCloseReply.setViewGone()
                            ivPhoto.setViewGone()
                            tvMessageReply.setViewGone()
                            return@launch
                        }
                    }
                    // Only the first send after the listing card is shown includes the listing,
                    // because the card is hidden here. Without a room id, the listing and typed
                    // text go together as one pending message and no separate text is sent. With a
                    // room id, the listing is sent first, and the text is read and sent one second
                    // later.
                    if (clAskListing.isViewShow()) {
                        clAskListing.setViewGone()
                        rvSuggestionQuestion.setViewGone()

                        val listData = intent.getParcelableExtra<ListingData?>("listing")

                        if (!presenter.ifHasRoomId()) {
                            listData?.apply {
                                presenter.sendPendingMessageListing(
                                    listData,
                                    etInput.getValue()
                                )
                            }
                            etInput.setText("")
                            return@launch
                        }

                        listData?.apply {
                            presenter.sendMessageListing(arrayListOf(this))
                        }

                        delay(1000)

                    }

                    presenter.sendMessageText(etInput.getValue())
                    etInput.setText("")

                }
            } else {
                showPleaseFillView()

            }


        }

        ivCloseReply.setOnClickListener {
            adapterChat.clearSelectedChat()
            ivCloseReply.setViewGone()
            ivPhoto.setViewGone()
            tvMessageReply.setViewGone()
        }

        ivPing.setOnClickListener {
            presenter.sendMessagePING()
        }


    }

    /**
     * Slides the please-fill banner up and drops it again after 4 seconds.
     */
    fun showPleaseFillView() {
        CoroutineScope(Dispatchers.Main).launch {
            ViewUtility.showViewAnimationUpFromBottom(this@RoomChatActivity, rlPleaseFill)
            delay(4000)
            ViewUtility.hideViewAnimationDropFromTop(this@RoomChatActivity, rlPleaseFill)
        }
    }

    /**
     * Each run starts from 0 degrees and fillAfter keeps the end angle, so the icon shows -45
     * degrees after opening and 90 degrees after closing.
     */
    private fun rotate(rotateTo: Float) {

        val rotate = RotateAnimation(0F, rotateTo, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F)
        rotate.duration = 500
        rotate.fillAfter = true
        ivMenuSendChat.startAnimation(rotate)


    }

    /**
     * Only the send menu id rotates the menu icon; other ids just change visibility with the
     * constraint animation on clParentMore.
     */
    private fun setViewVisible(idView: Int) {
        if (idView == R.id.clMenuSendChat) {
            rotate(-45F)
        }
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParentMore,
            listOf(idView),
            listOf(View.VISIBLE)
        )
    }

    private fun setViewGone(idView: Int) {
        if (idView == R.id.clMenuSendChat) {
            rotate(90F)
        }
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParentMore,
            listOf(idView),
            listOf(View.GONE)
        )
    }


}
