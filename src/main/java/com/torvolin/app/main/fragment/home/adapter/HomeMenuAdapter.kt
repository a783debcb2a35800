/*
 * Shows the home menu grid and turns taps into navigation. Each HomeMenuModel supplies an icon and
 * a title resource, which the Item holder binds. The tap handler picks the destination from the
 * holder's position alone, so the order of the menu list must match the position table in setData.
 * Destinations are started through small private helpers that build explicit intents against
 * Home's hosting activity.
 */
package com.torvolin.app.main.fragment.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.calculator.Calculator
import com.torvolin.app.main.fragment.home.Home
import com.torvolin.app.ui.agent.checkAgent.CheckAgentActivity
import com.torvolin.app.ui.agent.searchAgent.SearchAgentActivity
import com.torvolin.app.ui.listing.ListingActivity
import com.torvolin.app.ui.project.project.Project
import com.torvolin.model.app.HomeMenuModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class HomeMenuAdapter(val activity: Home) : ItemAdapterListener {

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        holder as Item

        // The casts require the shared recycler code to pass this adapter's own Item and a
        // HomeMenuModel; anything else throws ClassCastException.
        data as HomeMenuModel

        holder.setData(data)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Position 0 gets a different type from the rest, but getViewHolder inflates the same
        // layout for every type.
        return if (position == 0) 201 else 200
    }

    override fun getContext(): Context {
        return activity.context!!
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(activity.context!!).inflate(R.layout.adapter_home_menu_news,
                parent, false))
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        val ivMenuIcon: ImageView = view.findViewById(R.id.ivMenuIcon)
        val tvMenuName: TextView = view.findViewById(R.id.tvMenuName)

        fun setData(data: HomeMenuModel) {
            // icon and title are resource ids, and the !! makes a model that lacks either one
            // throw at bind time. The icon is set as the view's background, not as its image.
            ivMenuIcon.background = ContextCompat.getDrawable(activity.context!!, data.icon!!)
            tvMenuName.text = activity.getString(data.title!!)

            // Each bind replaces the previous listener. layoutPosition is read at tap time, so a
            // tap on the third item (position 2) opens Project, and any position above 6 does
            // nothing.
            itemView.setOnClickListener {
                // menu entries are identified by their position
                when(layoutPosition) {
                    0 -> intentToListing("1")
                    1 -> intentToListing("2")
                    2 -> intentToProject()
                    3 -> activity.showComingSoonDialog()
                    4 -> intentFunction(Calculator::class.java)
                    5 -> intentFunction(CheckAgentActivity::class.java)
                    6 -> intentFunction(SearchAgentActivity::class.java)
                }
            }
        }
    }

    private fun intentToListing(type: String) {
        val intent = Intent(activity.activity, ListingActivity::class.java)
        // The listing screen receives its type as the string 1 or 2, read under the listingType
        // key.
        intent.putExtra("listingType", type)
        activity.startActivity(intent)
    }

    private fun intentToProject() {
        val intent = Intent(activity.activity, Project::class.java)
        activity.startActivity(intent)
    }

    /**
     * Used for destinations that need no extras. Any class can be passed, but startActivity only
     * succeeds for an activity declared in the app manifest.
     */
    private fun <T> intentFunction(act : Class<T>) {
        val intent = Intent(activity.activity, act)
        activity.startActivity(intent)
    }

}
