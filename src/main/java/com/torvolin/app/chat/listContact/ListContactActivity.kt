/*
 * Shows the locally stored contacts as a list with a search box, and opens a chat room for a
 * tapped contact. The activity owns a RealmControllerUser. It fills the GenericAdapter from
 * realm.allContact in onCreate and again on each resume, and closes the realm in onDestroy. Row
 * taps come back through HolderToParent.goToRoomChat and go to the presenter, which hands them to
 * the router. For search, onTextChanged cancels the pending runnable and afterTextChanged posts a
 * new one on the shared handler.
 */
package com.torvolin.app.chat.listContact

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.realm.realmController.RealmControllerUser
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.GenericAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_list_contact_chat.*

class ListContactActivity : BaseActivity(), ListContactInterface.HolderToParent, ListContactInterface.View {
    val realm = RealmControllerUser()
    // The holder gets this activity as its parent, so rows can call goToRoomChat on it and use it
    // as their Context.
    val adapterContact = GenericAdapter<UserModelRealm>(ListContactChatHolder(this))
    // The presenter, and through it the router, is only built on the first tap.
    private val presenter: ListContactInterface.Presenter by lazy { ListContactPresenter(this) }
    // Holds the most recently posted search so that onTextChanged and onDestroy can remove it
    // before it runs.
    var runnable: Runnable? = null
    // Handler() with no arguments binds to the looper of the thread that first reads it, which is
    // the UI thread inside the text listener, so searches run there.
    val handler by lazy { Handler() }
    override fun goToRoomChat(idReceiverChat: Int) {
        presenter.goToRoomChat(idReceiverChat)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_contact_chat)
        rvRoomChat.layoutManager = LinearLayoutManager(this)
        rvRoomChat.adapter = adapterContact
        tvToolbarTitle.text = getString(R.string.messenger)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
        setViewGone(clNoData)
        reloadData()
        // Debounced search: the query runs 400 ms after the last text change
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                runnable = object : Runnable {
                    override fun run() {
                        // A blank query restores the full contact list; anything else goes to
                        // searchContact.
                        val result = if (Utility.checkStringIsNotNull(p0.toString()))
                            realm.searchContact(p0.toString(), 0)
                        else
                            realm.allContact
                        // Clearing first makes each search replace the shown rows instead of
                        // appending to them.
                        adapterContact.clearData()
                        adapterContact.addAll(result)

                    }
                }
                runnable?.let { handler.postDelayed(it, 400) }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each edit drops the search still waiting, so typing "abc" quickly leaves only
                // the search for "abc" to run.
                runnable?.let { handler.removeCallbacks(it) }
            }

        })

    }


    private fun reloadData() {
        // Loads every contact, replacing whatever the adapter currently shows.
        val data = realm.allContact
        Log.d("total data contact", "adalah " + data.size)
        adapterContact.clearData()
        adapterContact.addAll(data)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up contacts changed while the screen was hidden, and also replaces
        // any filtered result with the full list.
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending search is removed before the realm closes, so it cannot query a closed
        // realm.
        runnable?.let { handler.removeCallbacks(it) }
        realm.close()
    }
}
