/*
 * Job-dispatcher job that refreshes chat room data, but only once SessionManager reports the chat
 * restore is done. It hands UpdateChatDataParent a callback whose finished() ends the job.
 */
package com.torvolin.services

import android.util.Log
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.updateDataChat.UpdateCallbackInterface
import com.torvolin.utilities.updateDataChat.UpdateChatDataParent

class ChatJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {

        // Returning false tells the dispatcher no work is pending, so null params or an unfinished
        // restore end the job at once.
        var started = false
        if (params != null) {

            val listener = object : UpdateCallbackInterface.StatusJob {
                override fun finished() {
                    // False means the finished job is not rescheduled.
                    this@ChatJobService.jobFinished(params, false)
                }
            }

            Log.d("chat job service", ">>>>>>>>>>>>> START")

            if (SessionManager.isRestoreDone()) {
                val parent = UpdateChatDataParent(listener, applicationContext)
                parent.updateRoomChat()
                started = true
            }
        }

        return started
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // False means an interrupted job is not retried.
        return false
    }
}
