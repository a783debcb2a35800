/*
 * Inflates and binds contact rows for a recycler list and keeps at most one row selected.
 * bindToHolder fills each row from a UserModelRealm and highlights the row equal to
 * selectedContact. Its click listener updates the shared selection and reports each change through
 * parent.notifySelectedPosition. getSelectedContact later turns that selection into a Contact.
 */
package com.torvolin.app.chat.shareContact.holder

import agent.metaproperty.com.model.chatModel.Contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.chat.shareContact.ShareContactInterface
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.ExtensionFunction
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ShareContactHolder(private val parent: ShareContactInterface.HolderToParent) : ExtensionFunction(), ItemAdapterListener {
    /**
     * The parent must itself be a Context; any other HolderToParent fails here with a
     * ClassCastException.
     */
    override fun getContext(): Context {
        return parent as Context
    }

    private var selectedContact: UserModelRealm? = null
    private var selectedPosition = 0

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_contact_chat, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val item = holder as Item

        // This smart-casts data for the rest of the method, so rows fed any other model type throw
        // here.
        data as UserModelRealm

        ImageUtility.setImage(getContext(), data.avatar, item.civAvatar)
        item.tvAgentName.text = data.nickname
        item.tvDivision.text = data.division
        // A row whose agentId is null throws here, before its colours or its listener are set.
        item.idAgent = data.agentId!!

        if (data == selectedContact) {
            item.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue_100_transparent_20))
            item.ivSelected.showView()
        } else {
            item.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            item.ivSelected.hideView()
        }

        item.clParent.setOnClickListener {
            // Tapping the selected row clears the selection and reports this row's position with
            // its own agentId, or 0 if that is null.
            if (selectedContact == data) {
                selectedContact = null
                selectedPosition = 0
                parent.notifySelectedPosition(item.layoutPosition, data.agentId ?: 0)
            } else {
                // Otherwise the tapped row becomes the selection, and the report carries its
                // position and the previous selection's agentId, 0 when there was none. Example:
                // with A selected and B tapped at position 5, selectedPosition becomes 5 and the
                // parent gets (5, A.agentId).
                val oldSelected = selectedContact
                selectedContact = data
                selectedPosition = item.layoutPosition
                parent.notifySelectedPosition(selectedPosition, oldSelected?.agentId ?: 0)
            }
        }
    }

    /**
     * Returns null when nothing is selected; otherwise copies the selection's fields into a new
     * Contact, with agentId turned into a String.
     */
    fun getSelectedContact(): Contact? {
        var contact: Contact? = null

        if (selectedContact != null) {
            contact = Contact().apply {
                agentId = selectedContact!!.agentId.toString()
                agentIdEncrypt = selectedContact!!.agenIdEncrypt
                agentName = selectedContact!!.nickname
                division = selectedContact!!.division
                cover = selectedContact!!.avatar
            }
        }

        return contact
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every row reports the same type, and getViewHolder ignores viewType, so all rows use the
        // one contact layout.
        return 200
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val tvDivision: TextView = view.findViewById(R.id.tvDivision)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        val ivSelected: ImageView = view.findViewById(R.id.ivSelected)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)

        var idAgent: Int? = null

        init {
            view.setOnClickListener {
            }
        }
    }
}
