/*
 * Builds and binds the account menu rows for a shared recycler view helper. Each row shows a
 * MenuModel's icon and title, and a tap picks its action by matching that title. Launches go
 * through Account's isCanIntent flag, which is cleared before each start.
 */
package com.torvolin.app.main.fragment.account.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.contactUs.ContactUs
import com.torvolin.app.listing.Listing
import com.torvolin.app.main.fragment.account.Account
import com.torvolin.model.app.MenuModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class AccountMenuAdapter(var activity: Account) : ItemAdapterListener {
    override fun getContext(): Context {
        // The !! throws a NullPointerException when Account returns no context.
        return activity.context!!
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_account_menu, parent, false)
        return Item(view)
    }

    /**
     * Both casts are unchecked: the holder must come from getViewHolder and the data must be a
     * MenuModel, or a ClassCastException is thrown; listData is not read.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val item = holder as Item
        val data = data as MenuModel

        item.setOnClickListener(data.title)

        item.setData(data)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every row uses this single view type, and getViewHolder ignores viewType anyway.
        return 200
    }

    /**
     * These scroll and paging hooks are left empty, so they have no effect on this list.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {

    }

    internal inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val llcParent: LinearLayoutCompat = view.findViewById(R.id.llcParent)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)

        fun setOnClickListener(type: String) {
            llcParent.setOnClickListener {
                // The title is compared with the four localized strings when tapped, not when
                // bound. A title matching none of them does nothing, and the faq entry only shows
                // a dialog without touching isCanIntent.
                when(type){
                    activity.getString(R.string.favorite_listing) -> {
                        intentWithIntentType(Listing::class.java, "favorite_listing")
                    }
                    activity.getString(R.string.last_seen) -> {
                        intentWithIntentType(Listing::class.java, "last_seen_listing")
                    }
                    activity.getString(R.string.contact_us) -> {
                        intentFunction(ContactUs::class.java)
                    }
                    activity.getString(R.string.faq) -> {
                        activity.showComingSoonDialog()
                    }
                }
            }
        }

        fun setData(data: MenuModel) {
            ivIcon.setImageDrawable(data.icon)
            tvTitle.text = data.title
        }

        private fun <T> intentFunction(act: Class<T>) {
            // The flag is read and cleared before starting, so a second tap launches nothing while
            // it stays false.
            if (activity.isCanIntent) {
                activity.isCanIntent = false
                val intent = Intent(activity.activity, act)
                activity.startActivity(intent)
            }
        }

        private fun <T> intentWithIntentType(act: Class<T>, intentType: String) {
            if (activity.isCanIntent) {
                activity.isCanIntent = false
                val intent = Intent(activity.activity, act)
                // Uses the same guard as intentFunction and adds a listingType extra; the last
                // seen row, for example, sends "last_seen_listing".
                intent.putExtra("listingType", intentType)
                activity.startActivity(intent)
            }
        }
    }
}
