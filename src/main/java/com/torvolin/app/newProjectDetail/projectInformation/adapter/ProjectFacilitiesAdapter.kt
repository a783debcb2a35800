/*
 * Shows a list of strings in a RecyclerView, one row each: onCreateViewHolder inflates
 * adapter_project_facilities using the activity as context, and onBindViewHolder writes
 * data[position] into that row's tvFacilities.
 */
package com.torvolin.app.newProjectDetail.projectInformation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.newProjectDetail.projectInformation.ProjectInformation

class ProjectFacilitiesAdapter(
    private val activity: ProjectInformation,
    private val data: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_project_facilities, parent, false)
        return Item(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder as an Item, and position stays in range
        // because getItemCount returns data.size.
        if (holder is Item) {
            holder.tvFacilities.text = data[position]
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up tvFacilities once per inflated row, so rebinding a recycled row only sets its text.
     */
    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvFacilities: TextView = view.findViewById(R.id.tvFacilities)
    }
}
