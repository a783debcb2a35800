// Stand-in for com.firebase.jobdispatcher (firebase-jobdispatcher), which no served repository
// offers. It keeps scheduled jobs in-process and runs their JobService on the main Looper when the
// trigger window opens; only the members this project calls exist.
package com.firebase.jobdispatcher

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper

object Lifetime { const val UNTIL_NEXT_BOOT = 1; const val FOREVER = 2 }

object Constraint { const val ON_UNMETERED_NETWORK = 1; const val ON_ANY_NETWORK = 2; const val DEVICE_CHARGING = 4 }

class JobTrigger(val windowStart: Int, val windowEnd: Int)

object Trigger {
    fun executionWindow(windowStart: Int, windowEnd: Int): JobTrigger {
        require(windowStart in 0..windowEnd) { "Invalid execution window" }
        return JobTrigger(windowStart, windowEnd)
    }
}

class RetryStrategy(val policy: Int, val initialBackoff: Int, val maximumBackoff: Int) {
    /** Seconds to wait before retry number [attempt] (1-based). */
    fun backoff(attempt: Int): Int = (if (policy == RETRY_POLICY_EXPONENTIAL) initialBackoff.toLong() shl (attempt - 1).coerceAtMost(20)
        else initialBackoff.toLong() * attempt).coerceAtMost(maximumBackoff.toLong()).toInt()

    companion object {
        const val RETRY_POLICY_EXPONENTIAL = 1
        const val RETRY_POLICY_LINEAR = 2
        @JvmField val DEFAULT_EXPONENTIAL = RetryStrategy(RETRY_POLICY_EXPONENTIAL, 30, 3600)
        @JvmField val DEFAULT_LINEAR = RetryStrategy(RETRY_POLICY_LINEAR, 30, 3600)
    }
}

interface JobParameters { val tag: String }

class Job private constructor(b: Builder) : JobParameters {
    override val tag: String = requireNotNull(b.tag) { "Job needs a tag" }
    val service: Class<out JobService> = requireNotNull(b.service) { "Job needs a service" }
    val recurring = b.recurring
    /**
     * The lifetime is stored but never read, so jobs live only in this process's memory and are
     * lost with it, whereas the library keeps FOREVER jobs across a reboot.
     */
    val lifetime = b.lifetime
    val trigger = b.trigger
    val replaceCurrent = b.replaceCurrent
    val retryStrategy = b.retryStrategy
    val constraints = b.constraints

    class Builder internal constructor() {
        internal var tag: String? = null
        internal var service: Class<out JobService>? = null
        internal var recurring = false
        internal var lifetime = Lifetime.UNTIL_NEXT_BOOT
        internal var trigger = JobTrigger(0, 0)
        internal var replaceCurrent = false
        internal var retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL
        internal var constraints = intArrayOf()

        fun setService(service: Class<out JobService>) = apply { this.service = service }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setRecurring(recurring: Boolean) = apply { this.recurring = recurring }
        fun setLifetime(lifetime: Int) = apply { this.lifetime = lifetime }
        fun setTrigger(trigger: JobTrigger) = apply { this.trigger = trigger }
        fun setReplaceCurrent(replace: Boolean) = apply { replaceCurrent = replace }
        fun setRetryStrategy(strategy: RetryStrategy) = apply { retryStrategy = strategy }
        fun setConstraints(vararg constraints: Int) = apply { this.constraints = constraints }
        fun build() = Job(this)
    }
}

class GooglePlayDriver(context: Context) { val context: Context = context.applicationContext ?: context }

class FirebaseJobDispatcher(private val driver: GooglePlayDriver) {
    class ScheduleFailedException(message: String) : RuntimeException(message)

    fun newJobBuilder() = Job.Builder()

    fun mustSchedule(job: Job) {
        if (schedule(job) != SCHEDULE_RESULT_SUCCESS) throw ScheduleFailedException("Failed to schedule job ${job.tag}")
    }

    /**
     * Always returns SCHEDULE_RESULT_SUCCESS, so mustSchedule never throws here, whereas the
     * library's schedule can return failure codes, for instance when no driver is available.
     */
    fun schedule(job: Job): Int {
        val old = entries[job.tag]
        if (old != null && !job.replaceCurrent) return SCHEDULE_RESULT_SUCCESS
        old?.cancel()
        // The job runs once windowStart seconds have passed and windowEnd is ignored, whereas the
        // library may run it at any time inside the window.
        Entry(job, driver.context).also { entries[job.tag] = it }.post(job.trigger.windowStart)
        return SCHEDULE_RESULT_SUCCESS
    }

    private class Entry(val job: Job, val context: Context) : Runnable {
        var running: JobService? = null
        var attempts = 0

        fun post(delaySeconds: Int) { handler.postDelayed(this, delaySeconds * 1000L) }

        fun cancel() {
            handler.removeCallbacks(this)
            running?.let { it.onStopJob(job); it.onDestroy() }
            running = null
        }

        override fun run() {
            if (entries[job.tag] !== this) return
            if (!constraintsMet()) { post(job.retryStrategy.backoff(++attempts)); return }
            val service = job.service.newInstance()
            service.attach(context)
            service.finish = { finished(service, it) }
            running = service
            if (!service.onStartJob(job)) finished(service, false)
        }

        fun finished(service: JobService, needsReschedule: Boolean) {
            if (running !== service) return
            running = null
            service.onDestroy()
            when {
                needsReschedule -> post(job.retryStrategy.backoff(++attempts))
                job.recurring -> { attempts = 0; post(job.trigger.windowStart) }
                else -> entries.remove(job.tag)
            }
        }

        @Suppress("DEPRECATION")
        private fun constraintsMet(): Boolean {
            // Only the network constraints are checked and DEVICE_CHARGING is ignored here, unlike
            // the library, which holds the job until the device is charging.
            if (job.constraints.none { it == Constraint.ON_ANY_NETWORK || it == Constraint.ON_UNMETERED_NETWORK }) return true
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = cm?.activeNetworkInfo ?: return false
            return info.isConnected && (Constraint.ON_UNMETERED_NETWORK !in job.constraints || !cm.isActiveNetworkMetered)
        }
    }

    companion object {
        const val SCHEDULE_RESULT_SUCCESS = 0
        private val handler = Handler(Looper.getMainLooper())
        private val entries = HashMap<String, Entry>()
    }
}

/** Base of the services the dispatcher runs; the dispatcher creates and attaches them itself. */
abstract class JobService : Service() {
    internal var finish: ((Boolean) -> Unit)? = null

    internal fun attach(context: Context) {
        attachBaseContext(context)
        onCreate()
    }

    abstract fun onStartJob(job: JobParameters?): Boolean
    abstract fun onStopJob(job: JobParameters?): Boolean

    fun jobFinished(job: JobParameters, needsReschedule: Boolean) {
        val f = finish ?: return
        Handler(Looper.getMainLooper()).post { f(needsReschedule) }
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
