/*
 * Screen that lists contacts to share, with a toggleable search box. The presenter reads an agent
 * id from the launching intent, then loads contacts and pushes them through insertToAdapter, which
 * also serves search results. ShareContactHolder draws the rows, and when a selection changes it
 * calls notifySelectedPosition so both affected rows are redrawn. The send button passes the
 * holder's selected contact to the presenter.
 */
package com.torvolin.app.chat.shareContact

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.shareContact.holder.ShareContactHolder
import com.torvolin.base.BaseActivity
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.recyclerView.GenericAdapter
import io.realm.RealmResults
import kotlinx.android.synthetic.main.activity_share_contact.*

class ShareContactActivity : BaseActivity(), ShareContactInterface.View, ShareContactInterface.HolderToParent {

    private val holder = ShareContactHolder(this)
    // The adapter uses the same holder instance that the send button later queries, so the
    // selection it reads matches the rows the user tapped.
    private val adapterContact = GenericAdapter<UserModelRealm>(holder)
    private val presenter: ShareContactInterface.Presenter = ShareContactPresenter(this)

    // Replaces the whole list each time rather than merging, so a search result fully hides
    // contacts that do not match.
    override fun insertToAdapter(contacts: RealmResults<UserModelRealm>) {
        adapterContact.clearData()
        adapterContact.addAll(contacts)
    }

    // The second row is found by looking up agentId in the adapter's data. For example, if agentId
    // 42 sits at index 2 and the tap was on row 5, rows 5 and 2 are rebound.
    override fun notifySelectedPosition(newPosition: Int, agentId: Int) {
        val index = adapterContact.getAllData().map { it.agentId }.indexOf(agentId)
        adapterContact.notifyItemChanged(newPosition)
        adapterContact.notifyItemChanged(index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_contact)

        /*
        * Setting Toolbar Layout
        * */
        tvToolbarTitle.text = getString(R.string.share_contact)

        /*
        * Setting Contact RecyclerView
        * */
        val rvContact: RecyclerView = findViewById(R.id.rvContact)
        // Change animations are disabled on the next line, so rows whose selection tint changes
        // redraw without a cross-fade.
        rvContact.layoutManager = LinearLayoutManager(this)
        (rvContact.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvContact.adapter = adapterContact

        ivSearch.setOnClickListener { searchView() }
        // Clearing the text also fires the watcher, so an empty-keyword search is scheduled 800 ms
        // after the full reload below.
        ivClose.setOnClickListener {
            etSearch.text.clear()
            etSearch.clearFocus()
            searchView()
            presenter.getContact()
        }
        ivToolbarBack.setOnClickListener { onBackPressed() }


        fabSendContact.setOnClickListener {
            // Nothing is sent while the holder reports no selection.
            holder.getSelectedContact()?.apply {
                presenter.sendResultBack(this)
            }
        }

        // Presumably the first presenter call needs the intent's agent id before contacts are
        // loaded, so the order below matters.
        etSearch.addTextChangedListener(getTextWatcher())

        // Get ExceptionAgentId
        presenter.getExceptionAgentId(intent)


        // Get Contact Data
        presenter.getContact()
    }

    // Debounces typing: each change cancels the pending search, and afterTextChanged posts a new
    // one 800 ms later. Typing "a" and then "ab" within 800 ms searches only "ab". The handler and
    // runnable are locals captured by this one watcher.
    private fun getTextWatcher() : TextWatcher{
        val handler by lazy { Handler()}
        var runnable: Runnable? = null
        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }
            override fun afterTextChanged(editable: Editable?) {
                // The text is copied now, so the delayed search uses this snapshot even if the
                // field is later cleared.
                val text = editable.toString()
                runnable = getRunAble(text)
                runnable?.let { handler.postDelayed(it,800) }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        }
    }

    private fun getRunAble(text: String) : Runnable{
        return object : Runnable {
            override fun run() {
                presenter.searchContact(text)
            }
        }
    }


    // When the search box is open, Back only closes it; a second press leaves the screen.
    override fun onBackPressed() {
        if (etSearch.isViewShow()){
            searchView()
        }else{
            super.onBackPressed()
        }
    }

    // Toggles the search field and its close icon together, so they are always shown or hidden as
    // a pair.
    private fun searchView(){
        if (etSearch.isViewShow()){
            etSearch.setViewGone()
            ivClose.setViewGone()
        }else{
            etSearch.setViewVisible()
            ivClose.setViewVisible()
        }
    }


}
