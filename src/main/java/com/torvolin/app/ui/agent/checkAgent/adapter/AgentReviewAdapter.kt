/*
 * Shows a list of agent reviews, each with an avatar, name, star rating, date and text that can
 * expand from a short ellipsized view to a full one. addData swaps in a new list and redraws it.
 * Each bind copies one model into its holder, then posts a check after layout that decides whether
 * the "show more" link appears. Expanded state lives on the model's isCollapse flag, which the
 * link's click sets, so a recycled or rebound row keeps showing the full text.
 */
package com.torvolin.app.ui.agent.checkAgent.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.agent.AgentReviewCommonModel
import com.torvolin.utilities.ImageUtility
import de.hdodenhof.circleimageview.CircleImageView

class AgentReviewAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list that only addData changes; onBindViewHolder indexes it by adapter position.
     */
    private val reviewData = mutableListOf<AgentReviewCommonModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_review_agent, parent, false)
        return AgentReviewItem(view)
    }

    override fun getItemCount(): Int {
        return reviewData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast below holds for any row.
        val event = reviewData[position]

        (holder as AgentReviewItem).setData(event)
    }

    /**
     * Replaces the reviews held with the picked agent's, then redraws the whole list.
     */
    fun addData(listOfReview: List<AgentReviewCommonModel>) {
        reviewData.clear()
        reviewData.addAll(listOfReview)
        notifyDataSetChanged()
    }

    inner class AgentReviewItem(view: View) : RecyclerView.ViewHolder(view) {
        val civAgentAvatar: CircleImageView = view.findViewById(R.id.civAgentAvatar)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        val rbAgent: RatingBar = view.findViewById(R.id.rbAgent)
        val tvReviewTime: TextView = view.findViewById(R.id.tvReviewTime)
        val tvAgentReview: TextView = view.findViewById(R.id.tvAgentReview)
        val tvAgentReviewFull: TextView = view.findViewById(R.id.tvAgentReviewFull)
        val tvShowMore: TextView = view.findViewById(R.id.tvShowMore)

        fun setData(review: AgentReviewCommonModel) {
            tvAgentName.text = review.fullname ?: "Anonymous"
            tvAgentReview.text = review.description
            tvAgentReviewFull.text = review.description
            // isCollapse true means the review was already expanded: the full text shows, and the
            // short view and the link are hidden.
            if (review.isCollapse) {
                tvAgentReviewFull.visibility = View.VISIBLE
                tvAgentReview.visibility = View.GONE
                tvShowMore.visibility = View.GONE
            } else {
                tvAgentReviewFull.visibility = View.GONE
                tvAgentReview.visibility = View.VISIBLE
            }
            tvReviewTime.text = review.convertedDate
            rbAgent.rating = review.star.toFloat()


            ImageUtility.setImage(
                context, review.avatar, civAgentAvatar
            )

            // Show "show more" only when the short review is ellipsized and not yet expanded
            tvAgentReview.post(object : Runnable {
                override fun run() {
                    Log.d("tvAgentReview", tvAgentReview.lineCount.toString())
                    // Line counts are known only after the view is laid out, which is why this
                    // runs inside post. If there is still no layout, the check returns and the
                    // link keeps whatever visibility the row had.
                    val layout = tvAgentReview.layout ?: return
                    val lines = layout.lineCount
                    // With a three-line layout, lines is 3 and line index 2 is checked, so any
                    // characters cut from the last line mean the text is hidden and the link is
                    // needed.
                    if (layout.getEllipsisCount(lines - 1) > 0 && !review.isCollapse) {
                        tvShowMore.visibility = View.VISIBLE
                    } else {
                        tvShowMore.visibility = View.GONE
                    }
                }
            })

            onClick(review)
        }

        /**
         * The listener is replaced on each bind, so it always captures the review now shown in
         * this recycled holder.
         */
        private fun onClick(review: AgentReviewCommonModel) {
            tvShowMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    tvAgentReviewFull.visibility = View.VISIBLE
                    tvAgentReview.visibility = View.GONE
                    // Writing the flag to the model, not the holder, keeps the row expanded after
                    // it scrolls away and back.
                    review.isCollapse = true
                }
            })
        }
    }

}
