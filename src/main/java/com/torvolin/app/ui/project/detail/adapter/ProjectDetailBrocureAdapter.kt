/*
 * Shows price-list entries as full-width text labels styled as links in a RecyclerView, one layout
 * for every row. Rows come from recyclerviewItem in BaseRecyclerViewAdapter. A tap on any row
 * calls onBrocureClick with no argument, so the handler gets the same signal whichever row was
 * tapped.
 */
package com.torvolin.app.ui.project.detail.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.project.projectDetail.ProjectPriceListCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter

class ProjectDetailBrocureAdapter(
    private val onClickListener: OnClickListener
): BaseRecyclerViewAdapter<ProjectPriceListCommonModel>() {
    interface OnClickListener{
        fun onBrocureClick()
    }
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_item_textview, parent, false)
        return SiteplanView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because generateViewHolder only ever returns SiteplanView.
        val viewHolder = holder as SiteplanView
        val item = recyclerviewItem[position]
        viewHolder.initData(item)
        holder.itemView.setOnClickListener {
            onClickListener.onBrocureClick()
        }
    }

    inner class SiteplanView(view: View): RecyclerView.ViewHolder(view) {

        fun initData(data: ProjectPriceListCommonModel) {
            val view = itemView.findViewById<TextView>(R.id.textView)
            // Changes the inflated layout params in place so the label spans the whole row instead
            // of the layout's own width.
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // label shown as an underlined blue link
            val content = SpannableString(data.label)
            // Both spans run from 0 to the label length, covering the whole text; a 7-character
            // label gets indices 0 to 7 with an exclusive end.
            content.setSpan(UnderlineSpan(), 0, data.label.length, 0)
            content.setSpan(ForegroundColorSpan(Color.BLUE), 0, data.label.length, 0)
            // Padding is cleared to zero so the row shows the label without padding around it.
            itemView.findViewById<TextView>(R.id.textView).setPadding(0, 0, 0, 0)
            itemView.findViewById<TextView>(R.id.textView).text = content

        }
    }

}
