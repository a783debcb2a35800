/*
 * Operations the search screen calls on its view model.
 */
package com.torvolin.app.ui.agent.searchAgent

interface SearchAgentViewModelInterface {

    fun getAgentPriority()

    fun getUserName(): String

    fun getBranch(): Int
}
