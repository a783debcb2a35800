/*
 * Binds the rows of the list of already-chosen contacts, each showing only an avatar and a delete
 * icon. The holder keeps no selection state of its own. Tapping delete hands the row's contact to
 * the provider, which must remove it here and clear it in the selection list. getContext casts the
 * provider to an Activity, so the provider must be one.
 */
package com.torvolin.app.chat.selectContact.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.selectContact.SelectContactInterface
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import de.hdodenhof.circleimageview.CircleImageView

class SelectedContactChatHolder(private val provider: SelectContactInterface.HolderToParent) : ItemAdapterListener {

    override fun getContext(): Context {
        return provider as Activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_selected_contact, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val realm = data as UserModelRealm
        holder as Item
        ImageUtility.setImage(getContext(), realm.avatar, holder.civAvatar)
        // The listener captures the contact of this bind. Rebinding a recycled row replaces it, so
        // a tap always reports the contact currently shown.
        holder.ivDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                provider.removeSelectedChatFormSelectedChatHolder(realm)
            }
        })
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
    }

    /**
     * Paging and video callbacks do nothing for this list.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {
    }

    /**
     * A single constant view type covers all rows.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

}
