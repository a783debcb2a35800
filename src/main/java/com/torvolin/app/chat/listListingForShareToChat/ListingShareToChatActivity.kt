/*
 * Lets the user pick a listing to share into a chat. The presenter loads listings page by page and
 * reports back through addDataToAdapter, notifyDataInAdapter and the error and timeout callbacks.
 * isSearch and keyword decide which presenter source loadMoreListing pages from. Switching mode
 * must restart pagination and clear the adapter before the first request. In search mode, back
 * returns to the full list instead of closing, and the send button hands the holder's current
 * selection to the presenter.
 */
package com.torvolin.app.chat.listListingForShareToChat

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.R
import com.torvolin.app.chat.listListingForShareToChat.holder.ListingShareHolder
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_share_listing.*

class ListingShareToChatActivity : BaseActivity(), ListingShareToChatInterface.View, ListingShareToChatInterface.HolderToParent {

    // True after a search is submitted. It selects the search source for further pages and makes
    // back restore the full list.
    private var isSearch = false

    // The same holder instance feeds the adapter and is asked for the selection when send is
    // tapped.
    private val listingShareHolder = ListingShareHolder(this)

    // Lazy because rvListing can only be resolved after setContentView. Its first access in
    // onCreate comes after that call.
    private val adapter: GenericAdapter<ListingData> by lazy {
        GenericAdapter<ListingData>(listingShareHolder, rvListing)
    }

    private val presenter: ListingShareToChatInterface.Presenter by lazy {
        ListingShareToChatPresenter(this)
    }

    // The loading overlay is hidden on every delivered page, not only the first.
    override fun addDataToAdapter(dataListing: ArrayList<ListingData>) {
        setViewGone(layoutLoading)
        adapter.addAll(dataListing)
    }

    override fun notifyDataInAdapter(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun onErrorGetListing() {
        // With nothing shown yet, a database error dialog replaces the loading overlay. Otherwise
        // a ListingData built with -222 is appended as a variant row and the loaded items stay.
        when(adapter.itemCount){
            0 -> {
                ViewUtility.showErrorAccessDatabaseDialog(this)
                setViewGone(layoutLoading)
                return
            }
            else -> {
                val error = ListingData(-222)
                adapter.addVariantHolder(error)
                return
            }
        }
    }

    override fun onTimeOutGetListing() {
        // With an empty list, the dialog's retry shows loading again and calls loadMoreListing, so
        // it retries in the current mode.
        when(adapter.itemCount){
            0 -> {
                setViewGone(layoutLoading)
                ViewUtility.showErrorNetworkDialog(this){
                    setViewVisible(layoutLoading)
                    loadMoreListing()
                }
                return
            }
            else -> {
                // Unlike the error path, the last item is removed before a ListingData built with
                // -111 is appended.
                val error = ListingData(-111)
                adapter.removeLastItem()
                adapter.addVariantHolder(error)
                return
            }
        }
    }

    // Used for paging and retry; in search mode it reuses the last submitted keyword.
    override fun loadMoreListing() {
        if(isSearch){
            presenter.getListingSearch(keyword)
        }else{
            presenter.getListing()
        }
    }

    // Set from the search box on each search action. It is read again for every later search page.
    private var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_listing)

        rvListing.layoutManager = LinearLayoutManager(this)
        (rvListing.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvListing.adapter = adapter
        tvToolbarTitle.text = getString(R.string.share_listing)

        // The first load is always the full list, with loading shown until a page or an error
        // arrives.
        setViewVisible(layoutLoading)
        setViewVisible(ivSendListing)
        presenter.getListing()

        eventListener()

    }

    private fun eventListener() {
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.text.toString()
                    // An empty query returns false, so the action is not consumed and nothing is
                    // reloaded.
                    if (keyword.isNotEmpty()) {
                        ViewUtility.hideKeyboard(this@ListingShareToChatActivity)
                        try {
                            loadSearchListing()
                        } catch (e: NullPointerException) {
                            Log.e("Main error 244", Log.getStackTraceString(e))
                        }
                        return true
                    }
                }
                return false
            }
        })

        /*Toolbar*/
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivSendListing.setOnClickListener {
            // The presenter gets whatever the holder reports as selected when the button is
            // tapped.
            presenter.sendResultBack(listingShareHolder.getSelectedListing())
        }


    }

    private fun loadSearchListing(){
        // Order matters: set the mode, reset paging, then clear rows before requesting, so the
        // first search page does not mix with old results.
        isSearch = true
        presenter.restartPagination()
        adapter.clearData()

        setViewVisible(layoutLoading)
        tvToolbarTitle.text = getString(R.string.result)

        etSearch.clearFocus()

        presenter.getListingSearch(keyword)
    }

    // Mirror of loadSearchListing for the full list; it also empties the search box.
    private fun loadListing(){
        isSearch = false
        presenter.restartPagination()
        adapter.clearData()

        setViewVisible(layoutLoading)
        tvToolbarTitle.text = getString(R.string.share_listing)

        etSearch.clearFocus()
        etSearch.text.clear()

        presenter.getListing()
    }

    override fun onBackPressed() {
        // In search mode back only returns to the full list; the activity closes only from list
        // mode.
        if(isSearch){
            loadListing()
        }else{
            super.onBackPressed()
        }
    }

}
