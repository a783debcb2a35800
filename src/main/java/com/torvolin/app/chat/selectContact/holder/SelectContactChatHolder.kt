/*
 * Binds the rows of a contact-selection list and tracks which contacts are picked. getViewHolder
 * inflates a row, and bindToHolder fills in the avatar, nickname and division and tints the row if
 * its contact is in selectedContact. Each row's click handler either toggles that contact in
 * multi-select mode, or replaces the whole selection once activateSelectOneItem has switched to
 * single mode, and reports the affected positions to the provider. The provider must be an
 * Activity, because getContext casts it to one. The parent reads and edits the same selection list
 * through getSelectedChat and removeSelectedUser.
 */
package com.torvolin.app.chat.selectContact.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.selectContact.SelectContactInterface
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.ExtensionFunction
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import de.hdodenhof.circleimageview.CircleImageView

class SelectContactChatHolder(private val provider: SelectContactInterface.HolderToParent) : ExtensionFunction(), ItemAdapterListener {
    /**
     * Contacts picked so far. Membership is checked on every bind, so a change here only shows
     * after the row is rebound.
     */
    private val selectedContact = ArrayList<UserModelRealm>()
    /**
     * Layout position of the last pick in single mode. It stays -1 until the first pick and is
     * passed to updatePosition as the previous position.
     */
    private var selectedPosition = -1
    private var isSelectOneMode = false

    /**
     * Throws ClassCastException if the provider passed in is not an Activity.
     */
    override fun getContext(): Context {
        return provider as Activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_contact_chat, parent, false)

        return Item(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        holder as Item
        val realm = data as UserModelRealm
        ImageUtility.setImage(getContext(), realm.avatar, holder.civAvatar)

        holder.tvAgentName.text = realm.nickname
        holder.tvDivision.text = realm.division
        // The !! throws if a contact has no agentId, so every bound contact needs one.
        holder.idAgent = realm.agentId!!

        // Rows are recycled, so both branches must set a colour, or a reused row would keep the
        // previous contact's tint.
        if (selectedContact.contains(realm)){
            holder.clParent.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.light_blue_300_transparent))
        }else{
            holder.clParent.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white))
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Single mode: clearing first keeps exactly one contact selected. For example,
                // tapping row 3 and then row 5 calls updatePosition(3, -1), then updatePosition(5,
                // 3), leaving selectedPosition at 5.
                if (isSelectOneMode){
                    selectedContact.clear()
                    selectedContact.add(0,realm)
                    provider.updatePosition(holder.layoutPosition,selectedPosition)
                    selectedPosition = holder.layoutPosition
                }else{
                    // Multi-select mode: a second tap on a selected contact unselects it, and the
                    // provider is told which way it went.
                    if (selectedContact.contains(realm)) {
                        selectedContact.remove(realm)
                        provider.removeSelectedChat(realm, holder.layoutPosition)
                    } else {
                        selectedContact.add(realm)
                        provider.setSelectedContact(realm, holder.layoutPosition)
                    }
                }

            }
        })
    }

    /**
     * Returns the holder's own list, not a copy, so changes the caller makes also change the row
     * tints.
     */
    fun getSelectedChat():ArrayList<UserModelRealm>{
        return selectedContact
    }

    /**
     * Only updates the selection state. The caller must rebind the row for its tint to clear.
     */
    fun removeSelectedUser(data: UserModelRealm) {
        selectedContact.remove(data)
    }

    /**
     * Nothing here turns single mode off again. Call it before the user starts tapping, or earlier
     * multi-selections stay in the list until the next tap clears them.
     */
    fun activateSelectOneItem(){
        isSelectOneMode = true
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val tvDivision: TextView = view.findViewById(R.id.tvDivision)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        /**
         * Set on each bind but never read in this holder.
         */
        var idAgent: Int? = null
    }

    /**
     * The paging and video callbacks are left empty, so the adapter's calls to them have no
     * effect.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    /**
     * Every row gets the same view type, so getViewHolder ignores viewType.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }
}
