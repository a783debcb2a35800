/*
 * Shows a project's detail screen. It reads projectId from the launching intent, asks the
 * presenter to load the project, and receives the results through the View callbacks that switch
 * between loading and main layouts and fill the header, cover carousel and menu grid. The app bar
 * offset listener and the favorite click handler share isCollapsed and isFavorite, and these two
 * flags together pick one of four heart drawables. Menu taps go through setOnClickMenu to
 * presenter navigation using the stored ProjectData, so setHeaderInformationData must run before
 * any menu tap, or the lateinit data throws.
 */
package com.torvolin.app.newProjectDetail

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.torvolin.R
import com.torvolin.app.listingDetail.adapter.ImageHolder
import com.torvolin.app.newProjectDetail.adapter.NewProjectDetailMenuAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.ProjectDetailMenuModel
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.OnListScrollListener
import kotlinx.android.synthetic.main.activity_project_detail_new.*
import kotlin.math.abs

class NewProjectDetail : BaseActivity(), NewProjectDetailController.View, ImageHolder.ImageHolderInterface, OnListScrollListener {
    private lateinit var data: ProjectData
    /**
     * Falls back to 0 when the intent has no "projectId" extra, and is read on first use rather
     * than at construction.
     */
    private val projectId by lazy {
        intent.getIntExtra("projectId", 0)
    }

    /**
     * Denominator of the cover indicator, taken from the latest list passed to addCoverAdapter.
     */
    private var totalCover: Int = 0
    private var isCollapsed: Boolean = false
    /**
     * Uses 0 for not favorite and 1 for favorite; it is loaded from the server in
     * setHeaderInformationData and flipped locally on each click.
     */
    private var isFavorite = 0
    /**
     * showCoreLayout compares its argument against these two strings, and any other value changes
     * nothing.
     */
    private val loading = "LOADING"
    private val main = "MAIN"

    private val presenter: NewProjectDetailPresenter by lazy {
        NewProjectDetailPresenter(this)
    }

    /**
     * Lazy because it touches the rvProjectCover view, which only exists after setContentView.
     */
    private val coverAdapter: GenericAdapter<MediaData> by lazy {
        GenericAdapter(
                ImageHolder(this, this, this),
                rvProjectCover
        )
    }

    private val menuAdapter: GenericAdapter<ProjectDetailMenuModel> by lazy {
        GenericAdapter(
                NewProjectDetailMenuAdapter(this),
                rvProjectMenu
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail_new)
        initController()
    }

    override fun onItemClick(position: Int) {

    }

    /**
     * Turns the zero-based position into a one-based count, so position 2 of 5 covers shows "3/5".
     */
    override fun onScrolled(currentPosition: Int) {
        "${currentPosition + 1}/$totalCover".also { tvIndicator.text = it }
    }

