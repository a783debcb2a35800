package com.torvolin.app.ui.project.detail

import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel

/**
 * Called by ProjectDetailViewModel on the main dispatcher with the loaded detail, or on a failure.
 */
interface ProjectDetailInterface {
    fun setData(data: ProjectDetailCommonModel)
    fun onFailureGetData()
}
