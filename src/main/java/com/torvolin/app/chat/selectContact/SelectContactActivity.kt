/*
 * Shows a contact list for choosing who should receive a forwarded message or an image shared into
 * the app. The contacts come from the presenter as Realm results and fill rvContact. A shared
 * SelectContactChatHolder keeps track of the selection and reports each change through the
 * HolderToParent callbacks, which redraw rows and keep the horizontal strip of selected contacts
 * in sync. Typing in the search box is debounced by 400 ms, and the presenter's Realm is closed in
 * onDestroy after any pending search has been cancelled.
 */
package com.torvolin.app.chat.selectContact

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvolin.R
import com.torvolin.app.chat.selectContact.holder.SelectContactChatHolder
import com.torvolin.app.chat.selectContact.holder.SelectedContactChatHolder
import com.torvolin.base.BaseActivity
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.GenericAdapter

import kotlinx.android.synthetic.main.activity_select_contact.*

class SelectContactActivity : BaseActivity(), SelectContactInterface.HolderToParent,
    SelectContactInterface.View {
    // One holder instance is shared by the contact adapter, the callbacks below and the send
    // buttons, so getSelectedChat is the single source of the current selection.
    private val holder = SelectContactChatHolder(this)
    internal val adapterContact = GenericAdapter<UserModelRealm>(holder)
    // Keeps the latest pending search so that onTextChanged and onDestroy can cancel it before it
    // runs.
    var runnable: Runnable? = null
    private val handler: Handler by lazy { Handler() }

    // Runs after the holder has already added the user, so a size of 1 means this is the first
    // selection and the strip must appear. Selecting a second contact leaves it as it is.
    override fun setSelectedContact(user: UserModelRealm, position: Int) {
        adapterContact.notifyItemChanged(position)
        if (holder.getSelectedChat().size == 1) {
            setViewVisible(findViewById(R.id.cvSelectedContact))
        }
        adapterSelectedContact.addData(user)
    }

    override fun setSelectOneItemMode() {
        holder.activateSelectOneItem()
        setViewGone(findViewById(R.id.cvSelectedContact))
        setViewVisible(findViewById(R.id.ivSendImageActionSend))
    }

    // Rebinds both the old row and the new row so that each one shows the holder's current state.
    override fun updatePosition(newPosition: Int, oldPosition: Int) {
        adapterContact.notifyItemChanged(newPosition)
        adapterContact.notifyItemChanged(oldPosition)
    }

    // By the time this runs, the holder has already dropped the user, so a size of 0 means the
    // last selection is gone and the strip is hidden.
    override fun removeSelectedChat(user: UserModelRealm, position: Int) {
        adapterContact.notifyItemChanged(position)
        if (holder.getSelectedChat().size == 0) {
            setViewGone(findViewById(R.id.cvSelectedContact))
        }
        adapterSelectedContact.removeData(user)
    }

    // This removal starts from the selected strip. The holder is updated first, so the main list
    // row, found by indexOf in the adapter's current data, rebinds as unselected.
    override fun removeSelectedChatFormSelectedChatHolder(user: UserModelRealm) {
        holder.removeSelectedUser(user)
        adapterSelectedContact.removeData(user)
        adapterContact.notifyItemChanged(adapterContact.getAllData().indexOf(user))
        if (holder.getSelectedChat().size == 0) {
            setViewGone(findViewById(R.id.cvSelectedContact))
        }
    }

    private val adapterSelectedContact = GenericAdapter<UserModelRealm>(SelectedContactChatHolder(this))
    internal val presenter: SelectContactInterface.Presenter =
        SelectContactPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_contact)
        (rvContact.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (rvSelectedContact.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        rvContact.layoutManager = LinearLayoutManager(this)
        rvSelectedContact.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        rvContact.adapter = adapterContact
        rvSelectedContact.adapter = adapterSelectedContact

        tvToolbarTitle.text = getString(R.string.forward_to)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivSend.setOnClickListener {
            // The agentIds are collected in the holder's order, and a contact whose agentId is
            // null is sent as 0.
            presenter.forwardMessage(holder.getSelectedChat().map {
                it.agentId ?: 0
            })
        }
        ivSendImageActionSend.setOnClickListener {
            presenter.forwardImageFromActionSend(holder.getSelectedChat().map {
                it.agentId ?: 0
            })
        }

        // The intent is read before the list is loaded, so the presenter has its forwarding data
        // before any user interaction.
        presenter.getIntentData(intent)

        reloadData()

        etSearch.addTextChangedListener(object : TextWatcher {

            // Each keystroke cancels the pending runnable in onTextChanged, then posts a new one
            // here. Typing "abc" quickly therefore runs a single search, 400 ms after the last
            // key. s is read when the runnable fires.
            override fun afterTextChanged(s: Editable?) {
                runnable = Runnable {
                    // Blank text shows the full contact list instead of an empty search.
                    val obj = if (Utility.checkStringIsNotNull(s.toString())) {
                        presenter.searchContact(s.toString())
                    } else {
                        presenter.getContact()
                    }
                    adapterContact.clearData()
                    adapterContact.addAll(obj)
                }

                runnable?.let { handler.postDelayed(it, 400) }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }

        })
    }

    // Replaces the adapter contents with a fresh query. On first start it runs twice, once from
    // onCreate and once from onResume.
    private fun reloadData() {
        val obj = presenter.getContact()
        adapterContact.clearData()
        adapterContact.addAll(obj)
    }

    override fun onResume() {
        super.onResume()
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending search is removed first so that it cannot query the presenter after the
        // Realm is closed.
        runnable?.let { handler.removeCallbacks(it) }

        presenter.closeRealm()
    }
}
