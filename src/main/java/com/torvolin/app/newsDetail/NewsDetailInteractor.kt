/*
 * Sends the news detail and like requests on coroutines started on the main dispatcher, using a
 * client built from the stored access token. Each result is branched on its status code and passed
 * to the output. Successes go on with their data or message, and other codes are reported as
 * maintenance, tagged with the request name.
 */
package com.torvolin.app.newsDetail

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.NewsDetailData
import com.torvolin.utilities.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsDetailInteractor(
    private var activity: NewsDetail,
    private var output: NewsDetailController.InteractorOutput
) : NewsDetailController.Interactor {

    override fun getNewsDetail(slug: String) {
        CoroutineScope(Dispatchers.Main).launch{
            val callback = BaseController.baseCall(
                RestClient.getClient(
                    SessionManager.getAccessToken()
                ).getNewsDetailAsync(slug))
            when(callback.StatusAccessing){
                // The data is cast to NewsDetailData, and the !! throws if a 200 reply carries no
                // data.
                200 ->{
                    (callback.data!! as NewsDetailData).let { data->
                        output.onSuccessGetNewsDetail(data)
                    }
                }
                408 ->{
                    // A timeout starts the same request again in a new coroutine, and this repeats
                    // for each further timeout.
                    getNewsDetail(slug)
                }
                else ->{
                    output.onMaintenanceRunAPI("getNewsDetail")
                }
            }
        }
    }

    override fun postLikeNews(id: Int) {
        CoroutineScope(Dispatchers.Main).launch{
            val callback = BaseController.baseCall(
                RestClient.getClient(
                    SessionManager.getAccessToken()
                ).postLikeNewsAsync(id))
            when(callback.StatusAccessing){
                200 ->{
                    // The message is passed on as the like type, which the view compares with
                    // "insert".
                    output.onSuccessPostLikeNews(callback.message)
                }
                // A 408 is reported like other failures; the like toggle is not sent again.
                else ->{
                    output.onMaintenanceRunAPI("postLikeNews")
                }
            }
        }
    }

}
