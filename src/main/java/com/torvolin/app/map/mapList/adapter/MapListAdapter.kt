/*
 * Turns ListingData entries into map-list cards for a generic RecyclerView host that drives them
 * through ItemAdapterListener. The host calls getViewHolder to inflate each card as an Item, then
 * bindToHolder, which shows the top spacer only on the first row and passes the data to
 * Item.setData and Item.setOnClick. setData fills the text, badges, cover size and status icon.
 * setOnClick wires a favorite toggle (server call plus local flip), a share action (fetch detail,
 * then report to MapListListener) and a card tap that opens a detail screen. Each branch treats
 * data.type "LISTING" as a listing and any other value, null included, as a project.
 */
package com.torvolin.app.map.mapList.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapListAdapter(private val context : Context,
                     private val mapListener: MapListListener) : ItemAdapterListener{

    override fun getContext(): Context {
        return context
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_map_list,parent,false)

        return Item(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel,
                                  listData: ArrayList<T>) {
        // Both casts are unchecked, so the host must pass only Item holders and ListingData
        // models; anything else throws ClassCastException.
        val item = holder as Item
        val listingData = data as ListingData

        Log.d("position","position = ${item.layoutPosition}")
        // Holders are recycled, so the spacer must be set to GONE on every other row; otherwise a
        // holder first bound at position 0 would keep its gap when reused further down.
        if(item.layoutPosition == 0){
            item.vTopSpace.visibility = View.VISIBLE
        }else{
            item.vTopSpace.visibility = View.GONE
        }

        item.setData(listingData)
        item.setOnClick(listingData)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every row has the same type, which is why getViewHolder ignores viewType.
        return 1
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    /**
     * Inner so the holder can reach the adapter's context and mapListener.
     */
    inner class Item(view : View) : RecyclerView.ViewHolder(view){
        private val ivCover = view.findViewById<ImageView>(R.id.ivCover)
        private val ivShare = view.findViewById<ImageView>(R.id.ivShare)
        private val ivFavorite = view.findViewById<ImageView>(R.id.ivFavorite)
        private val ivStatus = view.findViewById<ImageView>(R.id.ivStatus)
        private val tvType = view.findViewById<TextView>(R.id.tvType)
        private val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
        private val tvId = view.findViewById<TextView>(R.id.tvId)
        private val tvDistance = view.findViewById<TextView>(R.id.tvDistance)
        private val flFavorite = view.findViewById<FrameLayout>(R.id.flFavorite)
        /**
         * Public because bindToHolder toggles it per position.
         */
        val vTopSpace = view.findViewById<View>(R.id.vTopSpace)

        fun setData(data: ListingData){
            val address = data.street
            val totalComment = data.total_comment?:0
            val totalCommentStr = totalComment.toString()
            val isFavorite = data.is_favorite?:0
            // Only the value 1 counts as a favorite; null or any other number shows the empty
            // heart.
            val isFavoriteBoolean = if(isFavorite == 1){
                true
            }else{
                false
            }
            // A null scale falls back to "L", giving the landscape cover.
            val scale = data.scale?:"L"
            // With distance 2.5 this reads "(<distance label> 2.5 Km)"; a null distance shows 0.0.
            val distance =  "(${context.getString(R.string.distance)} " +
                    "${data.distance?:0.0} Km)"

            tvAddress.text = address
            tvTitle.text = data.listing_title
            tvDistance.text = distance

            //Favorite icon
            if(isFavoriteBoolean){
                ivFavorite.setImageResource(R.drawable.ic_favorite)
            }else{
                ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
            }
            //Type and Price

            fun setTypeAndPriceBackgroundColor(res : Int){
                tvPrice.setBackgroundResource(res)
                tvType.setBackgroundResource(res)
            }

            fun showSaleTypeAndPrice(){
                val type = context.getString(R.string.sale)
                val priceRange = data.price_range

                tvType.text = type
                tvPrice.text = priceRange

                setTypeAndPriceBackgroundColor(R.drawable.background_blue_rounded)
            }

            // listingfor 1 gives a red sale badge; any other value, including null, gives an
            // orange rent badge. A null price_desc shows an empty price.
            fun showRentOrSaleTypeAndPriceDesc(){
                val priceDec = data.price_desc?:""
                val type = when(data.listingfor){
                    1 -> {
                        setTypeAndPriceBackgroundColor(R.drawable.background_red_rounded)
                        context.getString(R.string.sale)
                    }else -> {
                        setTypeAndPriceBackgroundColor(R.drawable.background_orange_rounded)
                        context.getString(R.string.rent)
                    }
                }

                tvType.text = type
                tvPrice.text = priceDec
            }

            // For example id 42 with type "LISTING" shows "<listing label> #42" with price_desc;
            // any other type shows the project label, price_range and a blue sale badge.
            when(data.type){
                "LISTING" -> {
                    val id = "${context.getString(R.string.listing)} #${data.id}"
                    tvId.text = id
                    showRentOrSaleTypeAndPriceDesc()
                }else -> {
                    val id = "${context.getString(R.string.project)} #${data.id}"
                    tvId.text = id
                    showSaleTypeAndPrice()
                }
            }
            //Cover Image: 16:9 for landscape, otherwise taller than wide
            val phoneWidth = Utility.getPhoneWidth(context)
            // Width is always the full phone width. With phoneWidth 1080, "L" gives 1080 /
            // 1.7777778 = 607.5, truncated to 607; any other scale gives 1080 * 1.2 = 1296.
            val layoutParams : ConstraintLayout.LayoutParams = when(scale){
                "L"->{
                    ConstraintLayout.LayoutParams(phoneWidth,
                        (phoneWidth/1.7777778f).toInt())
                }else ->{
                    ConstraintLayout.LayoutParams(phoneWidth,
                        (phoneWidth * 1.2f).toInt())
                }
            }
            // Fresh params replace whatever sizing the layout file gave ivCover.
            ivCover.layoutParams = layoutParams
            ImageUtility.setImage(context,data.cover_medium,ivCover)
            //Status
            ivStatus.visibility = View.VISIBLE
            // Visibility is reset to VISIBLE first because a recycled holder may have been hidden
            // by an earlier row; only "SOLD" and "BOOKED" keep an icon.
            when(data.status){
                "SOLD"->{
                    ivStatus.setImageResource(R.drawable.ic_sold)
                }
                "BOOKED"->{
                    ivStatus.setImageResource(R.drawable.ic_booked)
                }else ->{
                    ivStatus.visibility = View.GONE
                }
            }
        }

        fun setOnClick(data: ListingData){
            flFavorite.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The flag is read at click time, not bind time, so repeated taps see the
                    // previous flip.
                    val isFavorite = data.is_favorite?:0
                    val isFavoriteBoolean = if(isFavorite == 1){
                        true
                    }else{
                        false
                    }

                    val myAnimation = ViewUtility.scaleInAnimation(
                        context, 200, OvershootInterpolator(2f))

                    // The request runs in a new main-thread scope and is not awaited; its result
                    // is ignored. A null id skips the request, but the local flip below still
                    // happens.
                    CoroutineScope(Dispatchers.Main).launch {
                        data.id?.let {
                            when(data.type){
                                "LISTING" ->{
                                    BaseController.baseCall(
                                        RestClient.getClient().postUpdateFavoriteListingAsync(it))
                                }else ->{
                                BaseController.baseCall(
                                    RestClient.getClient().postUpdateFavoriteProjectAsync(it))
                                }
                            }
                        }
                    }

                    // The flag and icon flip at once, independent of the server reply: 1 becomes
                    // 0, anything else becomes 1. Writing back into data keeps the next bind and
                    // the next tap consistent.
                    if(isFavoriteBoolean){
                        data.is_favorite = 0
                        ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
                    }else{
                        data.is_favorite = 1
                        ivFavorite.setImageResource(R.drawable.ic_favorite)
                    }

                    // A 200 ms scale-in with an overshoot tension of 2 gives the heart a small
                    // bounce.
                    ivFavorite.startAnimation(myAnimation)
                }
            })
            ivShare.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The host is told about the share at once; the fetched detail arrives later
                    // through onFinishGetShareData.
                    mapListener.onShareClick()

                    getDetailFromListingOrProject(data)
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The id goes to the detail screen under the key it reads, "listingId" or
                    // "projectId". A null id becomes 0.
                    val id = data.id ?: 0
                    val intent = when(data.type){
                        "LISTING"->{
                            Intent(context,ListingDetail::class.java)
                        }else ->{
                            Intent(context, ProjectDetail::class.java)
                        }
                    }
                    intent.putExtra(if (data.type == "LISTING") "listingId" else "projectId", id)

                    // The adapter's context is used directly, so it must be one that can start an
                    // activity without FLAG_ACTIVITY_NEW_TASK, such as an Activity.
                    context.startActivity(intent)
                }
            })
        }

        /**
         * Fetches the full listing or project detail for sharing; a null id is sent as 0.
         */
        fun getDetailFromListingOrProject(data: ListingData){
            val id = data.id

            when(data.type){
                "LISTING" ->{
                    CoroutineScope(Dispatchers.Main).launch {
                        val callback = BaseController.baseCall(
                            RestClient.getClient().getListingDetailAsync(id?:0))

                        // Only status 200 reaches the listener; any other status ends silently.
                        // The cast throws if the detail call returns a different model.
                        when(callback.statusAccessing){
                            200 ->{
                                mapListener.onFinishGetShareData(
                                    callback.data as ListingData
                                )
                            }
                        }
                    }
                }else ->{
                CoroutineScope(Dispatchers.Main).launch {
                    val callback = BaseController.baseCall(
                        RestClient.getClient().getProjectDetailAsync(id?:0))

                    when(callback.statusAccessing){
                        200 ->{
                            // Passed by name so listing stays null; the listener tells the two
                            // cases apart by which argument is non-null.
                            mapListener.onFinishGetShareData(
                                project = callback.data as ProjectData
                            )
                        }
                    }
                }
            }
            }
        }
    }

    /**
     * Callbacks the host implements for the share flow; this adapter always fills exactly one
     * argument of onFinishGetShareData.
     */
    interface MapListListener{
        fun onShareClick()
        fun onFinishGetShareData(listing: ListingData? = null,
                                 project: ProjectData? = null)
    }
}
