/*
 * Shows the media items passed in the intent, first as a vertical list whose items can be
 * selected, then, once an item is clicked, as a horizontally paged viewer that starts at that
 * item. Both adapters are filled from the same intent list, while share and download read items
 * from the vertical adapter. Sharing saves every selected drawable on background coroutines and
 * then opens a chooser with the saved URIs; download saves only the item at the current position.
 * A position badge scales in on scroll and hides two seconds after the last scroll, through a
 * shared handler and flag.
 */
package com.torvolin.app.common

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.adapter.ViewImageAdapter
import com.torvolin.adapter.ViewImageHorizontalAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.ApplicationUtility
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements both holder listener interfaces so the two adapters can report checkbox changes, item
 * clicks and page scrolls back to this activity.
 */
class ViewImage : BaseActivity(), ViewImageAdapter.ViewImageHolderListener, ViewImageHorizontalAdapter.ViewImageHorizontalHolderListener {

    private var horizontal = false

    /**
     * True while the position badge is on screen, so the show animation runs only once per
     * appearance and the hide animation only when the badge is shown.
     */
    private var showPositionMessage = false

    /**
     * Built on first access in onInitialize, so the share extra is read at that moment and decides
     * how the adapter is created.
     */
    private val verticalAdapter by lazy {
        GenericAdapter<MediaData>(itemAdapterListener = ViewImageAdapter(activity = this, isShare = share, listener = this))
    }

    private val horizontalAdapter by lazy {
        // Being lazy, the view lookup runs only on the first item click, after setContentView has
        // created the layout.
        GenericAdapter<MediaData>(itemAdapterListener = ViewImageHorizontalAdapter(activity = this, listener = this), recyclerView = findViewById(R.id.rvViewImage))
    }

    /**
     * Null when the intent has no "media" extra; onCreate then skips setup, leaving the layout
     * without data or click listeners.
     */
    private val mediaData: List<MediaData>? by lazy {
        intent.getParcelableArrayListExtra("media")
    }

    /**
     * Used as the prefix of saved file names, joined with the item id, e.g. "photo" and 42 give
     * "photo42"; with no extra the name is just the id.
     */
    internal val filename: String by lazy {
        intent.getStringExtra("name") ?: ""
    }

    private val shareText: String by lazy {
        intent.getStringExtra("shareText") ?: ""
    }

