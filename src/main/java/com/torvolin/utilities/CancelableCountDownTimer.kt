package com.torvolin.utilities

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CancelableCountDownTimer {

    /**
     * Countdown duration in millis, counted from [start].
     */
    private var millisInFuture: Long = 0

    /**
     * This is the spacing between onTick calls in millis.
     */
    private var countDownInterval: Long = 0

    private var message = 1
    private var isCancelled = false
    private var stopTimesInFuture: Long = 0

    /**
     * @param millisInFuture    The number of millis in the future from the call
     * to [.start] until the countdown is done and [.onFinish]
     * is called.
     * @param countDownInterval The interval along the way to receive
     * [.onTick] callbacks.
     */
    constructor(millisInFuture: Long, countDownInterval: Long) {
        this.millisInFuture = millisInFuture
        this.countDownInterval = countDownInterval
    }

    /**
     * Cancel the countdown.
     */
    private fun cancel() {
        handler.removeMessages(message)
        isCancelled = true
    }

    @Synchronized
    fun start(): CancelableCountDownTimer {
        // A non-positive duration calls onFinish synchronously and never posts a message.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimesInFuture = SystemClock.elapsedRealtime() + millisInFuture
        handler.sendMessage(handler.obtainMessage(message))
        isCancelled = false
        return this
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()

    // Handles counting down
    private val handler = @SuppressLint("HandlerLeak")
    /**
     * Handler() binds to the creating thread's Looper, so the timer must be built on a Looper
     * thread.
     */
    object : Handler() {

        override fun handleMessage(msg: Message) {

            synchronized<Unit>(this) {
                val millisLeft = stopTimesInFuture - SystemClock.elapsedRealtime()

                if (millisLeft <= 0) {
                    // onFinish runs once, and nothing is posted after it.
                    onFinish()
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(message), millisLeft)
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // take into account user's onTick taking time to execute
                    var delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime()
                    // Missed ticks are skipped rather than queued. With an interval of 1000 and an
                    // onTick taking 2500, the delay goes from -1500 to 500.
                    while (delay < 0) delay += countDownInterval
                    if (!isCancelled) {
                        sendMessageDelayed(obtainMessage(message), delay)
                    }
                }
            }
            super.handleMessage(msg)
        }

    }

}
