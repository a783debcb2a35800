/*
 * Sets up process-wide services when the app starts: multidex in attachBaseContext, then in
 * onCreate the session manager, the default Realm database for the chat module, a recurring
 * background chat job and three notification channels. The channel ids are public top-level
 * constants, so notification code can post to the same channels.
 */
package com.torvolin.base.application

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.multidex.MultiDex
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.torvolin.realm.realmObject.ModuleChat
import com.torvolin.services.ChatJobService
import com.torvolin.utilities.SessionManager
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * On Android 8 and later the system keeps a channel's importance and sound once it has been
 * created under an id, so changing those settings in code takes effect only under a new id.
 */
const val CHANNEL_ID_PING_MESSAGE = "channel8"
const val CHANNEL_ID_MESSAGE = "channel9"
const val CHANNEL_ID_INFORMATION = "channel6"

class BaseApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        SessionManager.init(this)
        installRealmChat()
        initJobService()
        createNotificationChannel()
    }

    /**
     * Realm.init has to come before the builder. If the stored schema does not match,
     * deleteRealmIfMigrationNeeded wipes and recreates the file, so local chat data is lost
     * instead of migrated.
     */
    private fun installRealmChat() {
        Realm.init(this)
        val configuration: RealmConfiguration = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .modules(ModuleChat())
            .name("RealmDatabase.realm")
            .schemaVersion(1)
            .compactOnLaunch()
            .build()
        Realm.setDefaultConfiguration(configuration)
        Realm.compactRealm(configuration)
    }

    /**
     * The job recurs forever and runs between 5 and 3600 seconds after it is scheduled or last
     * ran, only when a network is available. setReplaceCurrent with the fixed tag replaces the job
     * scheduled on the previous launch instead of adding a second one, and mustSchedule throws if
     * scheduling fails.
     */
    private fun initJobService() {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(applicationContext))

        val myJob = dispatcher.newJobBuilder()
            .setService(ChatJobService::class.java)
            .setTag("MyDispatcher")
            .setRecurring(true)
            .setLifetime(Lifetime.FOREVER)
            .setTrigger(Trigger.executionWindow(5, 3600))
            .setReplaceCurrent(true)
            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
            .setConstraints(Constraint.ON_ANY_NETWORK)
            .build()
        dispatcher.mustSchedule(myJob)
    }

    /**
     * NotificationChannel exists only from API 26, so older devices get no channels; creating an
     * existing id again does not reset the settings the user has changed.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelPingMessage = createChannelImportance(
                CHANNEL_ID_PING_MESSAGE,
                "Urgent Chat",
                "Notification for urgent message"
            )
            val channelMessage =
                createChannelImportance(CHANNEL_ID_MESSAGE, "Chat", "Notification for message")
            val channelInformation =
                createChannelImportance(CHANNEL_ID_INFORMATION, "Information", "Notification for information")
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channelPingMessage)
            notificationManager.createNotificationChannel(channelMessage)
            notificationManager.createNotificationChannel(channelInformation)
        }
    }

    /**
     * All three channels share these settings: high importance, the default notification tone
     * played as alarm audio, gray lights, public lockscreen visibility and a vibration pattern of
     * alternating off and on times in milliseconds, starting with a 100 ms wait.
     */
    private fun createChannelImportance(
        idChannel: String,
        nameChannel: String,
        descriptionChannel: String
    ): NotificationChannel {
        val channelMessage = NotificationChannel(
            idChannel, nameChannel, NotificationManager.IMPORTANCE_HIGH
        )
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build()
        channelMessage.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            audioAttributes
        )
        channelMessage.lightColor = Color.GRAY
        channelMessage.enableLights(true)
        channelMessage.vibrationPattern =
            longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        channelMessage.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channelMessage.description = descriptionChannel
        return channelMessage
    }
}
