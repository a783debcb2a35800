/*
 * Started service that fetches agent contacts for verification on an IO coroutine, saves them in
 * SessionManager on a 200 status, sends a local check_agent_data broadcast, then stops itself.
 */
package com.torvolin.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckAgentService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Launches the fetch and returns at once; each start command starts its own fetch.
        getCheckAgentData()

        return START_STICKY
    }

    private fun getCheckAgentData() {
        CoroutineScope(Dispatchers.IO).launch {
            val request = RestClient.getClient().getAllAgentContactForCheckVerifiedAsync()
            val result = BaseController.baseCall(request)

            // Only a 200 response saves the data and notifies listeners. The service stops either
            // way.
            if (result.statusAccessing == 200) {
                // Assumes data is non-null whenever the status is 200; a null here throws.
                SessionManager.saveCheckAgentForVerifiedData(result.data!!)
                sendFetchAgentDataComplete()
            }
            stopSelf()

        }

    }

    private fun sendFetchAgentDataComplete() {
        // Receivers must register locally for the check_agent_data action; the intent carries no
        // extras.
        val intent = Intent("check_agent_data")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
