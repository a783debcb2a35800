/*
 * Binds property listings into list rows and routes taps back to the Home instance it was built
 * with. getViewHolder inflates adapter_top_listing into an Item holder. bindToHolder casts the
 * model to ListingData and has Item.setData fill in the agent details, cover, title, address,
 * price and an optional strip of extra media images. Every position reports one view type, so all
 * rows use this holder. The strip's visibility is switched through setViewVisible and setViewGone,
 * inherited from AdapterAdditionalFunction.
 */
package com.torvolin.app.main.fragment.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.main.fragment.home.Home
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import de.hdodenhof.circleimageview.CircleImageView

class HomeTopListingAdapter(
    private val activity: Home
) : AdapterAdditionalFunction(), ItemAdapterListener {
    /**
     * Read from Home on each call rather than stored. The !! throws if Home's context is null, so
     * views must only be built or bound while it is set.
     */
    override fun getContext(): Context = activity.context!!

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_top_listing, parent, false)
        return Item(rootView)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        (holder as Item).setData(data as ListingData)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAgentAvatar = view.findViewById<CircleImageView>(R.id.civAgentAvatar)
        val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
        val tvAgentDivision = view.findViewById<TextView>(R.id.tvAgentDivision)
        val clChatAgent = view.findViewById<ConstraintLayout>(R.id.clChatAgent)
        val ivMedia1 = view.findViewById<ImageView>(R.id.ivMedia1)
        val ivMedia2 = view.findViewById<ImageView>(R.id.ivMedia2)
        val ivMedia3 = view.findViewById<ImageView>(R.id.ivMedia3)
        val ivMedia4 = view.findViewById<ImageView>(R.id.ivMedia4)
        val ivCoverListing= view.findViewById<ImageView>(R.id.ivCoverListing)
        val layoutAdditionalMedia = view.findViewById<LinearLayoutCompat>(R.id.layoutAdditionalMedia)
        val tvListingTitle= view.findViewById<TextView>(R.id.tvListingTitle)
        val tvListingAddress= view.findViewById<TextView>(R.id.tvListingAddress)
        val tvListingPrice= view.findViewById<TextView>(R.id.tvListingPrice)

        fun setData(data: ListingData) {
            val agentAvatar = data.agent?.avatar
            val agentName = data.agent?.fullname
            val agentDivision = data.agent?.group_name
            val cover = data.cover
            val listingTitle = data.productname
            val listingAddress = data.address
            val listingPrice = "Rp. ${data.price_converted}"
            val media = data.media ?: listOf()

            tvAgentName.text = agentName
            tvAgentDivision.text = agentDivision

            // The default drawable is set first so a recycled row never keeps the previous agent's
            // avatar. Glide only replaces it when this agent has a non-blank avatar URL.
            civAgentAvatar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.logo_m_meta_property_rounded))
            if (!agentAvatar.isNullOrBlank()) {
                Glide.with(getContext())
                    .load(agentAvatar)
                    .into(civAgentAvatar)
            }

            Glide.with(getContext())
                .load(cover)
                .into(ivCoverListing)

            tvListingTitle.text = listingTitle
            tvListingAddress.text = listingAddress
            tvListingPrice.text = listingPrice

            // The strip needs at least four media entries, and only the first four are shown. With
            // 6 entries, indices 0 to 3 load and the rest are ignored. With 3 or fewer, including
            // a null list defaulted to empty, the whole strip is hidden.
            if (media.isNotEmpty() && media.size > 3) {
                setViewVisible(layoutAdditionalMedia)

                val imgMedia1 = media[0].media
                val imgMedia2 = media[1].media
                val imgMedia3 = media[2].media
                val imgMedia4 = media[3].media

                Glide.with(getContext())
                    .load(imgMedia1)
                    .into(ivMedia1)

                Glide.with(getContext())
                    .load(imgMedia2)
                    .into(ivMedia2)

                Glide.with(getContext())
                    .load(imgMedia3)
                    .into(ivMedia3)

                Glide.with(getContext())
                    .load(imgMedia4)
                    .into(ivMedia4)
            } else {
                setViewGone(layoutAdditionalMedia)
            }

            // A null listing_id is sent to Home as 0.
            itemView.setOnClickListener {
                activity.seeListingDetailOnClick(
                    data.listing_id ?: 0
                )
            }

            // Sends the listing's user_id, or 0 when it is null, along with the full ListingData
            // so Home has the listing context for the chat.
            clChatAgent.setOnClickListener {
                activity.chatAgentOnClick(
                    data.user_id ?: 0,
                    data
                )
            }
        }
    }
}
