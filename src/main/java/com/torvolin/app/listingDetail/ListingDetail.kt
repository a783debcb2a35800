/*
 * Shows one property listing's detail screen and forwards every user action to a
 * ListingDetailPresenter, which calls back through the ListingDetailController.View methods to
 * fill the header, image carousel and two field lists. The lazily built adapters and bottom-sheet
 * behavior reach views that exist only after setContentView, so they are first touched in
 * initController, which onCreate runs after inflating the layout. Two pieces of state drive the
 * icons: toolbarType, set by the app bar's scroll offset, picks white or dark artwork, and
 * isFavorite (0 or 1) picks a filled or empty heart. The share bottom sheet and the chat button
 * are kept mutually exclusive.
 */
package com.torvolin.app.listingDetail

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvolin.R
import com.torvolin.app.listingDetail.adapter.ImageHolder
import com.torvolin.app.listingDetail.adapter.ListingDetailFieldAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.extension.gone
import com.torvolin.extension.visible
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.TextFieldModel
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.OnListScrollListener
import kotlinx.android.synthetic.main.activity_listing_detail_news.*
import kotlin.math.abs

class ListingDetail : BaseActivity(),
    ListingDetailController.View,
    OnListScrollListener,
    ImageHolder.ImageHolderInterface {

    /**
     * Number of carousel images, set in setListingImageAdapter and used as the denominator of the
     * "current/total" counter.
     */
    private var totalImage: Int = 0
    private val presenter: ListingDetailPresenter by lazy {
        ListingDetailPresenter(this)
    }

    /**
     * Lazy because rvListingImage resolves only after setContentView; the same holds for every
     * lazy member below.
     */
    private val listingImageAdapter: GenericAdapter<MediaData> by lazy {
        GenericAdapter(
            ImageHolder(this, this, this),
            rvListingImage
        )
    }

    private val listingInformationAdapter: GenericAdapter<TextFieldModel> by lazy {
        GenericAdapter(
            ListingDetailFieldAdapter(this),
            rvListingInformation
        )
    }

    private val listingSpecificationAdapter: GenericAdapter<TextFieldModel> by lazy {
        GenericAdapter(
            ListingDetailFieldAdapter(this),
            rvListingSpecification
        )
    }

    private val bottomShareView by lazy {
        BottomSheetBehavior.from(clShare)
    }

    /**
     * Favorite flag as 0 or 1, loaded from the listing, toggled locally on tap and handed back
     * through backToListing.
     */
    private var isFavorite = 0
    var branchId: Int? = 0

    companion object {
        const val COLLAPSE = "collapse"
        const val EXPAND = "expand"
    }

    /**
     * Starts as EXPAND; the app bar offset listener keeps it current and the icon setters read it.
     */
    private var toolbarType = EXPAND

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_detail_news)

        initController()
    }

    private fun initController() {

        // With hideable set and a peek height of zero, the collapsed state set by hideShareView
        // leaves the sheet out of view.
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0

        hideShareView()

        setPagerSnapHelper(rvListingImage)

        listingImageAdapter.isLoadOnLastItem(true)
        rvListingImage.adapter = listingImageAdapter
        rvListingInformation.adapter = listingInformationAdapter
        rvListingSpecification.adapter = listingSpecificationAdapter

        // Runs after the three adapters are attached, so any View callbacks it leads to fill lists
        // already bound to their RecyclerViews.
        presenter.getIntentExtra(intent)
        initListener()
    }

    private fun initListener() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed; with a
        // range of 300, -300 gives COLLAPSE and -299 still gives EXPAND, so only a complete
        // collapse switches to dark icons.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
            toolbarType = if (abs(i) - layout.totalScrollRange == 0) COLLAPSE else EXPAND
            changeToolbarIconColor()
        })

        ivFavorite.setOnClickListener {
            // The flag flips before the icon is redrawn so the heart shows the new state; the
            // toolbar state then chooses the white or black border.
            isFavorite = if (isFavorite == 0) 1 else 0
            when (toolbarType) {
                EXPAND -> {
                    setFavoriteIconLight()
                }
                else -> {
                    setFavoriteIconDark()
                }
            }
            presenter.postUpdateFavoriteListing()
        }

        clCalculateKPR.setOnClickListener {
            presenter.intentToCalculator()
        }

        clSeeLocation.setOnClickListener {
            presenter.intentToMaps()
        }

        clChatAgent.setOnClickListener {
            presenter.intentToListAgentPriority(branchId)
        }

        ivShare.setOnClickListener {
            // The same button opens the sheet or closes it when it is already expanded.
            if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
                hideShareView()
            } else {
                showShareView()
            }
        }

        tvShareLink.setOnClickListener {
            // Share type 1 is sent by the link button and 2 by the image button.
            presenter.shareTo(1)
            hideShareView()
        }

        tvShareImage.setOnClickListener {
            presenter.shareTo(2)
            hideShareView()
        }

        llMestika.setOnClickListener {
            presenter.goToKprMestikaWebView()
        }
    }

    override fun setListingHeaderInfoData(data: ListingData) {
        val price = data.price
        val productName = data.productname
        // A listing_id of 42 is shown as "#42".
        val listingId = "#${data.listing_id}"
        val location = data.displayedAddress()
        val status = data.status
        branchId = data.branch_id
        // A missing is_favorite is treated as not favorite.
        isFavorite = data.is_favorite ?: 0

        tvListingPrice.text = ViewUtility.convertToPriceFormatCurrency(price.toString())
        tvProductName.text = productName
        tvListingID.text = listingId
        tvListingAddress.text = location
        // Only "BOOKED" and "SOLD" show a badge; any other status, null included, hides it.
        when (status) {
            "BOOKED" -> {
                setViewVisible(ivStatus)
                ivStatus.setImageResource(R.drawable.ic_booked)
            }
            "SOLD" -> {
                setViewVisible(ivStatus)
                ivStatus.setImageResource(R.drawable.ic_sold)
            }
            else -> setViewGone(ivStatus)
        }
    }

    override fun setListingImageAdapter(data: List<MediaData>) {
        // The counter starts at "1/N", matching the first page shown by the carousel.
        totalImage = data.size
        setViewVisible(rvListingImage)
        // The cover image is hidden once real images arrive, replaced by the carousel.
        setViewGone(ivListingCover)

        listingImageAdapter.addAll(data)

        val listingSize = "1/$totalImage"
        tvCoverSize.text = listingSize
    }

    override fun setListingInformationAdapter(data: List<TextFieldModel>) {
        listingInformationAdapter.addAll(data)
    }

    override fun setListingSpecificationData(data: List<TextFieldModel>) {
        listingSpecificationAdapter.addAll(data)
    }

    override fun onScrolled(currentPosition: Int) {
        // The position is zero-based, so position 2 of 5 images reads "3/5".
        val listingSize = "${currentPosition+1}/$totalImage"
        tvCoverSize.text = listingSize
    }

    // Change icon when collapsing appbar
    override fun changeToolbarIconColor() {
        // Expanded uses white icons and light status bar icons; collapsed swaps to dark variants,
        // and the heart keeps its filled or empty state either way.
        when (toolbarType) {
            EXPAND -> {
                ViewUtility.setLightStatusBarIcon(this)
                ivToolbarBack.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_back_white)
                )
                ivShare.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_white)
                )
                setFavoriteIconLight()
            }
            COLLAPSE -> {
                ViewUtility.setDarkStatusBarIcon(this)
                ivToolbarBack.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_back)
                )
                ivShare.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share)
                )
                setFavoriteIconDark()
            }
        }
    }

    private fun setFavoriteIconDark() {
        // Only the value 1 shows the red heart; any other value shows the empty one.
        if (isFavorite == 1) ivFavorite.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_love_red_border_black
            )
        ) else ivFavorite.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_love_blank_border_black
            )
        )
    }

    private fun setFavoriteIconLight() {
        if (isFavorite == 1) ivFavorite.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_love_red_border_white
            )
        ) else ivFavorite.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_love_blank_border_white
            )
        )
    }

    /**
     * The chat button stays hidden until showMainLayout brings it back.
     */
    override fun showLoadingLayout() {
        layoutLoading.visibility = View.VISIBLE
        clChatAgent.visibility = View.GONE
    }

    override fun showMainLayout() {
        ViewUtility.showMainLayout(layoutLoading, layoutMain)
        clChatAgent.visibility = View.VISIBLE
    }

    override fun showShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED
        // The chat button is hidden while the sheet is open and restored in hideShareView.
        clChatAgent.gone()
    }

    override fun hideShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_COLLAPSED
        clChatAgent.visible()
    }

    override fun onItemClick(position: Int) {
        // The tapped carousel position is passed on so the image viewer can open at that image.
        presenter.gotoViewImage(position)
    }

    override fun onBackPressed() {
        // A first back press only closes an open share sheet; otherwise the current favorite flag
        // goes to the presenter to leave the screen.
        when (bottomShareView.state) {
            BottomSheetBehavior.STATE_EXPANDED -> hideShareView()
            else -> {
                presenter.backToListing(isFavorite)
            }
        }
    }
}
