/*
 * Shows categories as tappable cards in a RecyclerView built on AdapterAdditionalFunction. Binding
 * writes each CategoryData description into its row. A tap stores that category's value on the
 * UserPreferred activity and asks the activity to move to its next layout.
 */
package com.torvolin.app.userPreferred.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.userPreferred.UserPreferred
import com.torvolin.model.api.CategoryData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class PreferredCategoryAdapter(private val activity: UserPreferred)
    : AdapterAdditionalFunction(),ItemAdapterListener
{
    override fun getContext(): Context  = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(activity).inflate(R.layout.adapter_preferred_category,parent,false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder,
                                  data: BaseRecyclerViewModel,
                                  listData: ArrayList<T>) {
        // The cast assumes every holder came from getViewHolder; any other holder type throws
        // ClassCastException.
        holder as Item
        (data as CategoryData).let { category ->
            holder.tvCategory.text = category.category_desc
        }
        holder.layoutCategory.setOnClickListener {
            // Requires the item's category to be non-null, since the not-null assertion throws
            // otherwise.
            activity.category = (data as CategoryData).category!!
            activity.showNextLayout()
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every row uses the single view type 200, so one holder class serves the whole list.
        return 200
    }

    override fun onLoadMore() {
        //Nothing to perform here
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadLastItem(position: Int) {
        //Nothing to perform here
    }

    // Looks up the card and label once per inflated row so rebinding does not search the view tree
    // again.
    private class Item(v: View) : RecyclerView.ViewHolder(v) {
        val layoutCategory :CardView = v.findViewById(R.id.layoutCategory)
        val tvCategory : TextView = v.findViewById(R.id.tvCategory)
    }
}
