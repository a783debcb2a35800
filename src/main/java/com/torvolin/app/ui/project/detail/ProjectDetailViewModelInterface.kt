/*
 * Contract for starting a project-detail fetch by id.
 */
package com.torvolin.app.ui.project.detail

interface ProjectDetailViewModelInterface {
    fun fetchProjectDetail(projectId:Int)
}