    private val pagerSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }

    private val share: Boolean by lazy {
        intent.getBooleanExtra("share", false)
    }

    /**
     * Index of the current item, -1 meaning none; download uses it as an index into the vertical
     * adapter's data.
     */
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_view_image)

        if (mediaData != null) {
            onInitialize()
            onClick()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Asks again, while the system would still show the dialog, as soon as any one permission
        // is denied, and stops at that first denial.
        for (result in grantResults) {
            Log.d("test", System.currentTimeMillis().toString())
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) requestPermission()
                break
            }
        }
    }

    override fun onItemCheckBoxChange(position: Int, selected: Boolean) {
        // The flag is stored on the adapter's item, and the share handler later filters the
        // adapter data on it.
        verticalAdapter.getData(position).selected = selected
    }

    override fun onItemClicked(position: Int) {
        horizontal = true
        this.position = position
        with(findViewById<RecyclerView>(R.id.rvViewImage)) {
            // Reuses the same RecyclerView: it switches to a horizontal layout and the horizontal
            // adapter, and the snap helper makes each fling settle on a single item, which gives
            // paging behaviour.
            layoutManager = LinearLayoutManager(this@ViewImage, LinearLayoutManager.HORIZONTAL, false)
            horizontalAdapter.addAll(mediaData!!)
            horizontalAdapter.isLoadOnLastItem(true)
            adapter = horizontalAdapter
            pagerSnapHelper.attachToRecyclerView(findViewById(R.id.rvViewImage))
            requestPermission()
        }
        // After jumping to the clicked item, the badge is updated and shown for it right away.
        findViewById<RecyclerView>(R.id.rvViewImage).scrollToPosition(position)
        onImageScrolled(position)
        findViewById<ConstraintLayout>(R.id.clRoot).also {
            ViewUtility.changeVisibilityWithConstraintAnimation(
                constraintLayout = it,
                viewsId = listOf(R.id.rvViewImage), visibility = listOf(View.VISIBLE)
            )
        }
    }

    override fun onImageScrolled(position: Int) {
        findViewById<TextView>(R.id.tvToast).also {
            // One-based for display, e.g. position 2 of 5 items shows "3 / 5".
            it.text = "${position + 1} / ${mediaData?.size ?: 0}"
        }
        this.position = position
        showPositionMessage()
    }

    private fun onInitialize() {

        // The default of -1 leaves the list at its top instead of scrolling.
        position = intent.getIntExtra("position", -1)

        with(findViewById<ImageView>(R.id.ivShare)) {
            if (!share) {
                visibility = View.GONE
            } else {
                requestPermission()
            }
        }

        with(findViewById<TextView>(R.id.tvToolbarTitle)) {
            text = intent.getStringExtra("title") ?: getString(R.string.media)
        }

        with(findViewById<RecyclerView>(R.id.rvViewImage)) {
            layoutManager = LinearLayoutManager(this@ViewImage)
            adapter = verticalAdapter
            verticalAdapter.addAll(mediaData!!)
            if (position != -1) {
                scrollToPosition(position)
            }
        }
    }

    private fun onClick() {

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.VISIBLE
            CoroutineScope(Dispatchers.Default).launch {
                val selectedData = verticalAdapter.getAllData().filter { it.selected }
                Log.d("selectedItem", selectedData.size.toString())
                val imagePath = ArrayList<Uri>()
                // Save every selected image, then share the saved files
                val job = launch {
                    // Each save runs as a child coroutine of job, so job.join below returns only
                    // after every save has finished.
                    selectedData.forEach { data ->
                        async {
                            launch {
                                val drawable = data.drawable
                                // Falls back from imageid to media_id and then to the current time
                                // cut to an Int, so an item without ids still gets a file name.
                                val id = data.imageid ?: data.media_id ?: System.currentTimeMillis().toInt()
                                if (drawable != null) {
                                    val uri = ApplicationUtility.saveDrawableToStorage(
                                        drawable = drawable,
                                        fileName = filename + id,
                                        context = this@ViewImage
                                    )
                                    if (uri != null) {
                                        // Saves run in parallel on Default threads, so adding to
                                        // the shared list is synchronized.
                                        synchronized(imagePath) {
                                            imagePath.add(uri)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                job.join()
                withContext(Dispatchers.Main) {
                    findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.GONE
                }
                val shareIntent = Intent().apply {
                    // Exactly one URI is sent with ACTION_SEND as a single stream; zero or several
                    // are sent with ACTION_SEND_MULTIPLE as a list.
                    action = if (imagePath.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE
                    type = "image/*"
                    if (imagePath.size == 1) {
                        putExtra(Intent.EXTRA_STREAM, imagePath[0])
                        Log.d("imagePath", imagePath[0].toString())
                    } else {
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagePath)
                    }
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    // Lets the app chosen in the chooser read the content URIs being shared.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)))
            }
        }

        findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
            // Download does nothing until an item position is known.
            if (position != -1) {
                val mediaLocal = verticalAdapter.getData(position)
                downloadImage(mediaLocal)
            }
        }
    }

    private fun requestPermission() {
        PermissionUtility.checkAndRequestPermission(
            activity = this, listOfPermission = listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }

    private fun downloadImage(mediaModel: MediaData) {

        findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.VISIBLE

        // Uses the same id fallback as sharing, so one item saved by either path gets the same
        // file name.
        val mediaId = mediaModel.imageid ?: mediaModel.media_id ?: System.currentTimeMillis().toInt()

        val drawable = mediaModel.drawable
        if (drawable != null) {
            CoroutineScope(Dispatchers.Default).launch {
                // The launch is joined so that the loader is hidden and the toast shown on the
                // main thread only after the save finishes.
                launch {
                    ApplicationUtility.saveDrawableToStorage(
                        drawable = drawable,
                        fileName = filename + mediaId,
                        context = this@ViewImage
                    )
                }.join()
                withContext(Dispatchers.Main) {
                    findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.GONE
                    Toast.makeText(this@ViewImage, R.string.image_downloaded, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Without a drawable there is nothing to save, so the loader is hidden at once and no
            // toast is shown.
            findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.GONE
        }
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and the hide runnable runs on the UI thread.
     */
    private val handler = Handler()

    private fun showPositionMessage() {
        // The first call scales the badge in over 300 ms and schedules the hide after 2000 ms;
        // later calls while it is visible only restart that timer, so the badge stays until two
        // seconds after the last scroll.
        if (!showPositionMessage) {
            val animation: Animation = ViewUtility.scaleInAnimation(this, 300L, OvershootInterpolator(2f))
            findViewById<TextView>(R.id.tvToast).startAnimation(animation)
            findViewById<TextView>(R.id.tvToast).visibility = View.VISIBLE
            handler.postDelayed(runnable, 2000L)
            showPositionMessage = true
        } else {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 2000L)
        }
    }

    private val runnable = Runnable {
        hidePositionMessage()
    }

    private fun hidePositionMessage() {
        // The flag guard stops the hide animation from replaying when the badge is already hidden.
        if (showPositionMessage) {
            showPositionMessage = false
            val animation: Animation = ViewUtility.scaleOutAnimation(this, 300L, AccelerateInterpolator(2f))
            findViewById<TextView>(R.id.tvToast).startAnimation(animation)
            findViewById<TextView>(R.id.tvToast).visibility = View.GONE
        }
    }
}
