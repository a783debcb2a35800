/*
 * Started service that runs the chat restore through RestoreChatDataParent and stops itself when
 * the restore calls back through stop().
 */
package com.torvolin.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.torvolin.utilities.restoreDataChat.parent.RestoreChatDataParent

class ChatService : Service(), RestoreComponentChat {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val parent = RestoreChatDataParent(this)
        Log.d("chat service", "running")
        // Each start command begins a fresh restore from its first step.
        parent.firstStep()
        // Sticky: the system recreates the service after killing it.
        return Service.START_STICKY
    }

    override fun stop() {
        Log.d("success restore contact", "stop self")
        stopSelf()
    }
}
