/*
 * Runs the profile editing screen: a five-row list, a save button in the toolbar and an avatar
 * that can be replaced from the gallery, with all data work handed to ProfilePresenter. Edited
 * rows reach saveParamToActivity, which records the change in the presenter and slides the save
 * button depending on checkHashMap. Saving shows a loading dialog until the presenter calls back
 * successDialog, failedDialog or timeOutDialog. An avatar pick returned to onActivityResult is
 * shown, resolved to a file path kept in imagePath, and uploaded; the upload callbacks then drive
 * the progress bar and the check icon.
 */
package com.torvolin.app.profile

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.torvolin.R
import com.torvolin.app.profile.adapter.ProfileAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.app.ProfileModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

import kotlinx.android.synthetic.main.activity_profile.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Profile : BaseActivity(), ProfileController.View {

    /**
     * Assigned only in onActivityResult; the retry in timeOutUploadAvatar reads it, so an upload
     * must have started before that retry runs, or the access throws.
     */
    private lateinit var imagePath: String

    /**
     * One Dialog reused for every save; dismissed by successDialog and failedDialog.
     */
    private val loadingDialog: Dialog by lazy {
        Dialog(this)
    }

    private val presenter: ProfilePresenter by lazy {
        ProfilePresenter(this)
    }

    private val adapter: GenericAdapter<ProfileModel> by lazy {
        GenericAdapter(ProfileAdapter(this))
    }

    /**
     * Holds the last seen result of presenter.checkHashMap; true matches the save button resting
     * at translationX 0.
     */
    private var tmp: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        initController()
    }

    private fun initController() {

        // ivFakeView acts as the save button.
        ivFakeView.setImageResource(R.drawable.ic_save)

        tvToolbarTitle.text = getString(R.string.profile)

        rvProfile.adapter = adapter

        // Gives five rows with ids 0 to 4, so adapter positions equal the ids passed back through
        // saveParamToActivity.
        val data = generateData(0, 5)
        adapter.addAll(data)

        ImageUtility.setImage(
            this,
            presenter.getAvatar(),
            civAvatar
        )

        initListener()
    }

    private fun initListener() {
        ivFakeView.setOnClickListener {
            ViewUtility.showCustomDialog(loadingDialog, R.layout.view_loading_progressbar)
            presenter.postUpdateProfile()
        }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        clAvatar.setOnClickListener {
            requestPermission()
        }
    }

    /**
     * The model is changed in place and stored back without a notify, so the list is not redrawn
     * for the edit.
     */
    override fun saveParamToActivity(position: Int, paramKey: String, paramValue: String) {
        presenter.saveToHashMap(paramKey, paramValue)
        val data = adapter.getData(position)
        data.setValue(paramValue)

        adapter.updateDataWithOutNotify(position, data)

        // Slide the save button in or out when the pending-changes state flips
        if (tmp != presenter.checkHashMap()) {
            // Example: tmp is true and checkHashMap turns false, so tmp becomes false and a 48 px
            // wide button moves to -(48 + 16) = -64 px; a later true moves it back to 0.
            tmp = !tmp

            val animation: ObjectAnimator = ObjectAnimator.ofFloat(
                ivFakeView, "translationX", if (tmp) 0F else -(ivFakeView.width.toFloat() + 16)
            )
            animation.duration = 500
            animation.start()
        }
    }

    /**
     * Every view lookup is nullable, so a layout missing an id just leaves that part unset. The
     * Okay button closes the dialog before presenter.returnIntent runs.
     */
    override fun successDialog() {
        ViewUtility.dismissCustomDialog(loadingDialog)

        val announcementDialog =
            ViewUtility.showDialog(this, R.layout.view_dialog_announcement)
        announcementDialog?.let {

            val ivLogo: ImageView? = it.findViewById(R.id.ivLogo)
            val tvDialogTitle: TextView? = it.findViewById(R.id.tvDialogTitle)
            val tvDialogSubTitle: TextView? = it.findViewById(R.id.tvDialogSubTitle)
            val tvBtnAction: TextView? = it.findViewById(R.id.tvBtnAction)

            ivLogo?.setImageResource(R.drawable.ic_clap)

            tvDialogTitle?.text = getString(R.string.success_saved)
            tvDialogSubTitle?.text = getString(R.string.success_update_profile)
            tvBtnAction?.text = getString(R.string.okay)

            it.show()
            tvBtnAction?.setOnClickListener {
                announcementDialog.dismiss()
                presenter.returnIntent()
            }
        }
    }

    override fun failedDialog() {
        ViewUtility.dismissCustomDialog(loadingDialog)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    /**
     * The loading dialog is not dismissed here, so it stays up while the retry posts again.
     */
    override fun timeOutDialog() {
        ViewUtility.showErrorNetworkDialog(this) {
            presenter.postUpdateProfile()
        }
    }

    override fun updateProgressBar(progress: Int) {
        pbUploadProgress.progress = progress
    }

    override fun successUploadAvatar() {
        setViewGone(pbUploadProgress)

        // Runs on Main so delay suspends for two seconds without blocking the UI thread before the
        // icon is hidden.
        CoroutineScope(Dispatchers.Main).launch {
            ivCheckAvatar.setColorFilter(
                ContextCompat.getColor(this@Profile, R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            ivCheckAvatar.setImageResource(R.drawable.ic_check)
            ViewUtility.showViewWithScaleAnimation(this@Profile, ivCheckAvatar)

            delay(2000)
            ViewUtility.hideViewWithScaleAnimation(this@Profile, ivCheckAvatar)
        }

    }

    override fun failedUploadAvatar() {
        setViewGone(pbUploadProgress)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    /**
     * The red close icon stays visible until the user retries; the retry hides it, shows progress
     * again and re-uploads the same imagePath.
     */
    override fun timeOutUploadAvatar() {
        setViewGone(pbUploadProgress)

        ivCheckAvatar.setColorFilter(
            ContextCompat.getColor(this@Profile, R.color.red_500),
            PorterDuff.Mode.SRC_IN
        )
        ivCheckAvatar.setImageResource(R.drawable.ic_close_grey)
        ViewUtility.showViewWithScaleAnimation(this@Profile, ivCheckAvatar)

        ViewUtility.showErrorNetworkDialog(this) {
            ViewUtility.hideViewWithScaleAnimation(this, ivCheckAvatar)
            setViewVisible(pbUploadProgress)
            presenter.postUploadProfileImage(imagePath)
        }
    }

    /**
     * endTo is exclusive: (0, 5) yields ids 0 to 4, and startFrom >= endTo yields an empty list.
     */
    private fun generateData(
        startFrom: Int,
        endTo: Int
    ): ArrayList<ProfileModel> {
        val listData: ArrayList<ProfileModel> = arrayListOf()
        for (i in startFrom until endTo) {
            listData.add(
                ProfileModel(
                    i
                )
            )
        }
        return listData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is Activity.RESULT_OK, so cancelled picks and other request codes do nothing.
        if (requestCode == 2 && resultCode == -1) {

            val uri = data?.data
            uri?.let {

                val bitmap: Bitmap =
                    MediaStore.Images.Media.getBitmap(this.contentResolver, it)
                civAvatar.setImageBitmap(bitmap)
                setViewVisible(pbUploadProgress)

                // The path comes from the DATA column when the cursor has a row and a non-null
                // value there; a null cursor, no row, a missing column or a null value all fall
                // back to uri.path, and the !! throws if the uri has none.
                val filePathColumns: Array<out String> = arrayOf(MediaStore.Images.Media.DATA)
                val c: Cursor? = contentResolver.query(it, filePathColumns, null, null, null, null)
                imagePath = if (c != null && c.moveToFirst()) {
                    val columnIndex: Int = c.getColumnIndex(filePathColumns[0])
                    (if (columnIndex >= 0) c.getString(columnIndex) else null) ?: it.path!!
                } else it.path!!
                c?.close()

                presenter.postUploadProfileImage(imagePath)
            }

        }
    }

    /**
     * When the check reports not granted, nothing is picked here; picking then waits for
     * onRequestPermissionsResult.
     */
    private fun requestPermission() {
        val isGranted = PermissionUtility.checkAndRequestPermission(
            this, listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )

        if (isGranted) {
            presenter.getPhotoFromGallery()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 0 is PackageManager.PERMISSION_GRANTED. Only the first result is checked, and a denial
        // asks for permission again unless the user chose not to be asked.
        if (grantResults.isNotEmpty() && grantResults[0] == 0) {
            presenter.getPhotoFromGallery()
        } else if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
            requestPermission()
        }
    }
}
