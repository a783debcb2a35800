/*
 * Shows the project-detail menu as a row of cards and sends taps back to the NewProjectDetail
 * activity through ItemAdapterListener callbacks. getViewHolder inflates one card layout per item,
 * and the Item holder fixes its width when it is created. bindToHolder fills each card from a
 * ProjectDetailMenuModel and wires the click, which calls activity.setOnClickMenu with the menu's
 * display text. The load and video callbacks do nothing here.
 */
package com.torvolin.app.newProjectDetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.newProjectDetail.NewProjectDetail
import com.torvolin.model.app.ProjectDetailMenuModel
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class NewProjectDetailMenuAdapter(private val activity: NewProjectDetail) : ItemAdapterListener {
    override fun getContext(): Context {
        return activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position reports the same view type, so getViewHolder never needs to branch on
        // viewType.
        return 200
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(activity)
                .inflate(R.layout.adapter_project_menu, parent, false)
        )
    }

    override fun onLoadLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item).apply {
            // Every bound item must be a ProjectDetailMenuModel, or this cast throws
            // ClassCastException; the smart cast also lets the lines below read its fields.
            data as ProjectDetailMenuModel
            // A null color fails here with a NullPointerException because of the non-null
            // assertion.
            cvContent.setCardBackgroundColor(ContextCompat.getColor(activity, data.color!!))
            ivIcon.setImageDrawable(ContextCompat.getDrawable(activity, data.icon))
            tvMenuName.text = activity.getString(data.menu)
            llcParent.setOnClickListener {
                // The activity receives the translated label rather than the resource id, so its
                // handler must match on the text in the current language.
                setOnClick(activity.getString((data as ProjectDetailMenuModel).menu))
            }
        }

    }

    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val llcParent: LinearLayoutCompat = view.findViewById(R.id.llcParent)
        val cvContent: CardView = view.findViewById(R.id.cvContent)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvMenuName: TextView = view.findViewById(R.id.tvMenuName)

        init {
            // Each menu item takes a third of the screen width
            val w = Utility.getPhoneWidth(activity) / 3
            llcParent.layoutParams = LinearLayoutCompat.LayoutParams(w, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
        }

        fun setOnClick(menuName: String) {
            activity.setOnClickMenu(menuName)
        }
    }

    override fun onLoadMore() {}
}
