/*
 * Shows image folders in a two-column grid and passes the chosen folder path to the hosting
 * screen. On view creation it uses a folder list from the arguments under "listFolder", or asks
 * the presenter to query the device when that list is null or empty. Either way, onDataFolderReady
 * hides the loading animation and fills the grid. setListenerToChild must run before selectFolder,
 * because selectFolder forwards to that lateinit reference.
 */
package com.torvolin.app.pickFolder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.torvolin.R
import com.torvolin.app.pickFolder.holder.AddListingPickFolderHolder
import com.torvolin.app.pickMedia.PickMediaInterface
import com.torvolin.base.BaseFragment
import com.torvolin.model.app.MediaAndPathFolderModel
import com.torvolin.utilities.recyclerView.GenericAdapter

class PickFolderFragment : BaseFragment(),PickFolderInterface.View {
    /**
     * Built lazily, so a presenter is only created when no folder list came in the arguments;
     * activity!! throws if the fragment is detached at that moment.
     */
    private val presenter : PickFolderInterface.Presenter by lazy {
        PickFolderPresenter(this,
            activity!!
        )
    }

    private lateinit var adapterFolder: GenericAdapter<MediaAndPathFolderModel>
    private lateinit var parentActivityView:PickMediaInterface.View


    override fun selectFolder(pathFolder: String) {
        parentActivityView.showPickImage(pathFolder)
    }

    override fun onDataFolderReady(dataFolder: ArrayList<MediaAndPathFolderModel>) {
        // The presenter answers from a coroutine after a background query, so the fragment may
        // already be detached by then; without a context the UI work is skipped.
        if(context!=null){

            val loadingView =
                requireView().findViewById<LottieAnimationView>(R.id.lavLoading)
            loadingView.setViewGone()
            // A fresh adapter is created and attached on every call, so a second delivery replaces
            // the grid rather than appending to it.
            adapterFolder = GenericAdapter(
                AddListingPickFolderHolder(
                    activity!!,
                    this
                )
            )
            requireView().findViewById<RecyclerView>(R.id.rvListFolder).apply {
                layoutManager = GridLayoutManager(activity!!, 2)
                adapter = adapterFolder
            }
            adapterFolder.addAll(dataFolder)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pick_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listData = arguments?.getParcelableArrayList<MediaAndPathFolderModel>(
            "listFolder")
        // A missing bundle, a missing key or an empty list all fall back to querying the device.
        if(listData.isNullOrEmpty()){
            presenter.getFolderThatContainImages()
        }else{
            onDataFolderReady(arguments?.getParcelableArrayList<MediaAndPathFolderModel>("listFolder")!!)
        }
        // With change animations off, item change notifications rebind rows in place without the
        // default cross-fade.
        val itemAnimator: RecyclerView.ItemAnimator? =
            requireView().findViewById<RecyclerView>(R.id.rvListFolder).itemAnimator
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

    }

    /**
     * Called by the host; if it is skipped, selectFolder throws
     * UninitializedPropertyAccessException.
     */
    fun setListenerToChild(parentActivityView:PickMediaInterface.View){
        this.parentActivityView = parentActivityView
    }
}
