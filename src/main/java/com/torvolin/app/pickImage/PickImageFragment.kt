/*
 * Shows the images or videos of one folder in a four-column grid, lets the user toggle selections
 * up to a limit, and reports the selected count to the parent screen. Fragment arguments supply
 * the folder path, the mode, any preselected media and a total already chosen elsewhere, and
 * onViewCreated hands these to the presenter. The presenter calls back onListImageReady, which
 * builds the adapter. Each toggle goes through setImageSelected, which updates the row, the
 * presenter's selection and the parent's counter, so setListenerToChild has to run before any
 * toggle. One job field holds the delayed hide of the limit banner.
 */
package com.torvolin.app.pickImage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.torvolin.R
import com.torvolin.app.pickImage.holder.AddListingPickImageHolder
import com.torvolin.app.pickMedia.PickMediaInterface
import com.torvolin.base.BaseFragment
import com.torvolin.model.app.MediaImageModel
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickImageFragment : BaseFragment(), PickImageInterface.View {
    private val presenter: PickImageInterface.Presenter = PickImagePresenter(this)
    private lateinit var adapterImage: GenericAdapter<MediaImageModel>
    private lateinit var pickMediaHolder: AddListingPickImageHolder
    private lateinit var parentActivityView: PickMediaInterface.View
    /**
     * True for images and false for videos, which sets both the folder query and the upload limit.
     */
    private var isImages: Boolean = false
    /**
     * Replaced on every banner display and cancelled in onDestroyView, so at most one pending hide
     * is tracked.
     */
    private var job: Job = Job()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pick_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val path = arguments?.getString("path")
        // A missing key defaults to image mode.
        isImages = arguments?.getBoolean("isImages", true)!!
        val selectedMedia: ArrayList<MediaImageModel>? =
            arguments?.getParcelableArrayList<MediaImageModel>("selectedMedia")
        // Preselected media reaches the presenter before the folder load starts.
        selectedMedia?.let { presenter.setSelectedMedia(it) }

        if (isImages) presenter.getImageOnFolder(path)
        else presenter.getVideosOnFolder(path)
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    override fun onListImageReady(listImage: ArrayList<MediaImageModel>) {
        // The load can finish after the view is gone, in which case the result is dropped.
        if (view == null) return

        val lavLoading: LottieAnimationView = requireView().findViewById(R.id.lavLoading)
        lavLoading.setViewGone()

        // The holder and adapter are rebuilt on each call, so adapterImage always refers to the
        // latest list.
        pickMediaHolder = AddListingPickImageHolder(requireActivity(), this)
        adapterImage = GenericAdapter(pickMediaHolder)

        (requireView().findViewById<RecyclerView>(R.id.rvListFolder)
            .itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false
        // Change animations were switched off just above, so toggling a row's selection redraws it
        // without a crossfade.
        requireView().findViewById<RecyclerView>(R.id.rvListFolder).layoutManager =
            GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.rvListFolder).adapter = adapterImage

        adapterImage.addAll(listImage)

    }

    /**
     * The limit is 10 for images and 1 for videos, checked against the "total" argument plus the
     * current selection, for example 7 already chosen plus 3 selected gives 10, which is full.
     */
    override fun isLimitFull(): Boolean {
        var limitUpload = 0
        if (isImages) limitUpload = 10
        else limitUpload = 1

        val alreadySelectedMedia: Int = arguments?.getInt("total", 0)!!
        val selectedImageValue = getSelectedImage().size
        return if (alreadySelectedMedia + selectedImageValue >= limitUpload) true
        else false

    }

    override fun getSelectedImage(): ArrayList<MediaImageModel> {
        return presenter.getSelectedImage()
    }

    override fun setImageSelected(position: Int, image: MediaImageModel, isSelected: Boolean) {
        // The position indexes the adapter's data, so the row is updated in place before the
        // presenter's selection changes.
        val item = adapterImage.getData(position)
        item.isSelected = isSelected
        adapterImage.updateData(position, item)

        if (isSelected) presenter.saveSelectedImage(image)
        else presenter.removeSelectedImage(image)
        // Reports the size after the add or remove, which needs parentActivityView to be set
        // already.
        parentActivityView.setTotalSelectedImage(getSelectedImage().size)
    }

    override fun showLimitUploadNotification() {
        // Animates the banner in only when it is hidden, so repeated limit hits do not replay the
        // entry.
        if (!requireView().findViewById<View>(R.id.rlNotificationUploadLimit).isVisibilityVisible()) {
            ViewUtility.showViewAnimationUpFromBottom(
                requireActivity(),
                requireView().findViewById(R.id.rlNotificationUploadLimit)
            )
        }

        if (isImages) {
            requireView().findViewById<TextView>(R.id.tvLimit).text =
                requireActivity().resources.getString(R.string.maks_ten_photos_to_upload)
        } else {
            requireView().findViewById<TextView>(R.id.tvLimit).text =
                requireActivity().resources.getString(R.string.maks_one_videos_to_upload)
        }
        // Cancelling the previous timer keeps the banner up for 1.5 s after the most recent limit
        // hit.
        job.cancel()
        // Waits off the main thread, then switches to Main because the hide animation touches
        // views.
        job = CoroutineScope(Dispatchers.IO).launch {
            delay(1500)
            withContext(Dispatchers.Main) {
                // Skips the hide when the fragment is no longer attached or has no view.
                activity?.let {
                    val root = view ?: return@let
                    ViewUtility.hideViewAnimationDropFromTop(
                        it,
                        root.findViewById(R.id.rlNotificationUploadLimit)
                    )
                }
            }
        }
        job.start()
    }

    /**
     * Refreshes each selected row, looked up by equality in the adapter data, and then clears the
     * presenter's selection.
     */
    fun setUnableMultipleImage() {
        val selectedMedia: ArrayList<MediaImageModel> = getSelectedImage()
        for (image in selectedMedia) {
            val indexItem = adapterImage.getAllData().indexOf(image)
            adapterImage.notifyItemChanged(indexItem)
        }
        presenter.removeAllSelectedImage()
    }

    /**
     * Must be called before any selection toggle, because parentActivityView is lateinit.
     */
    fun setListenerToChild(parentActivityView: PickMediaInterface.View) {
        this.parentActivityView = parentActivityView
    }
}
