/*
 * Hosts the media picker, swapping a folder list and an image grid inside rvFragment and finding
 * each again by its tag. The state string records which screen is active, and back steps from tap
 * mode to the grid, then to the folder list, then out. Storage permission is requested on create,
 * and the folder list opens only once access is granted. The grid reports its selection count
 * through setTotalSelectedImage, which drives the send button and the counter card. Send passes
 * the grid's selected images to the presenter. Intent extras are copied into each fragment's
 * arguments.
 */
package com.torvolin.app.pickMedia

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat

import com.torvolin.R
import com.torvolin.app.pickFolder.PickFolderFragment
import com.torvolin.app.pickImage.PickImageFragment
import com.torvolin.base.BaseActivity
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.ViewUtility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PickMediaActivity: BaseActivity(), PickMediaInterface.View {


    private val presenter: PickMediaInterface.Presenter = PickMediaPresenter(this)
    /**
     * These strings are both the state values and the fragment tags used by add and
     * findFragmentByTag.
     */
    private val PICK_FOLDER: String = "folder"
    private val PICK_IMAGE: String = "media"
    private val TAP_IMAGE: String = "tap_media"
    private var state: String = PICK_FOLDER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing_pick_media_folder)

        findViewById<TextView>(R.id.tvToolbarTitle).text = resources.getString(R.string.select_folder)
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        // Does nothing while the folder list is showing, because no image fragment exists then.
        findViewById<ImageView>(R.id.ivCheckList).setOnClickListener {
            if (getMediaFragment() != null) {
                showTapForChooseView()
            }
        }

        findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            presenter.sendResultBack(getMediaFragment()!!.getSelectedImage())
        }

        requestPermission()
    }

    /**
     * Back unwinds in order: TAP_IMAGE goes to PICK_IMAGE, PICK_IMAGE goes to PICK_FOLDER, and
     * only PICK_FOLDER leaves the activity.
     */
    override fun onBackPressed() {
        if (state == PICK_IMAGE) {
            showPickFolder()
        } else if (state == TAP_IMAGE) {
            hideTapForChooseView()
        } else {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, which matches READ_EXTERNAL_STORAGE, the first
        // permission requestPermission asks for. An empty result array does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial asks again unless it is permanent, so the folder list opens only after the
        // permission is granted.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPickFolder()
        } else if (grantResults.isNotEmpty() &&
            ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            requestPermission()
        }

    }

    private fun showTapForChooseView() {
        state = TAP_IMAGE
        hideViewWithAnimation(findViewById(R.id.ivCheckList))
        // Waits 500 ms after starting the hide before showing the card, so the two swaps are
        // staggered.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)

            showViewWithAnimation(findViewById(R.id.cvTapForChoose))
        }
    }

    private fun hideTapForChooseView() {
        state = PICK_IMAGE
        hideViewWithAnimation(findViewById(R.id.cvTapForChoose))
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)

            showViewWithAnimation(findViewById(R.id.ivCheckList))

        }
        // Leaving tap mode also tells the grid through setUnableMultipleImage and resets the
        // counter text.
        getMediaFragment()!!.setUnableMultipleImage()
        findViewById<TextView>(R.id.tvTotalSelectedItem).text = resources.getString(R.string.tap_to_choose)
    }

    /**
     * The image fragment is removed rather than hidden, so the next showPickImage builds a new one
     * for the chosen folder. The folder fragment is created once with the listFolder extra and
     * reused after that.
     */
    private fun showPickFolder() {
        state = PICK_FOLDER
        var pickFolderFragment = getFolderFragment()
        val pickImageFragment = getMediaFragment()
        if (pickImageFragment != null) {
            supportFragmentManager.beginTransaction().remove(pickImageFragment).commit()
        }
        if (pickFolderFragment != null) {
            hideViewWithAnimation(findViewById(R.id.ivCheckList))
            supportFragmentManager.beginTransaction().show(pickFolderFragment).commit()
        } else {
            pickFolderFragment = PickFolderFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("listFolder", intent.getParcelableArrayListExtra("listFolder"))
            pickFolderFragment.arguments = bundle
            pickFolderFragment.setListenerToChild(this)
            supportFragmentManager.beginTransaction().add(R.id.rvFragment, pickFolderFragment, PICK_FOLDER).commit()
        }
    }

    /**
     * If no grid exists, a new one gets the folder path plus the isImages, total and selectedMedia
     * extras, which default to false, 0 and null when absent.
     */
    override fun showPickImage(pathFolder: String) {
        state = PICK_IMAGE
        var pickImageFragment = getMediaFragment()
        if (pickImageFragment != null) {
            supportFragmentManager.beginTransaction().show(pickImageFragment).commit()
        } else {
            pickImageFragment = PickImageFragment()
            val bundle = Bundle()
            bundle.putString("path", pathFolder)
            bundle.putBoolean("isImages", intent.getBooleanExtra("isImages", false))
            bundle.putInt("total", intent.getIntExtra("total", 0))
            bundle.putParcelableArrayList("selectedMedia", intent.getParcelableArrayListExtra("selectedMedia"))
            pickImageFragment.arguments = bundle
            pickImageFragment.setListenerToChild(this)
            supportFragmentManager.beginTransaction().add(R.id.rvFragment, pickImageFragment, PICK_IMAGE).commit()
            showViewWithAnimation(findViewById(R.id.ivCheckList))
        }
    }

    /**
     * A count of 0 leaves tap mode and hides send. A nonzero count shows send and enters tap mode
     * only while the card is GONE. Setting it INVISIBLE first stops later counts from entering tap
     * mode again. For example, going 0 to 1 enters tap mode, while going 1 to 2 only updates the
     * counter text.
     */
    override fun setTotalSelectedImage(totalSelectedImage: Int) {
        if (totalSelectedImage == 0) {
            hideTapForChooseView()
            ViewUtility.hideViewWithScaleAnimation(this, findViewById(R.id.ivSend))
            findViewById<TextView>(R.id.tvTotalSelectedItem).text = resources.getString(R.string.tap_to_choose)
            setViewGone(findViewById(R.id.ivSend))

        } else {
            if (!isViewShow(findViewById(R.id.ivSend))) {
                ViewUtility.showViewWithScaleAnimation(this, findViewById(R.id.ivSend))
            }
            if (findViewById<CardView>(R.id.cvTapForChoose).visibility == View.GONE) {
                findViewById<CardView>(R.id.cvTapForChoose).visibility = View.INVISIBLE
                showTapForChooseView()
            }

            findViewById<TextView>(R.id.tvTotalSelectedItem).text = String.format(
                resources.getString(R.string.choosed),
                totalSelectedImage
            )

        }
    }

    private fun getFolderFragment(): PickFolderFragment? {
        return supportFragmentManager.findFragmentByTag(PICK_FOLDER) as PickFolderFragment?
    }

    private fun getMediaFragment(): PickImageFragment? {
        return supportFragmentManager.findFragmentByTag(PICK_IMAGE) as PickImageFragment?
    }

    private fun requestPermission() {
        // When this returns true the folder list opens at once. Otherwise the outcome arrives
        // later in onRequestPermissionsResult.
        if (PermissionUtility.checkAndRequestPermission(
                this, listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        ) {
            showPickFolder()
        }
    }
}
