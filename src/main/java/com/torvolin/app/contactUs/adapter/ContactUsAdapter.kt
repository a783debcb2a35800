/*
 * Implements ItemAdapterListener for the ContactUs screen, inflating one branch row per item and
 * filling it from BranchData. Each bind writes the branch name, then address, phone and e-mail
 * through setValue, which collapses missing values. It also attaches tap listeners that build dial
 * or mail intents from the same branch values and pass them to open. Every row reports one
 * constant view type, and the paging and video callbacks do nothing.
 */
package com.torvolin.app.contactUs.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.contactUs.ContactUs
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

/**
 * Lists the branches to contact. Tapping a phone number opens the dialer, an e-mail address the
 * mail app; missing values hide their row.
 */
class ContactUsAdapter(private val activity: ContactUs) : ItemAdapterListener {

    override fun getContext(): Context = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(LayoutInflater.from(activity).inflate(R.layout.adapter_contact_us_branch, parent, false))

    /**
     * data is cast to BranchData unchecked, so any other item type throws ClassCastException here.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item).run {
            val branch = data as BranchData
            tvBranchName.text = branch.branch_name
            setValue(tvAddress, branch.address)
            setValue(tvPhone, branch.phone)
            setValue(tvEmail, branch.email)
            // The listeners capture this bind's branch, so when a recycled holder is rebound they
            // are replaced with the new branch's values.
            tvPhone.setOnClickListener { open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${branch.phone}"))) }
            tvEmail.setOnClickListener { open(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${branch.email}"))) }
        }
    }

    /**
     * Null and empty strings both count as missing: the text is still assigned, and the view is
     * set to GONE so it takes no space in the row.
     */
    private fun setValue(textView: TextView, value: String?) {
        textView.text = value
        textView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun open(intent: Intent) {
        // Without a dialer or mail app there is nothing to open.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * One constant type, so getViewHolder ignores viewType and always inflates the branch layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = 200

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvBranchName: TextView = view.findViewById(R.id.tvBranchName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvPhone: TextView = view.findViewById(R.id.tvPhone)
        val tvEmail: TextView = view.findViewById(R.id.tvEmail)
    }
}
