/*
 * Loads one project's detail by id through ProjectDomain and passes the outcome to the
 * ProjectDetailInterface listener. Each fetch builds a repository listener whose success and
 * failure callbacks re-launch on the main dispatcher, so setData and onFailureGetData run on the
 * main thread whichever thread the domain calls back on.
 */
package com.torvolin.app.ui.project.detail

import android.util.Log
import com.torvolin.app.domain.ProjectDomain
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.repository.BaseRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectDetailViewModel(private val listener: ProjectDetailInterface): ProjectDetailViewModelInterface {
    override fun fetchProjectDetail(projectId: Int) {
        // Typed on the detail model for success and on an Int failure code, which is the shape
        // ProjectDomain.fetchProjectDetail expects.
        val repoListener = object : BaseRepository.RepositoryListener<ProjectDetailCommonModel, Int> {
            override fun onSuccess(something: ProjectDetailCommonModel) {
                CoroutineScope(Dispatchers.Main).launch {
                    println("masuk data : $something")
                    listener.setData(something)
                }
            }

            // A failure code is logged, and the listener is told on the main thread.
            override fun onFailure(something: Int) {
                Log.d("masukpakeko", something.toString())
                CoroutineScope(Dispatchers.Main).launch {
                    listener.onFailureGetData()
                }
            }

        }

        val domain = ProjectDomain()
        // A new ProjectDomain is created for every call, so no domain state is kept between
        // fetches.
        domain.fetchProjectDetail(projectId, repoListener)
    }
}
