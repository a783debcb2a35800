/*
 * Shows one listing as a timed story page: the listing passed in the arguments fills the view, and
 * a five-second countdown moves the progress bar and then asks the host listener to go to the next
 * page. The host drives the fragment through setListener, calculateTime, reset and onScreenTouch,
 * and receives navigation, overlay and contact requests back through LiveListingFragmentListener.
 * Touching the page pauses the countdown. A quick release navigates, while a longer hold hides the
 * overlay items until release and then resumes from the paused progress. currentProgress and
 * startDuration are shared by the timer and touch code so that a resumed countdown continues
 * rather than restarting.
 */
package com.torvolin.app.viewListingLive.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import com.torvolin.R
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.StoryTimeConverter
import com.torvolin.utilities.Utility
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveListingFragment : Fragment() {
    /**
     * Length of one story in milliseconds; it is also the progress bar maximum, so progress values
     * are elapsed milliseconds.
     */
    private val MAX_STORY_DURATION = 5000
    private var listener: LiveListingFragmentListener? = null
    private var listingLive: ListingData? = null
    /**
     * Elapsed milliseconds of the current story; zero means the story has not started counting
     * yet.
     */
    private var currentProgress = 0L
    /**
     * Milliseconds the next CountDownTimer runs, shortened when resuming after a pause.
     */
    private var startDuration = MAX_STORY_DURATION.toLong()
    private var lastTouchTime: Long = 0
    private var lastTouchYPosition: Float = 0.0f
    private var countDownTimer: CountDownTimer? = null
    private var branchPhone: String = ""
    /**
     * Holds the delayed long-press runnable, which is posted on touch down and removed on touch
     * up.
     */
    private val handler = Handler()
    private val runnable = Runnable {
        // Calls the listener with !!, so a listener must be set before the page is touched.
        listener!!.hideItemOnLongPress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.adapter_live_listing_detail, container, false)
    }

    override fun onDestroyView() {
        // Stops the timer before the view goes away, because onTick calls requireView, which
        // throws once the view is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            listingLive = it.getParcelable("listing")
            // Listings with no parcel are bound as an empty ListingData.
            bind(listingLive ?: ListingData())
        }
        initFragmentTouchEvent()
        // Runs after bind, so this listener replaces the llcSeeDetail listener that bind set.
        onClick()
        requireView().findViewById<ProgressBar>(R.id.pbLiveListing).max = MAX_STORY_DURATION
    }

    private fun initFragmentTouchEvent() {
        requireView().findViewById<ConstraintLayout>(R.id.clParent).setOnTouchListener(eventTouchListener)
    }

    private fun onClick() {
        requireView().findViewById<LinearLayoutCompat>(R.id.llcSeeDetail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, ListingDetail::class.java)
                intent.putExtra("listingId", listingLive?.listing_id as Serializable?)
                context?.startActivity(intent)
            }
        })
    }

    fun setListener(viewListingLiveFragmentListener: LiveListingFragmentListener) {
        listener = viewListingLiveFragmentListener
    }

    /**
     * Starts or resumes the countdown and needs the view to exist. For example, paused at 2000 ms,
     * startDuration becomes 3000. The first tick, at about 3000 ms remaining, gives 5000 - 3000 =
     * 2000, so the bar continues where it stopped.
     */
    fun calculateTime() {
        if (currentProgress != 0L) {
            startDuration = MAX_STORY_DURATION - currentProgress
        } else {
            // Marks the story as read only on a fresh start, not on a resume.
            postReadStory()
        }
        // Ticks every 10 ms; each tick recomputes elapsed time from MAX_STORY_DURATION rather than
        // from startDuration.
        countDownTimer = object : CountDownTimer(startDuration, 10L) {
            override fun onTick(millisUntilFinished: Long) {
                currentProgress = MAX_STORY_DURATION - millisUntilFinished
                requireView().findViewById<ProgressBar>(R.id.pbLiveListing)?.let {
                    it.progress = currentProgress.toInt()
                }
            }

            override fun onFinish() {
                Handler().postDelayed({
                }, 100)
                listener?.goNext()
            }
        }.start()
    }

    private fun postReadStory() {
        // Falls back to id 0 when the listing has no story id.
        val id = listingLive?.story_id ?: 0L
        CoroutineScope(Dispatchers.Main).launch {
            BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken())
                    .postReadListingStoryAsync(id))
        }
    }

    /**
     * Pauses the story by cancelling the timer. currentProgress is kept, so a later calculateTime
     * resumes.
     */
    fun onScreenTouch() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private val eventTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.actionMasked) {
                // Bắt đầu chạm vào màn hình
                MotionEvent.ACTION_DOWN -> {
                    // Records the press start so that ACTION_UP can tell a tap from a hold.
                    lastTouchTime = System.currentTimeMillis()
                    lastTouchYPosition = event.y + 0.5f
                    onScreenTouch()
                    // After 300 ms of holding, the runnable asks the listener to hide the overlay
                    // items.
                    handler.postDelayed(runnable, 300)
                }

                // Ngừng chạm vào màn hình
                MotionEvent.ACTION_UP -> {
                    val screenWidth = Utility.getPhoneWidth(context!!)
                    val touchTime = System.currentTimeMillis() - lastTouchTime
                    val leftside = screenWidth * 0.15
                    // Cancels the pending hide so that releases under 300 ms never hide the items.
                    handler.removeCallbacks(runnable)
                    // Under 150 ms counts as a tap. For example, on a 1080 px wide screen leftside
                    // is 162, so x = 100 goes back and x = 500 goes forward. Taps are ignored
                    // while the pager is animating.
                    if (touchTime < 150) {
                        val xTouch = event.x
                        if (listener != null && !listener!!.isViewPagerAnimating()) {
                            if (xTouch > 0 && xTouch < leftside) {
                                listener?.goBack()
                            } else {
                                listener?.goNext()
                            }
                        }
                    }
                    //Long tap
                    else {
                        // Any release of 150 ms or more restores the overlay and resumes the
                        // paused countdown.
                        listener?.showItemOnLongPress()
                        calculateTime()
                    }
                }

                else -> return false
            }
            return true
        }
    }

    private fun bind(listingLive: ListingData) {
        val largeImage = listingLive.large_listing_cover
        val avatar = listingLive.agent_avatar
        val userName = listingLive.fullname
        val listingId = listingLive.listing_id
        val listingName = listingLive.productname
        val listingLocation = listingLive.address
        val listingPrice = Utility.convertToPriceFormatCurrency(listingLive.price.toString())
        // story_time is asserted non-null, so binding a listing without it throws.
        val storyTime = StoryTimeConverter.convertTime(listingLive.story_time!!)
        // Kept in a field so the contact click reads the value from the latest bind.
        branchPhone = listingLive.branch_phone ?: ""

        // set user name
        requireView().findViewById<TextView>(R.id.tvUserName)?.apply {
            text = userName
        }

        // set listing ID
        requireView().findViewById<TextView>(R.id.tvListingID)?.apply {
            text = listingId.toString()
        }

        // set listing name
        requireView().findViewById<TextView>(R.id.tvListingName)?.apply {
            text = listingName
        }

        // set location
        requireView().findViewById<TextView>(R.id.tvListingLocation)?.apply {
            text = listingLocation
        }

        // set price
        requireView().findViewById<TextView>(R.id.tvListingPrice)?.apply {
            text = listingPrice
        }

        // set story time
        requireView().findViewById<TextView>(R.id.tvStoryTime)?.apply {
            text = storyTime
        }

        // set background
        ImageUtility.setImage(activity, largeImage, requireView().findViewById<ImageView>(R.id.ivCover), imageDownloadListener = object :
                ImageUtility.ImageDownloadListener {
            override fun onImageDownloaded(drawable: Drawable?) {
                if (drawable != null) {
                    // Assumes the loaded drawable is a BitmapDrawable. The page background takes
                    // the image's light muted colour, falling back to black when the palette has
                    // none.
                    val palette = Palette.from((drawable as BitmapDrawable)
                            .bitmap).generate()
                    val color = palette.getLightMutedColor(
                            ContextCompat.getColor(activity!!, R.color.black))

                    // change color parent
                    requireView().findViewById<ConstraintLayout>(R.id.clParent)?.apply {
                        setBackgroundColor(color)
                    }
                }
            }
        })

        // set agent avatar
        ImageUtility.setImage(activity, avatar, requireView().findViewById<CircleImageView>(R.id.ivAvatar))

        // set on click to listing detail
        requireView().findViewById<LinearLayoutCompat>(R.id.llcSeeDetail)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A null listing id is sent as 0.
                        listener?.intentToListingDetail(listingId ?: 0)
                    }
                })

        requireView().findViewById<LinearLayoutCompat>(R.id.llcContactUs)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.intentToContact(branchPhone)
                    }
                })
    }

    /**
     * Implemented by the host that pages through stories; the fragment calls it for navigation,
     * overlay visibility, pager state and opening detail or contact screens.
     */
    interface LiveListingFragmentListener {
        fun onLongPress()
        fun onGetImageColor(color: Int)
        fun goNext()
        fun goBack()
        fun showItemOnLongPress()
        fun hideItemOnLongPress()
        fun intentToListingDetail(listingId : Int)
        fun intentToContact(phoneNumber: String)
        fun getListOfVisibilityEffectItem(): List<View>
        fun isViewPagerAnimating(): Boolean
    }

    /**
     * Restarts the story from zero: it shows every overlay item, cancels the timer, clears the
     * progress and bar, and starts counting only when haveToCount is true.
     */
    fun reset(haveToCount: Boolean = true) {
        // A missing listener (the !! call) or a missing view (requireView) ends the remaining
        // steps without an error, which can leave some overlay items already made visible.
        try {
            listener!!.getListOfVisibilityEffectItem().forEach {
                it.visibility = View.VISIBLE
            }
            onScreenTouch()
            currentProgress = 0L
            startDuration = MAX_STORY_DURATION.toLong()

            requireView().findViewById<ProgressBar>(R.id.pbLiveListing)?.let {
                it.progress = 0
            }
            if (haveToCount) calculateTime()
        } catch (e: NullPointerException) {
        } catch (e: IllegalStateException) {
        }

    }

}
