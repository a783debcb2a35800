/*
 * Shows the agents a user can pick in the listing filter's contact dialog and tracks the single
 * chosen one. bindToHolder draws a row either as an agent with avatar, name and branch, or, when
 * agent_id is 0, as an "all" row with a team icon. The choice lives in selectedAccount; rows are
 * highlighted by comparing agent_id. A click swaps selectedAccount, recolors the clicked row at
 * once and passes the previous agent_id to listener.updateAdapter so the old row can be redrawn.
 * setSelectedContact should run before rows bind so the first highlight is right.
 */
package com.torvolin.app.listing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.torvolin.R
import com.torvolin.app.listing.listingFilter.ListingFilter
import com.torvolin.app.listing.listingFilter.ListingFilterController
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class ContactAgentFilterAdapter(private val activity: ListingFilter, private val listener: ListingFilterController.Dialog) : AdapterAdditionalFunction(), ItemAdapterListener {
    //last contact selected in contact dialog
    private var selectedAccount: AccountData = AccountData()


    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        // attachToRoot is false: the parent only supplies layout params and the RecyclerView
        // attaches the view itself.
        val view = inflater.inflate(R.layout.rv_item_contact_agent, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        val mHolder = holder as Item
        val dataClass = data as AccountData

        // Only an agent_id of exactly 0 takes the "all" branch; null and every other id render as
        // an agent.
        if (dataClass.agent_id==null || dataClass.agent_id!=0){
            //without an avatar the default account icon is shown
            if (dataClass.avatar.isNullOrEmpty()){
                // No image load runs here, so the loading animation is hidden directly; otherwise
                // ImageUtility receives it to manage.
                mHolder.loadingLayout.visibility = View.GONE
                mHolder.avatar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_account))
            }else{
                ImageUtility.setImage(activity, dataClass.avatar,mHolder.avatar,mHolder.loadingLayout)
            }

            mHolder.nameAgent.text = dataClass.getNameIdentity()
            mHolder.tvBranch.text = dataClass.branch
            mHolder.tvBranch.visibility = View.VISIBLE
            mHolder.clParentBranch.visibility = View.VISIBLE
            // Holders are recycled, so restoring the padding captured at creation, along with the
            // branch visibility, undoes what the "all" branch set if this holder showed that row
            // before.
            mHolder.avatar.setPadding(mHolder.avatarPaddingLeft, mHolder.avatarPaddingTop, mHolder.avatarPaddingRight, mHolder.avatarPaddingBottom)
        }else{
            setViewGone(mHolder.tvBranch)
            setViewGone(mHolder.clParentBranch)
            setViewGone(mHolder.loadingLayout)
            mHolder.nameAgent.text = activity.resources.getString(R.string.all)
            val padding = activity.resources.getDimension(R.dimen.size24).toInt()
            mHolder.avatar.setPadding(padding,padding,padding,padding)
            mHolder.avatar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_team))

        }

        // Both colors are set so a recycled, highlighted holder is cleared; accounts sharing an
        // agent_id, both null included, are highlighted together.
        val backgroundColor = if(selectedAccount.agent_id == dataClass.agent_id){
            ContextCompat.getColor(activity, R.color.light_blue_300_transparent)
        } else {
            ContextCompat.getColor(activity, R.color.white)
        }
        mHolder.linearContainer.setBackgroundColor(backgroundColor)

        //update adapter for the last selected contact, highlight the new one
        mHolder.linearContainer.setOnClickListener {
            // The previous selection is captured before being overwritten, and its agent_id must
            // be non-null or the !! throws.
            val lastSelectedContact = selectedAccount
            selectedAccount = dataClass
            listener.updateAdapter(lastSelectedContact.agent_id!!)

            // The new row is recolored immediately rather than waiting for a rebind.
            mHolder.linearContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue_300_transparent))

        }
    }

    fun getContactSelected(): AccountData {
        return selectedAccount
    }

    fun setSelectedContact(selected: AccountData) {
        this.selectedAccount = selected
    }



    override fun <T> getItemViewType(
        position: Int,
        data: T
    ): Int {
        // Every row uses the single view type 200.
        return 200
    }

    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }


    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        var nameAgent: TextView = view.findViewById(R.id.nameAgent)
        var tvBranch: TextView = view.findViewById(R.id.tvBranch)
        var avatar: ImageView = view.findViewById(R.id.avatar)
        var linearContainer: RelativeLayout = view.findViewById(R.id.linearContainer)
        var loadingLayout: LottieAnimationView = view.findViewById(R.id.lavLoading)
        var rlAvatar: RelativeLayout = view.findViewById(R.id.rlAvatar)
        var clParentBranch: ConstraintLayout = view.findViewById(R.id.clParentBranch)
        /**
         * Read once from the freshly inflated layout, before any bind changes it, so the agent
         * branch can restore it.
         */
        val avatarPaddingLeft: Int = avatar.paddingLeft
        val avatarPaddingTop: Int = avatar.paddingTop
        val avatarPaddingRight: Int = avatar.paddingRight
        val avatarPaddingBottom: Int = avatar.paddingBottom



    }
}
