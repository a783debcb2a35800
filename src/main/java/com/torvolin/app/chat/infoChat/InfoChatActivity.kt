/*
 * Shows one chat message together with its delivery and read times, using two lists on one screen.
 * onCreate sets up both lists and passes the "chatIdServer" intent extra to the presenter. The
 * presenter calls setDataChat only when the query finds something; that method feeds the results
 * to the message list and builds a single info row. onDestroy closes the Realm through the
 * presenter, and the message adapter holds results taken from that Realm. The ChatToParent
 * callbacks do nothing here.
 */
package com.torvolin.app.chat.infoChat

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.torvolin.R
import com.torvolin.app.chat.infoChat.holder.InfoChatHolder
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.app.chat.roomChat.holder.RoomChatMessageAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.InfoChatModel
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.utilities.recyclerView.GenericAdapter

import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_info_chat.*

class InfoChatActivity : BaseActivity(), RoomChatInterface.ChatToParent, InfoChatInterface.View {

    private val presenter: InfoChatInterface.Presenter = InfoChatPresenter(this)

    private val adapterInfo by lazy {
        GenericAdapter<InfoChatModel>(InfoChatHolder(this))
    }

    private lateinit var adapterChat: RoomChatMessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_chat)

        // The third argument, true, reverses the layout, so the chat list fills from the bottom,
        // as it does in the room chat.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        rvChat.layoutManager = linearLayoutManager
        adapterChat = RoomChatMessageAdapter(this, rvChat)
        rvChat.adapter = adapterChat

        rvInfo.layoutManager = LinearLayoutManager(this)
        rvInfo.adapter = adapterInfo

        // A missing extra gives null, the presenter then skips the query, and both lists stay
        // empty.
        presenter.getDataChat(intent?.getStringExtra("chatIdServer"))

        ivToolbarBack.setOnClickListener { onBackPressed() }

        tvToolbarTitle.text = getString(R.string.info_chat)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Realm is closed after super.onDestroy; the RealmResults held by adapterChat come from
        // this Realm and must not be read afterwards.
        presenter.closeRealm()
    }

    override fun setDataChat(dataChat: RealmResults<ChatModelRealm>) {
        adapterChat.addChatMessages(dataChat)

        // Only the first result is shown as info. The presenter passes only non-empty results, so
        // index 0 exists.
        val chatInfo = dataChat[0]
        if (chatInfo != null) {
            // Only the first info entry is used. An empty list or a null first entry falls through
            // to InfoChatModel(0, 0), which the holder shows as "-". A null chatInfo adds no row
            // at all.
            if (chatInfo.info.size > 0) {
                val info = chatInfo.info[0]
                if (info != null) {
                    adapterInfo.addData(
                        InfoChatModel(info.receivedTime, info.readTime)
                    )
                    // The return keeps the placeholder row below from being added as a second row.
                    return
                }
            }
            // No usable info entry: show empty delivery/read times
            adapterInfo.addData(
                InfoChatModel(0, 0)
            )
        }
    }

    // These message-adapter callbacks are no-ops on this read-only screen.
    override fun goToViewImage(media: MediaData) {
    }

    override fun goToReplyChat(idRealmChat: Int) {
    }

    override fun changeRoomChatMenu(type: Int, isCopyAble: Boolean) {
    }

    override fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int) {
    }

    override fun goToLocation(lat: Double?, lng: Double?) {
    }

    override fun hideNewChatNotification() {
    }

    override fun selectModeON() {
    }

    override fun selectModeOFF() {
    }
}