    private fun initController() {
        // Init Cover Adapter
        rvProjectCover.apply {
            adapter = coverAdapter
            coverAdapter.isLoadOnLastItem(true)
        }

        // Init Menu Layout
        rvProjectMenu.apply {
            // Menu items are laid out in a vertical grid of three columns.
            layoutManager = GridLayoutManager(this@NewProjectDetail, 3, GridLayoutManager.VERTICAL, false)
            adapter = menuAdapter
        }

        // Get Project Detail
        presenter.getProjectDetail(projectId)

        // Init Listener
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed,
                // so with a range of 300 an offset of -300 gives 0 and counts as collapsed. A
                // partial offset such as -150 gives -150 and counts as expanded.
                val offSetCalculation = abs(verticalOffset) - appBarLayout.totalScrollRange

                if (offSetCalculation == 0) {
                    isCollapsed = true
                    changeToolbarItemColorCollapse()
                } else {
                    isCollapsed = false
                    changeToolbarItemColorExpand()
                }

                // The toolbar colour methods reset ivFavorite to a blank heart, so the favorite
                // icon is applied again afterwards to bring back the red heart.
                if (isFavorite == 1) {
                    setFavoriteTrueIcon()
                } else {
                    setFavoriteFalseIcon()
                }
            }
        })

        ivFavorite.setOnClickListener {
            val anim = AnimationUtils.loadAnimation(this, R.anim.scale_in)
            anim.duration = 200
            anim.interpolator = AccelerateInterpolator(0.3f)
            ivFavorite.startAnimation(anim)
            // The icon flips before the request is sent and does not wait for a server response.
            if (isFavorite == 0) {
                isFavorite = 1
                setFavoriteTrueIcon()
            } else {
                isFavorite = 0
                setFavoriteFalseIcon()
            }

            // The same call is made whether the project was just favorited or unfavorited.
            presenter.postFavoriteProject(projectId)
        }
    }

    override fun showCoreLayout(type: String) {
        if (type == loading) {
            ViewUtility.showLoadingLayout(layoutLoading, clParent)
        } else if (type == main) {
            ViewUtility.showMainLayout(layoutLoading, clParent)
        }
    }

    override fun setHeaderInformationData(data: ProjectData) {
        this.data = data
        // A null is_favorite is treated as not favorite.
        isFavorite = data.is_favorite ?: 0
        "Rp. ${data.price_range}".also { tvPrice.text = it }
        "#${data.project_id}".also { tvProjectID.text = it }
        tvProjectName.text = data.projectname
        tvProjectAddress.text = data.displayedAddress

        // Picks the heart that matches the current collapse state as well as the loaded flag.
        if (isFavorite != 0) {
            setFavoriteTrueIcon()
        } else {
            setFavoriteFalseIcon()
        }
    }

    // Cover Adapter
    override fun addCoverAdapter(data: List<MediaData>) {
        coverAdapter.addAll(data)

        // The indicator is reset from this list's size, so 4 covers show "1/4".
        totalCover = data.size
        "1/${data.size}".also { tvIndicator.text = it }
        tvIndicator.visibility = View.VISIBLE
    }

    // Menu Adapter
    override fun addMenuDataToAdapter(data: List<ProjectDetailMenuModel>) {
        menuAdapter.addAll(data)
    }

    /**
     * Used while the header image is visible: white toolbar icons and light status bar icons.
     */
    private fun changeToolbarItemColorExpand() {
        ViewUtility.setLightStatusBarIcon(this)
        ivToolbarBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back_white))
        ivShare.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_share_white))
        ivFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_love_blank_border_white))
        ivMore.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more_white))
    }

    /**
     * Used once the app bar is fully collapsed: dark toolbar icons and dark status bar icons.
     */
    private fun changeToolbarItemColorCollapse() {
        ViewUtility.setDarkStatusBarIcon(this)
        ivToolbarBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back))
        ivShare.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_share))
        ivFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_love_blank_border_black))
        ivMore.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more))
    }

    /**
     * Chooses a black-bordered red heart when collapsed and a white-bordered one when expanded.
     */
    private fun setFavoriteTrueIcon() {
        if (isCollapsed) {
            ivFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_love_red_border_black))
        } else {
            ivFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_love_red_border_white))
        }
    }

    private fun setFavoriteFalseIcon() {
        if (isCollapsed) {
            ivFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_love_blank_border_black))
        } else {
            ivFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_love_blank_border_white))
        }
    }

    /**
     * Matches the tapped name against localized string resources, so menu names must equal these
     * strings exactly; an unmatched name does nothing.
     */
    override fun setOnClickMenu(menuName: String) {
        if (menuName == getString(R.string.project_information)) {
            presenter.intentToProjectInformation(data)
        } else if (menuName == getString(R.string.type_or_unit)) {
            presenter.intentToProjectType(data)
        } else if (menuName == getString(R.string.price_list)) {
            presenter.intentToWebView(data)
        } else if (menuName == getString(R.string.view_location)) {
            presenter.intentToGoogleMap(data)
        } else if (menuName == getString(R.string.media)) {
            presenter.intentToProjectMedia(data)
        }
    }
}
