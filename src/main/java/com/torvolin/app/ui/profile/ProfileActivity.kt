/*
 * Profile editing screen that shows five editable rows and hands each edited field to the view
 * model. A button slides in or out depending on viewModel.checkHashMap(), and tapping it posts the
 * update behind a loading dialog. Tapping the avatar asks for storage permission and then opens
 * the gallery. The picked image is shown, its file path is resolved and the upload starts, with
 * progress and outcome arriving through the ProfileActivityInterface callbacks the view model
 * calls.
 */
package com.torvolin.app.ui.profile

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvolin.R
import com.torvolin.app.model.common.profile.ProfileCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.profile.adapter.ProfileAdapter
import com.torvolin.extension.visible
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.ViewUtility

import kotlinx.android.synthetic.main.activity_profile.*
import kotlinx.coroutines.delay

class ProfileActivity : BaseAppCompatActivity(), ProfileActivityInterface {

    /**
     * Set in onActivityResult before each upload and read again when a timed-out upload is
     * retried; reading it before any image was picked throws UninitializedPropertyAccessException.
     */
    private lateinit var imagePath: String
    private val profileAdapter: ProfileAdapter by lazy {
        ProfileAdapter(this, this)
    }
    /**
     * Built during field initialisation with this activity as its callback target, before onCreate
     * runs.
     */
    private val viewModel: ProfileViewModelInterface = ProfileViewModel(this)
    private val loadingDialog: Dialog by lazy {
        Dialog(this)
    }

    // true while the save button is shown, false while it is slid out of view
    private var tmp: Boolean = true

    //called when activity is first created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        initController()
        initListener()
        initRecyclerView()
    }

    private fun initController() {
        // ivFakeView serves as the save button.
        ivFakeView.setImageResource(R.drawable.ic_save)

        tvToolbarTitle.text = "Profil"

        ImageUtility.setImage(this, SessionManager.avatar, civAvatar)
    }

    private fun initListener() {
        ivFakeView.setOnClickListener {
            // The loading dialog stays up until failedDialog or successDialog dismisses it.
            ViewUtility.showCustomDialog(loadingDialog, R.layout.view_loading_progressbar)
            viewModel.postUpdateProfile()
        }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        clAvatar.setOnClickListener {
            requestPermission()
        }
    }

    private fun initRecyclerView() {
        rvProfile.layoutManager = LinearLayoutManager(this)
        rvProfile.adapter = profileAdapter
        // Adds rows with types 0, 1, 2, 3 and 4, because the upper bound is exclusive.
        profileAdapter.addNewData(generateData(0, 5))
    }

    private fun generateData(startFrom: Int, endTo: Int): ArrayList<ProfileCommonModel> {
        val arrayList = ArrayList<ProfileCommonModel>()
        // Returns an empty list when startFrom is not below endTo.
        for (i in startFrom until endTo) {
            arrayList.add(ProfileCommonModel(type = i))
        }
        return arrayList
    }

    private fun requestPermission() {
        // viewModel.getPhotoFromGallery is called only if checkAndRequestPermission returns true;
        // otherwise nothing more happens here.
        if (PermissionUtility.checkAndRequestPermission(this, listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            viewModel.getPhotoFromGallery()
        }
    }

    /**
     * Records the edit in the view model, writes the value into the adapter row at position, then
     * compares checkHashMap with the button's current state.
     */
    override fun saveParamToActivity(position: Int, paramKey: String, paramValue: String) {
        viewModel.saveToHashMap(paramKey, paramValue)
        val data = profileAdapter.getDataByPosition(position)
        data.value = paramValue
        profileAdapter.updateData(position, data)
        // The animation runs only when the state changes. With tmp true and checkHashMap false,
        // tmp becomes false and a 48px-wide button moves to -64px, off to the left. It returns to
        // 0 once checkHashMap is true again.
        if (tmp != viewModel.checkHashMap()) {
            tmp = !tmp
            ObjectAnimator.ofFloat(
                ivFakeView,
                "translationX",
                if (tmp) 0f else -(ivFakeView.width + 16f)
            ).apply {
                duration = 500L

            }.start()
        }
    }

    override fun getPhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        // Request code 2 must match the check in onActivityResult.
        startActivityForResult(intent, 2)
    }

    override fun failedDialog() {
        ViewUtility.dismissCustomDialog(loadingDialog)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun successDialog() {
        // The saved name goes to the Home tab's greeting.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("userName").putExtra("name", SessionManager.userName))
        ViewUtility.dismissCustomDialog(loadingDialog)
        val dialog = ViewUtility.showDialog(this, R.layout.view_dialog_announcement)
        // If showDialog returns null, no confirmation is shown and the activity stays open.
        if (dialog != null) {
            val ivLogo = dialog.findViewById<ImageView>(R.id.ivLogo)
            val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvBtnAction = dialog.findViewById<TextView>(R.id.tvBtnAction)

            ivLogo?.setImageResource(R.drawable.ic_clap)
            tvDialogTitle?.text = getString(R.string.success_saved)
            tvDialogSubTitle?.text = getString(R.string.success_update_profile)
            tvBtnAction?.text = getString(R.string.okay)

            dialog.show()

            // Confirming sets RESULT_OK for the caller and closes the screen.
            tvBtnAction?.setOnClickListener {
                dialog.dismiss()
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun updateProgressBar(progress: Int) {
        pbUploadProgress.progress = progress
    }

    /**
     * Suspends so the check icon can stay visible for two seconds before it is hidden; it must be
     * called from a coroutine.
     */
    override suspend fun successUploadAvatar() {
        pbUploadProgress.visibility = View.GONE
        // Tints the check icon white before it is shown.
        ivCheckAvatar.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        ivCheckAvatar.setImageResource(R.drawable.ic_check)
        ViewUtility.showViewWithScaleAnimation(this, ivCheckAvatar)
        delay(2_000L)
        ViewUtility.hideViewWithScaleAnimation(this, ivCheckAvatar)
    }

    override fun failedUploadAvatar() {
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun timeOutUploadAvatar() {
        // Retrying uploads the picked image again.
        ViewUtility.showErrorNetworkDialog(this) {
            viewModel.postUploadProfileImage(imagePath)
        }
    }

    override fun timeOutDialog() {
        // Retrying posts the same profile update again.
        ViewUtility.showErrorNetworkDialog(this) {
            viewModel.postUpdateProfile()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results without a URI are ignored.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                val dataUri = data?.data
                if (dataUri != null) {
                    // Shows the picked image at once, before the upload starts.
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, dataUri)
                    civAvatar.setImageBitmap(bitmap)
                    pbUploadProgress.visible()
                    // Asks the content resolver for the file path column of the picked image.
                    val projection = arrayOf(MediaStore.Audio.Media.DATA)
                    val cursor = contentResolver.query(dataUri, projection, null, null, null, null)
                    // The path is the column value if the column exists and holds a non-null
                    // value, otherwise the URI's own path.
                    imagePath = if (cursor != null && cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(projection[0])
                        (if (columnIndex >= 0) cursor.getString(columnIndex) else null) ?: dataUri.path!!
                    } else {
                        // Used when the query returns no row; throws if the URI has no path.
                        dataUri.path!!
                    }

                    // The cursor is closed only after the path has been read from it.
                    cursor?.close()

                    // Upload progress and outcome come back through updateProgressBar and the
                    // avatar upload callbacks.
                    viewModel.postUploadProfileImage(imagePath)
                }
            }
        }
    }

}
