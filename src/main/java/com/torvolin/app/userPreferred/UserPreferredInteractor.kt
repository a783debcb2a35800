/*
 * Fetches branches and categories over REST on the main dispatcher and reports results to an
 * InteractorOutput. Each call builds a client carrying the current session access token, awaits
 * the response through BaseController.baseCall, and branches on its statusAccessing code. A
 * timeout re-invokes the same method, which launches a fresh request with no retry limit.
 */
package com.torvolin.app.userPreferred

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

class UserPreferredInteractor(
    private var activity: UserPreferred,
    private var output: UserPreferredController.InteractorOutput
) : UserPreferredController.Interactor {

    override fun getListBranch() {
        CoroutineScope( Dispatchers.Main ).launch {
            val callback = BaseController.baseCall( RestClient.getClient( SessionManager.getAccessToken() ).getListBranchAsync() )

            // For branches, statuses other than OK and timeout produce no output callback at all.
            when ( callback.statusAccessing ) {
                HttpURLConnection.HTTP_OK -> {
                    // Copies only these six fields into fresh BranchData objects, and assumes the
                    // body is non-null when the status is OK.
                    val data = callback.data!!.map { BranchData().apply { id = it.id; branch_name = it.branch_name; province = it.province; address = it.address; phone = it.phone; email = it.email } }
                    output.onSuccessGetBranch(data)
                }

                // Request timed out: retry
                HttpURLConnection.HTTP_CLIENT_TIMEOUT -> getListBranch()
            }
        }
    }

    override fun getListCategory() {
        CoroutineScope( Dispatchers.Main ).launch {
            val callback = BaseController.baseCall( RestClient.getClient( SessionManager.getAccessToken() ).getListCategoryAsync("listing") )

            // Unlike branches, any status other than OK or timeout is reported through
            // onFailedGetCategory.
            when ( callback.statusAccessing ) {
                HttpURLConnection.HTTP_OK -> {
                    val data = callback.data

                    output.onSuccessGetCategory(data!!)
                }

                // Request timed out: retry
                HttpURLConnection.HTTP_CLIENT_TIMEOUT -> getListCategory()
                else -> output.onFailedGetCategory()
            }
        }
    }

}
