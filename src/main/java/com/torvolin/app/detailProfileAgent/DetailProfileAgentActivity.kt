/*
 * Shows one agent's profile screen. It reads the agent id from the launching intent, asks the
 * presenter to load the profile, and shows a loading overlay until the presenter calls back. The
 * presenter drives the screen through the View methods. On success it fills the header fields and
 * a two-column grid of listings, and on failure or timeout it shows an error dialog. The timeout
 * dialog's retry repeats the request with the same intent id. Taps on the action text go to the
 * presenter, which opens a chat only after a profile has loaded.
 */
package com.torvolin.app.detailProfileAgent

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.detailProfileAgent.holder.ListingInProfileHolder
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData
import com.torvolin.model.app.FakeModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

class DetailProfileAgentActivity : BaseActivity(), DetailProfileAgentInterface.View {

    /*
    | Variable
    |--------------------------------------------------------------------------
    */
    private val presenter: DetailProfileAgentInterface.Presenter =
        DetailProfileAgentPresenter(this)

    /**
     * Created lazily on first use, which is when onCreate attaches it to the grid;
     * ListingInProfileHolder builds each grid item.
     */
    private val adapter: GenericAdapter<ListingData> by lazy {
        GenericAdapter(ListingInProfileHolder(this))
    }

    /*
    | Show Dialog
    |--------------------------------------------------------------------------
    */
    override fun showDialogFailed() {
        ViewUtility.showErrorAccessDatabaseDialog(this, true)
    }

    override fun showDialogTimeOut() {
        // This lambda is the dialog's retry action: it shows the loading overlay again and
        // reissues the request, or does nothing if the intent has no id extra.
        ViewUtility.showErrorNetworkDialog(this) {
            val layoutLoading = findViewById<RelativeLayout>(R.id.layoutLoading)
            setViewVisible(layoutLoading)

            intent.getStringExtra("id")?.let {
                presenter.getProfileAgent(it)
            }
        }
    }

    /*
    | Show View (Text)
    |--------------------------------------------------------------------------
    */
    override fun setTextAddAsFriend() {
        val tvAction = findViewById<TextView>(R.id.tvAction)
        tvAction.text = getString(R.string.add_friend)
    }

    override fun setTextConversation() {
        val tvAction = findViewById<TextView>(R.id.tvAction)
        tvAction.text = getString(R.string.conversation)
    }

    override fun showAgentData(dataAgent: AccountData) {
        val layoutLoading = findViewById<RelativeLayout>(R.id.layoutLoading)
        setViewGone(layoutLoading)

        val tvRegion = findViewById<TextView>(R.id.tvRegion)
        setViewVisible(tvRegion)

        val ivAvatarAgent = findViewById<ImageView>(R.id.ivAvatarAgent)
        ImageUtility.setImage(this, dataAgent.avatar, ivAvatarAgent)

        val tvAgentName = findViewById<TextView>(R.id.tvAgentName)
        tvAgentName.text = dataAgent.identity_name

        val tvRegionText = findViewById<TextView>(R.id.tvRegion)
        tvRegionText.text = dataAgent.branch_name

        val tvDivision = findViewById<TextView>(R.id.tvDivision)
        tvDivision.text = dataAgent.group_name

        val tvRank = findViewById<TextView>(R.id.tvRank)
        tvRank.text = dataAgent.getRank()

        val dataList = dataAgent.listing
        // The count and the grid are filled only from a non-empty list. For example, three
        // listings show "3" and add three grid items, while a null or empty list shows "0" and
        // leaves the grid unchanged.
        if (dataList != null && dataList.isNotEmpty()) {
            val tvTotalListing = findViewById<TextView>(R.id.tvTotalListing)
            tvTotalListing.text = dataList.size.toString()

            adapter.addAll(dataList as MutableList<ListingData>)
        } else {
            val tvTotalListing = findViewById<TextView>(R.id.tvTotalListing)
            tvTotalListing.text = "0"
        }
    }

    /*
    | Functional
    |--------------------------------------------------------------------------
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the presenter call below, because the presenter may call
        // setTextAddAsFriend synchronously and that looks up tvAction.
        setContentView(R.layout.activity_detail_profile_agent)

        val tvToolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
        tvToolbarTitle.text = getString(R.string.profile_agent)

        val rvListing = findViewById<RecyclerView>(R.id.rvListing)
        rvListing.layoutManager = GridLayoutManager(this, 2)
        rvListing.adapter = adapter

        intent.getStringExtra("id")?.let {
            presenter.getProfileAgent(it)
        }

        // The overlay can be shown after starting the request because the interactor posts its
        // result to the main thread, which cannot run it until onCreate returns, so the result
        // always finds the overlay already visible.
        val layoutLoading = findViewById<RelativeLayout>(R.id.layoutLoading)
        setViewVisible(layoutLoading)

        val ivToolbarBack = findViewById<ImageView>(R.id.ivToolbarBack)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        val tvAction = findViewById<TextView>(R.id.tvAction)
        tvAction.setOnClickListener {
            presenter.goToRoomChat()
        }
    }

    /*
    | Data Dummy
    |--------------------------------------------------------------------------
    */
    private fun generateData(): ArrayList<FakeModel> {
        val tempData = ArrayList<FakeModel>()

        for (i in 0 until 10) {
            tempData.add(FakeModel(i))
        }

        return tempData
    }
}
