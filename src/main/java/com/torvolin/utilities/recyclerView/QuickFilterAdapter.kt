/*
 * Shows quick-filter menu items as a list of gradient cards and turns a tap on a card into either
 * a screen launch or a filter callback. Items are appended with addData, and each bind sets the
 * card's background, label and click handler. A click goes to the view holder, which matches the
 * item's tab_name: two matches start the Project or Map activity through intentTo, and every other
 * case calls QuickFilterListener with a type string and optional params.
 */
package com.torvolin.utilities.recyclerView

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.map.Map
import com.torvolin.app.project.Project
import com.torvolin.model.api.ParamData
import com.torvolin.model.api.PropertyCategoryMenuData
import com.torvolin.utilities.Utility

class QuickFilterAdapter (private val activity: Activity, private val listener: QuickFilterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds every item added so far; addData only appends, so the list grows across calls and is
     * never cleared here.
     */
    private var data: MutableList<PropertyCategoryMenuData> = mutableListOf()

    /**
     * Five gradient drawables; a card's background is chosen by its adapter position modulo this
     * list's size, so the colour pattern repeats every five rows.
     */
    private val listBackground : List<Int> by lazy {
        mutableListOf(
            R.drawable.background_gradient_recent_activity_1,
            R.drawable.background_gradient_recent_activity_2,
            R.drawable.background_gradient_recent_activity_3,
            R.drawable.background_gradient_recent_activity_4,
            R.drawable.background_gradient_recent_activity_5
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_recent_activity, parent, false)
        return QuickFilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as QuickFilterViewHolder)
        val data = this.data[position]
        // Backgrounds cycle through the gradient list by position
        when(holder.layoutPosition) {
            in 0..4 -> {
                viewHolder.clParent.background = ContextCompat.getDrawable(activity, listBackground[holder.layoutPosition])
            }
            else -> {
                // For position 7, 7 % 5 = 2, so the card gets the third gradient; for positions 0
                // to 4 the first branch picks the same drawable this formula would.
                viewHolder.clParent.background = ContextCompat.getDrawable(activity, listBackground[holder.layoutPosition % listBackground.size])
            }
        }
        // The label shows tab_name and falls back to filter_name when tab_name is null.
        viewHolder.tvMenuName.text = if (data.tab_name != null) data.tab_name else data.filter_name

        // The lambda captures the item bound at this moment, so a click acts on the data of the
        // last bind for this holder.
        viewHolder.clParent.setOnClickListener{
            holder.setOnclickListener(data)
        }
    }

    fun addData(data: List<PropertyCategoryMenuData>) {
        this.data.addAll(data)
        // Refreshes the whole list after the append, since no changed range is reported.
        notifyDataSetChanged()
    }
    /**
     * Starts destination from the adapter's activity; the "intentType" extra is added only when
     * Utility.checkStringIsNotNull accepts it, while "params" is always attached and is an empty
     * map by default.
     */
    private fun <T> intentTo(
        destination: Class<T>,
        intentType: String? = null,
        params: HashMap<String, Any> = HashMap()
    ) {
        val intent = Intent(activity, destination)
        if (Utility.checkStringIsNotNull(intentType)) intent.putExtra("intentType", intentType)
        intent.putExtra("params", params)
        activity.startActivity(intent)
    }

    interface QuickFilterListener {
        fun onQuickFilterSelected(type :String, params: List<ParamData>? = null)
    }

    /**
     * Declared inner so it can reach the adapter's activity, listener and intentTo.
     */
    inner class QuickFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clParent: ConstraintLayout = itemView.findViewById(R.id.clParent)
        val tvMenuName: TextView = itemView.findViewById(R.id.tvMenuName)

        fun setOnclickListener(data: PropertyCategoryMenuData) {
            // Branches are tested in order by string equality; a null tab_name matches none of
            // them and goes to else.
            when (data.tab_name) {
                "Properti Baru" -> {
                    intentTo(Project::class.java)
                }
                activity.getString(R.string.closest_listing)-> {
                    intentTo(Map::class.java)
                }
                activity.getString(R.string.price_below_market)-> {
                    listener.onQuickFilterSelected("below_market")
                }
                activity.getString(R.string.last_seen)-> {
                    listener.onQuickFilterSelected("last_seen_listing")
                }
                else -> {
                    // Unmatched items pass their own name (tab_name, then filter_name, then an
                    // empty string) together with their param list.
                    listener.onQuickFilterSelected(data.tab_name ?: data.filter_name ?: "",data.param)
                }
            }

        }
    }
}
