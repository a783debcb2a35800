/*
 * Plays list videos through one shared MediaPlayer that draws into whichever item TextureView has
 * a surface ready. The listener from getSurfaceTextureListener opens the video on a background
 * thread when its surface appears. When the surface is destroyed, the listener saves the position
 * by id and resets the player, so the next prepare for that id resumes there. calculateItemShowUp
 * reports each visible item's visible percentage to the VideoHolderInterface, and the mute state
 * is reported through the same interface. Player setup and reset lock on the player, and the
 * player is released when a LifecycleOwner activity is destroyed.
 */
package com.torvolin.utilities

import android.app.Activity
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.callback.VideoHolderInterface
import java.io.IOException
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoConfiguration(val videoListener: VideoHolderInterface, val activity: Activity) {
    /**
     * One player shared by every surface listener this instance returns, so only one video is
     * prepared at a time.
     */
    private val mediaPlayer by lazy { MediaPlayer() }
    /**
     * Starts true, so video is silent until setVideoSound toggles it.
     */
    private var isMute: Boolean = true
    /**
     * Listing id to playback position in milliseconds; entries are overwritten on each save and
     * never removed here.
     */
    private val videoCache by lazy { HashMap<String, Int>() }
    /**
     * Wraps the current SurfaceTexture; the previous wrapper is released before being replaced.
     */
    private var playerSurface: Surface? = null

    init {
        // The player is released once its screen is destroyed. The release is posted, so it comes
        // after the screen's views are taken down and their video surfaces destroyed.
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) Handler(Looper.getMainLooper()).post { synchronized(mediaPlayer) { mediaPlayer.release() } }
        })
    }

    fun calculateItemShowUp(layoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

        // Runs on the main thread because it reads view positions and bounds.
        CoroutineScope(Dispatchers.Main).launch {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()

            val vBound = Rect()
            recyclerView.getGlobalVisibleRect(vBound)

            // Inclusive of last. With no visible items both positions are RecyclerView.NO_POSITION
            // (-1), and the null view for -1 ends the loop through the catch.
            for (i in first until last + 1) {
                try {
                    val hBound = Rect()
                    layoutManager.findViewByPosition(i)?.getGlobalVisibleRect(hBound)
                    // Visible share of the item's height, in percent
                    val percent: Int
                    // Item cut by the list's bottom: bottom 1000, item top 800, height 400 gives
                    // 200*100/400 = 50. Cut at the top: item bottom 300, list top 100, height 400
                    // gives 50 as well.
                    if (hBound.bottom >= vBound.bottom) {
                        percent = (vBound.bottom - hBound.top) * 100 / layoutManager.findViewByPosition(i)?.height!!
                    } else {
                        percent = (hBound.bottom - vBound.top) * 100 / layoutManager.findViewByPosition(i)?.height!!
                    }
                    // Position 0 is reported 10 points higher, so 50 becomes 60.
                    if (i == 0) {
                        videoListener.onHolderCalculated(i, percent + 10)
                    } else {
                        videoListener.onHolderCalculated(i, percent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure, such as a detached view making height!! throw, skips the
                    // remaining items of this pass.
                    break
                }
            }
        }
    }

    fun refreshMediaPlayer(listingId: String) {
        synchronized(mediaPlayer) {

        val position = mediaPlayer.currentPosition
        // Position 0 means nothing has played, so the player is only reset, with no save and no
        // refreshed callback.
        if (position == 0) {
            mediaPlayer.stop()
            mediaPlayer.reset()
            return
        }

        Log.d("key video cache save ", listingId+" "+position)
        // Read back by the prepared listener to seek this id to where it stopped.
        videoCache[listingId] = position
        mediaPlayer.stop()
        mediaPlayer.reset()
        videoListener.onMediaPlayerRefreshed()
        }
    }

    /**
     * Flips the state, then applies it to the player and notifies the listener.
     */
    fun setVideoSound() {
        isMute = !isMute
        prepareVideoSound()
    }

    fun prepareVideoSound() {
        if (isMute) {
            mediaPlayer.setVolume(0f, 0f)
            videoListener.onVideoSoundsOff()
        } else {
            mediaPlayer.setVolume(1f, 1f)
            videoListener.onVideoSoundsOn()
        }
    }

    /**
     * The returned listener is bound to one video link and one cache id.
     */
    fun getSurfaceTextureListener(linkVideo: String, id:String): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                refreshMediaPlayer(id)
                // True lets the TextureView release the SurfaceTexture itself; nothing renders
                // into it afterwards.
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // setDataSource and setup may block, so they run off the main thread; the lock
                // keeps them from overlapping a refresh.
                thread {
                    synchronized(mediaPlayer) {
                    try {
                        val uri = Uri.parse(linkVideo)

                        // setDataSource needs the idle state that refreshMediaPlayer's reset
                        // leaves; otherwise the IllegalStateException below is caught.
                        mediaPlayer.setDataSource(activity, uri)
                        playerSurface?.release()
                        playerSurface = Surface(surface)
                        mediaPlayer.setSurface(playerSurface)

                        if (Build.VERSION.SDK_INT > 21)
                            mediaPlayer.setAudioAttributes(
                                    AudioAttributes.Builder()
                                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                            .build()
                            )

                        // Restarting on completion loops the video.
                        mediaPlayer.setOnCompletionListener {
                            mediaPlayer.start()
                        }

                        mediaPlayer.setOnPreparedListener{
                            val iter = videoCache.keys.iterator()
                            while (iter.hasNext()) {
                                val key = iter.next()
                                Log.d("key video cache open ", key+" "+videoCache[key])
                            }
                            val position = videoCache.get(id)
                            // Seeks only when this id has a saved position; otherwise playback
                            // starts from the beginning.
                            position?.let {
                                mediaPlayer.seekTo(it)
                            }
                            mediaPlayer.start()
                        }

                        mediaPlayer.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {

                                // The first rendered frame and the end of buffering both map to
                                // videoOnStart.
                                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    videoListener.videoOnStart()

                                }

                                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                    videoListener.videoOnBuffering()
                                }
                                // False leaves the info event unhandled.
                                return false
                            }
                        })

                        mediaPlayer.prepareAsync()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        Log.e("Video", Unit.toString())
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                        Log.e("Video", Unit.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Log.e("Video", "Could not open video source", e)
                    }
                    }
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

        }
    }

}
