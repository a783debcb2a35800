/*
 * Links the NewProjectDetail activity, the interactor and the router. Detail and favorite requests
 * go to the interactor, and the loaded ProjectData comes back here as interactor output. From that
 * data the presenter fills the activity's header, cover and menu. Navigation calls turn
 * ProjectData fields into router arguments. Router and interactor are both built lazily on first
 * use, and the interactor gets this presenter as its output.
 */
package com.torvolin.app.newProjectDetail

import com.torvolin.R
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.ProjectDetailMenuModel

class NewProjectDetailPresenter(private var activity: NewProjectDetail) :
    NewProjectDetailController.Presenter, NewProjectDetailController.InteractorOutput {

    /**
     * Entries handed to the activity's menu adapter; in this class they are only ever appended.
     */
    private val listMenu: MutableList<ProjectDetailMenuModel> = mutableListOf()

    private val router: NewProjectDetailRouter by lazy {
        NewProjectDetailRouter(activity)
    }

    private val interactor: NewProjectDetailInteractor by lazy {
        NewProjectDetailInteractor(this)
    }

    override fun getProjectDetail(projectId: Int) {
        interactor.getProjectDetail(projectId)
    }

    override fun onSuccessGetProjectDetail(data: ProjectData) {
        activity.showCoreLayout("MAIN")
        activity.setHeaderInformationData(data)
        setUpCoverData(data)
        generateMenuData(data)
    }

    private fun setUpCoverData(data: ProjectData) {
        val listMedia: MutableList<MediaData> = mutableListOf()
        // With null or empty media, one MediaData built from the project id and cover stands in,
        // so the cover adapter still gets one item; otherwise the media list is used as is.
        if (data.media.isNullOrEmpty()) {
            val coverModel = MediaData()
            coverModel.project_id = data.project_id
            coverModel.large = data.cover
            listMedia.add(coverModel)
        } else {
            listMedia.addAll(data.media!!)
        }
        activity.addCoverAdapter(listMedia)
    }

    /**
     * Menu order is fixed: information always comes first, then unit, price list, siteplan,
     * location and media, each only when it has content. For example, units and media with an
     * empty pricelist, an empty siteplan and lat 0.0 yield three entries: information, unit,
     * media.
     */
    private fun generateMenuData(data: ProjectData) {
        listMenu.add(
            ProjectDetailMenuModel(
                R.string.project_information,
                R.drawable.ic_project_information,
                R.color.project_menu_1
            )
        )

        // A null list becomes an empty one, so checkAddMenuData adds no entry for it.
        checkAddMenuData(
            (data.unit as MutableList<Any?>?) ?: mutableListOf(),
            R.string.type_or_unit,
            R.drawable.ic_project_unit,
            R.color.project_menu_2
        )

        checkAddMenuData(
            (data.pricelist as MutableList<Any?>?) ?: mutableListOf(),
            R.string.price_list,
            R.drawable.ic_project_pricelist,
            R.color.project_menu_3
        )

        checkAddMenuData(
            (data.siteplan as MutableList<Any?>?) ?: mutableListOf(),
            R.string.siteplan,
            R.drawable.ic_project_siteplan,
            R.color.project_menu_4
        )

        // Location needs both coordinates non-null and non-zero; lat 2.5 with lng 0.0 adds
        // nothing.
        if ((data.lat != null && data.lat != 0.0) &&
            (data.lng != null && data.lng != 0.0)
        ) {
            listMenu.add(
                ProjectDetailMenuModel(
                    R.string.view_location,
                    R.drawable.ic_project_location,
                    R.color.project_menu_5
                )
            )
        }

        checkAddMenuData(
            (data.media as MutableList<Any?>?) ?: mutableListOf(),
            R.string.media,
            R.drawable.ic_project_media,
            R.color.project_menu_6
        )

        activity.addMenuDataToAdapter(listMenu)
    }

    /**
     * Adds one entry when list has at least one element; the elements themselves are never read.
     */
    private fun <T> checkAddMenuData(list: MutableList<T>, title: Int, image: Int, background: Int) {
        if (list.isNotEmpty()) {
            listMenu.add(
                ProjectDetailMenuModel(
                    title,
                    image,
                    background
                )
            )
        }
    }

    override fun onMaintenanceRunAPI(type: String) {

    }

    override fun postFavoriteProject(projectId: Int) {
        interactor.postFavoriteProject(projectId)
    }

    override fun intentToProjectInformation(data: ProjectData) {
        router.intentToProjectInformation(data)
    }

    override fun intentToProjectType(data: ProjectData) {
        router.intentToProjectType(data)
    }

    override fun intentToWebView(data: ProjectData) {
        // Only the first price list entry is opened. Its type picks a PDF web view or the image
        // viewer, and any other type does nothing.
        val mainList = data.pricelist!!
        val supportFile = arrayOf(".jpg", ".jpeg", ".png")
        if (mainList.isNotEmpty()) {
            val mainData = mainList[0]
            when (mainData.type) {
                ".pdf" -> {
                    val label =
                        if (mainData.item_label.isNullOrEmpty()) "" else mainData.item_label!!
                    router.intentToWebViewPdfMedia(label, mainData.media ?: "")
                }
                in supportFile -> {
                    // The image path wraps media_app in a one-item MediaData list as its large
                    // image.
                    val mediaList: MutableList<MediaData> = mutableListOf()
                    val mediaData = MediaData()
                    mediaData.large = mainData.media_app
                    mediaList.add(mediaData)
                    // name and the second argument both resolve to item_label or an empty string,
                    // so they end up equal.
                    val name = if (mainData.item_label.isNullOrEmpty()) "" else mainData.item_label!!
                    router.intentToWebViewImageMedia(
                        name,
                        mainData.item_label ?: "",
                        mediaList as ArrayList<MediaData>
                    )
                }
            }
        }
    }

    override fun intentToProjectMedia(data: ProjectData) {
        // Null photo or video lists become empty lists, so the router always receives two lists.
        val photo = data.media ?: arrayListOf()
        val video = data.video ?: arrayListOf()
        router.intentToProjectMedia(data.projectname ?: "", photo, video)
    }

    override fun intentToGoogleMap(data: ProjectData) {
        // Missing coordinates fall back to fixed values. The URI is built as, for example,
        // google.streetview:cbll=1.5,2.5 for lat 1.5 and lng 2.5.
        val lat = data.lat ?: 3.5952
        val lng = data.lng ?: 98.6722
        val link = "google.streetview:cbll=$lat,$lng"
        router.intentToGoogleMap(link)
    }
}
