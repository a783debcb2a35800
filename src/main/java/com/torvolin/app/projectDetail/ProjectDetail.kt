/*
 * Shows one project: an image pager, a horizontal menu shown both inside the scroll content and as
 * a pinned bar, a paged content list, a favorite toggle and a share bottom sheet. onCreate wires
 * the views and click handlers, then asks the presenter for the project by id; the success
 * callback fills the adapters, title and favorite icon and hides the loading layout. Both menu
 * lists share one adapter, so selection and text changes reach both. A scroll listener, added in
 * onResume and removed in onPause, swaps which menu copy is visible. Back first closes an open
 * share sheet, otherwise hands the list position and favorite flag to the presenter.
 */
package com.torvolin.app.projectDetail

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvolin.R
import com.torvolin.app.listingDetail.adapter.ImageHolder
import com.torvolin.app.projectDetail.adapter.ProjectDetailContentHolder
import com.torvolin.app.projectDetail.adapter.ProjectDetailMenuAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.extension.gone
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.FakeModel
import com.torvolin.model.app.ProjectDetailMenuModel
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_project_detail.*

class ProjectDetail : BaseActivity(), ProjectDetailController.View,
    ImageHolder.ImageHolderInterface {
    // Local favorite state: set from data.is_favorite on load, flipped on each tap, and sent as 1
    // or 0 on back.
    private var favorite: Boolean = false
    // True while the pinned bar is showing; it guards showMenu and hideMenu so scroll events that
    // stay on one side of the threshold don't rebind the menu adapter.
    private var menuShow: Boolean = false
    // Defaults to 0 when the extra is missing; only passed back to the presenter on back.
    private val position by lazy {
        intent.getIntExtra("position", 0)
    }
    private val projectId by lazy {
        intent.getIntExtra("projectId", 0)
    }
    // Assigned only when the project loads; onProjectMenuClicked reads it, and menu items exist
    // only after that same callback fills menuAdapter.
    private lateinit var contentOfMenuAdapter: GenericAdapter<FakeModel>
    private val imageAdapter: GenericAdapter<MediaData> by lazy {
        GenericAdapter(ImageHolder(this, listener = this), rvImages)
    }
    // One instance is attached to both rvMenus and rvMenuInScrollView.
    private val menuAdapter: GenericAdapter<ProjectDetailMenuModel> by lazy {
        GenericAdapter(ProjectDetailMenuAdapter(this, this))
    }
    // Mirrors whether the share sheet is expanded; the share button toggles on it.
    internal var bottomSheetOpen: Boolean = false
    internal val shareView by lazy {
        val viewTemp = findViewById<ConstraintLayout>(R.id.clShare)
        BottomSheetBehavior.from(viewTemp)
    }
    private val presenter: ProjectDetailController.Presenter by lazy {
        ProjectDetailPresenter(this, this)
    }

    // Pins the menu bar once the in-content menu has scrolled past the top.
    private val scrollViewChangeListener = ViewTreeObserver.OnScrollChangedListener {
        // Example: if rvMenuInScrollView.top is 600, scrollY 601 pins the bar, while 600 or less
        // restores the in-content menu.
        val rvMenuInScrollViewTop: Int = rvMenuInScrollView.top
        if (sv.scrollY > rvMenuInScrollViewTop) {
            showMenu()
        } else {
            hideMenu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail)
        onInitialize()
        onClick()
        presenter.getProjectDetail(projectId)
    }

    // Inside with(rvImages), the unqualified layoutManager, adapter and this refer to the image
    // list.
    private fun onInitialize() = with(rvImages) {
        layoutManager = LinearLayoutManager(this@ProjectDetail, LinearLayoutManager.HORIZONTAL, false)
        adapter = imageAdapter
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(this)
        rvMenus.layoutManager = LinearLayoutManager(this@ProjectDetail, LinearLayoutManager.HORIZONTAL, false)
        rvMenus.adapter = menuAdapter
        (rvMenus.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvMenuInScrollView.layoutManager = LinearLayoutManager(this@ProjectDetail, LinearLayoutManager.HORIZONTAL, false)
        rvMenuInScrollView.adapter = menuAdapter
        (rvMenuInScrollView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvMenuContent.layoutManager = LinearLayoutManager(this@ProjectDetail, LinearLayoutManager.HORIZONTAL, false)
        // Snapping shows one content page at a time, so a page index lines up with a menu index in
        // onProjectMenuClicked.
        PagerSnapHelper().attachToRecyclerView(rvMenuContent)
        (rvMenuContent.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Hideable with a zero peek height, so the hidden sheet leaves nothing on screen.
        shareView.isHideable = true
        shareView.peekHeight = 0
        hideProjectShare()
        shareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every state other than expanded, including dragging and settling, counts as
                // closed.
                bottomSheetOpen = newState == BottomSheetBehavior.STATE_EXPANDED
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }

    // Inside with(ivToolbarBack), the first setOnClickListener belongs to the back button.
    private fun onClick()= with(ivToolbarBack) {
        setOnClickListener { onBackPressed() }
        ivShare.setOnClickListener {
            if (bottomSheetOpen) {
                hideProjectShare()
            } else {
                showProjectShare()
            }
        }
        rlFavorite.setOnClickListener {
            // The flag and icon change at once, before and regardless of what the presenter does
            // with the request.
            favorite = favorite.not()
            presenter.setFavorite(projectId)
            changeFavoriteIcon()
        }
        // Share type 1 comes from the link option and 2 from the image option; share forwards it
        // to the presenter.
        tvShareLink.setOnClickListener{share(1)}
        tvShareImage.setOnClickListener{share(2)}
    }

    private fun share(shareType: Int) {
        this.presenter.shareTo(shareType)
        hideProjectShare()
    }

    internal fun hideProjectShare() {
        shareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showProjectShare() {
        shareView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun changeFavoriteIcon() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scale_in).apply {
            duration = 200
            interpolator = AccelerateInterpolator(0.3f)
        }
        ivFavorite.startAnimation(animation)
        if (favorite.not()) {
            ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
        } else {
            ivFavorite.setImageResource(R.drawable.ic_favorite)
        }
    }

    override fun onSuccessGetProjectDetail(data: ProjectData) {
        // The cast requires data.media to be a MutableList<MediaData> at runtime.
        imageAdapter.addAll(data.media as MutableList<MediaData>)
        menuAdapter.addAll(this.presenter.makeProjectMenu())
        // Rebuilt on each load because the content holder takes the loaded project data.
        contentOfMenuAdapter =
            GenericAdapter<FakeModel>(ProjectDetailContentHolder(this, data, this), rvMenuContent)
                .apply {
                    isLoadOnLastItem(true)
                    addAll(this@ProjectDetail.presenter.makeProjectContentMenu())
                }
        rvMenuContent.adapter = contentOfMenuAdapter
        contentOfMenuAdapter.notifyDataSetChanged()
        tvToolbarTitle.text = data.projectname
        // Only the value 1 counts as favorite.
        favorite = data.is_favorite == 1
        changeFavoriteIcon()
        layoutLoading.gone()
    }

    override fun loadingViewConfiguration(visibility: Int) {
        layoutLoading.visibility = visibility
    }

    override fun showSuccessReportProject() {
        // When showDialog returns null, no dialog is configured or shown.
        ViewUtility.showDialog(this, R.layout.view_dialog_announcement)?.let { dialog ->
            val tvTitle: TextView? = dialog.findViewById(R.id.tvDialogTitle)
            val tvSubTitle: TextView? = dialog.findViewById(R.id.tvDialogSubTitle)
            val tvOkay: TextView? = dialog.findViewById(R.id.tvOkay)
            val ivLogo: ImageView? = dialog.findViewById(R.id.ivLogo)
            val animation: Animation =
                AnimationUtils.loadAnimation(this, R.anim.scale_in).apply {
                    interpolator = AccelerateInterpolator(2.0f)
                    duration = 500
                }
            ivLogo?.setImageResource(R.drawable.ic_like_grey)
            tvOkay?.text = getString(R.string.see_other_project)
            tvTitle?.text = getString(R.string.success_report_project_title)
            tvSubTitle?.text = String.format(
                getString(R.string.success_report_project_subtitle),
                presenter.getUserName()
            )
            ivLogo?.startAnimation(animation)
            tvOkay?.setOnClickListener {
                // Tapping the button hides the loading layout and closes the dialog.
                setViewGone(layoutLoading)
                dialog.dismiss()
            }
        }
    }

    override fun onProjectMenuClicked(index: Int) {
        // Clearing every flag first leaves exactly one item selected.
        menuAdapter.getAllData().forEach { item ->
            item.selected = false
        }
        // index must be within the menu data, or the list lookup throws.
        val projectDetailMenuModel = menuAdapter.getAllData()[index]
        projectDetailMenuModel.selected = true
        menuAdapter.notifyDataSetChanged()
        rvMenuContent.scrollToPosition(index)
        // The content page at the same index is rebound after scrolling to it.
        contentOfMenuAdapter.notifyItemChanged(index)
        scrollToTopOfContent()
    }

    private fun scrollToTopOfContent() {
        // Example: content top 900 and menu bar height 120 give 780; scrollY 1000 jumps back to
        // 780 so the content starts just below the pinned bar, while scrollY 500 is left as is.
        val scrollPosition = rvMenuContent.top - rvMenus.height
        if (sv.scrollY > scrollPosition) {
            sv.scrollY = scrollPosition
        }
    }

    private fun showMenu() {
        if (menuShow.not()) {
            menuShow = true
            rvMenus.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the in-content menu's space, so
            // rvMenuInScrollView.top and the scroll threshold stay fixed.
            rvMenuInScrollView.visibility = View.INVISIBLE
            // The pinned bar shows items without text; since the adapter is shared, the flag
            // applies to whichever copy is visible.
            menuTextVisibility(false)
        }
    }

    private fun hideMenu() {
        if (menuShow) {
            menuShow = false
            rvMenuInScrollView.visibility = View.VISIBLE
            menuTextVisibility(true)
            rvMenus.visibility = View.INVISIBLE
        }
    }

    private fun menuTextVisibility(isVisible: Boolean) {
        menuAdapter.getAllData().forEachIndexed { index, item ->
            item.textVisible = isVisible
            // Items are updated without notifying, then one notifyDataSetChanged redraws both
            // lists.
            menuAdapter.updateDataWithOutNotify(index, item)
        }
        menuAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(index: Int) {
        presenter.goToViewImage()
    }

    override fun onBackPressed() {
        if (shareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideProjectShare()
            return
        }
        val favoriteValue = if (favorite) 1 else 0
        // super.onBackPressed is not called, so leaving the screen is left to the presenter.
        presenter.backToProjectList(position, favoriteValue)
    }

    override fun onResume() {
        super.onResume()
        // Paired with removal in onPause, so the listener is registered once and runs only while
        // the screen is in the foreground.
        sv.viewTreeObserver.addOnScrollChangedListener(scrollViewChangeListener)
    }

    override fun onPause() {
        super.onPause()
        // A ViewTreeObserver that is no longer alive throws on removal, so it is checked first.
        if (sv.viewTreeObserver.isAlive) {
            sv.viewTreeObserver.removeOnScrollChangedListener(scrollViewChangeListener)
        }
    }
}
