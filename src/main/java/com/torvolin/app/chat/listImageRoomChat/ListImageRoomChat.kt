/*
 * Shows every image of one chat room in a three-column grid. On create it reads the "agentId"
 * extra and passes it to the presenter as the room id. The presenter's callback then fills the
 * adapter and switches the empty-state layout on or off.
 */
package com.torvolin.app.chat.listImageRoomChat

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import com.torvolin.R
import com.torvolin.app.chat.listImageRoomChat.holder.ListImageChatHolder
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_list_image_room_chat.*

class ListImageRoomChat : BaseActivity() {

    // Lazy, so the holder is created only on first use and gets this activity as the Context for
    // inflating views and starting the viewer.
    private val adapter: GenericAdapter<MediaData> by lazy {
        GenericAdapter(ListImageChatHolder(this))
    }

    private val presenter : ListImageRoomChatInterface.Presenter = ListImageRoomChatPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_image_room_chat)

        rvListImage.layoutManager = GridLayoutManager(this, 3)
        rvListImage.adapter = adapter

        Log.d("get image in room", ">>>>>>>#### ${intent?.getStringExtra("agentId")}")
        // A missing extra becomes an empty room id. The shown presenter calls back before it
        // returns, so the grid is filled while onCreate is still running.
        presenter.getImageInRoom(intent?.getStringExtra("agentId")?: ""){
            adapter.addAll(it)
            // The empty-state layout is hidden first and shown again only for a zero-size list.
            // That case also swaps in the search icon and empty title and hides the reason and
            // button.
            setViewGone(clNoData)
            if(it.size == 0) {
                setViewVisible(clNoData)
                ivImage.setImageResource(R.drawable.ic_search_blue)
                tvTitle.text = getString(R.string.image_chat_empty)
                setViewGone(tvReason)
                setViewGone(tvButton)
            }
        }

        tvToolbarTitle.text = getString(R.string.photos)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

    }
}
