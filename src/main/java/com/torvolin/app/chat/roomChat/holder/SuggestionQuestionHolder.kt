/*
 * Shows suggested questions as rows of text, and a tap on a row passes that row's text to the
 * parent's setTemplateMessage. bindToHolder copies the question from a SuggestionQuestionModel
 * into the TextView. The click listener, set once in init, reads the TextView when the tap
 * happens, so a recycled row sends the question it currently shows. The parent must be an
 * Activity, because getContext casts it for inflating rows.
 */
package com.torvolin.app.chat.roomChat.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.model.app.SuggestionQuestionModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class SuggestionQuestionHolder(private val parent: RoomChatInterface.SuggestTemplateToParent) : ItemAdapterListener {

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>,
    ) {
        holder as Item
        // Throws ClassCastException if the adapter passes any model other than
        // SuggestionQuestionModel.
        data as SuggestionQuestionModel

        holder.tvQuestion.text = data.question
    }

    /**
     * Throws ClassCastException if the SuggestTemplateToParent implementation is not an Activity.
     */
    override fun getContext(): Context = parent as Activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(
            LayoutInflater.from(getContext())
                .inflate(R.layout.rv_item_suggestion_question, parent, false)
        )

    override fun <T> getItemViewType(position: Int, data: T): Int = 200

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Kept private because the whole row is used only as the tap target.
         */
        private val llParent: LinearLayout = itemView.findViewById(R.id.llParent)
        val tvQuestion: TextView = itemView.findViewById(R.id.tvQuestion)

        init {
            llParent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The text is read from the view rather than from the model, so the sent text
                    // always matches what the row displays.
                    parent.setTemplateMessage(tvQuestion.text.toString())
                }
            })
        }
    }
}
