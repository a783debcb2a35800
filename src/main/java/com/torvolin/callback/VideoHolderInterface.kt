package com.torvolin.callback

/**
 * Callbacks VideoConfiguration sends to the adapter that shows the video rows.
 */
interface VideoHolderInterface {
    fun onHolderCalculated(positionHolder: Int, percentage: Int)
    fun onMediaPlayerRefreshed()
    fun videoOnBuffering()
    fun videoOnStart()
    fun onVideoSoundsOff()
    fun onVideoSoundsOn()
}
