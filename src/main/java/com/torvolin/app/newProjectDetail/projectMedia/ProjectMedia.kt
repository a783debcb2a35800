/*
 * Displays a project's media in a three-column grid that the user can filter by type. The photo
 * and video lists arrive as parcelable extras on the launching intent, along with the project name
 * for the toolbar, and all three are read lazily. Each of the three filter buttons first restyles
 * itself through setSelectedButton, then refills the shared GenericAdapter with photos, videos or
 * both through clearData and addAll.
 */
package com.torvolin.app.newProjectDetail.projectMedia

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.newProjectDetail.projectMedia.adapter.ProjectMediaAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

class ProjectMedia : BaseActivity() {

    /**
     * Lazy so that findViewById runs only after setContentView; initRecyclerView is the first code
     * to touch it.
     */
    private val adapter by lazy { GenericAdapter<MediaData>(ProjectMediaAdapter(this@ProjectMedia), findViewById(R.id.rvMedia)) }

    /**
     * The index order must match the positions 0, 1 and 2 that the click listeners pass to
     * setSelectedButton.
     */
    private val listTypeButton by lazy {
        mutableListOf(
            findViewById<Button>(R.id.btnAll),
            findViewById<Button>(R.id.btnPhoto),
            findViewById<Button>(R.id.btnVideo)
        )
    }

    private val projectName by lazy { intent.getStringExtra("projectName") }

    /**
     * A missing extra yields an empty list instead of null, so the filter methods never need a
     * null check.
     */
    private val listPhoto by lazy { intent.getParcelableArrayListExtra<MediaData>("listPhoto") ?: arrayListOf() }
    private val listVideo by lazy { intent.getParcelableArrayListExtra<MediaData>("listVideo") ?: arrayListOf() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_media_list)
        initController()
    }

    private fun initController() {

        ViewUtility.setDarkStatusBarIcon(this)
        initRecyclerView()
        findViewById<TextView>(R.id.tvToolbarProjectName).text = projectName

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.btnAll).setOnClickListener {
            setSelectedButton(0)
            setAllData()
        }
        findViewById<Button>(R.id.btnPhoto).setOnClickListener {
            setSelectedButton(1)
            setPhotoData()
        }
        findViewById<Button>(R.id.btnVideo).setOnClickListener {
            setSelectedButton(2)
            setVideoData()
        }

    }

    private fun initRecyclerView() {
        val manager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.rvMedia).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvMedia).adapter = adapter

        // The grid starts out showing the combined list.
        setAllData()


    }

    /**
     * Photos come before videos: with 2 photos and 3 videos the grid shows 5 items, with the
     * photos at positions 0 and 1.
     */
    private fun setAllData() {
        if (adapter.itemCount != 0) {
            adapter.clearData()
        }
        val list = arrayListOf<MediaData>()
        list.addAll(listPhoto)
        list.addAll(listVideo)

        adapter.addAll(list)
    }

    private fun setPhotoData() {
        // Clears first so the previous filter's items are dropped; an empty photo list leaves the
        // grid empty.
        adapter.clearData()
        if (listPhoto.isNotEmpty()) {
            adapter.addAll(listPhoto)
        }
    }

    private fun setVideoData() {
        adapter.clearData()
        if (listVideo.isNotEmpty()) {
            adapter.addAll(listVideo)
        }
    }

    /**
     * The button at position gets the pink background with white text, and every other button gets
     * the white, pink-bordered background with pink text, so exactly one button looks selected.
     */
    private fun setSelectedButton(position: Int) {
        for (i in 0 until listTypeButton.size) {
            if (i == position) {
                listTypeButton[i].background = ContextCompat.getDrawable(
                    this,
                    R.drawable.background_pink_corner_16dp
                )
                listTypeButton[i].setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                listTypeButton[i].background = ContextCompat.getDrawable(
                    this,
                    R.drawable.background_white_corner_pink_16dp
                )
                listTypeButton[i].setTextColor(ContextCompat.getColor(this, R.color.pink_500))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
