package com.torvolin.app.ui

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.MediaData

/**
 * Parent of the newer activities: the BaseActivity helpers plus keyboard and share actions.
 */
open class BaseAppCompatActivity : BaseActivity(), BaseDialog {

    override val context: Context get() = this

    fun showKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT)
    }

    fun shareOnlyText(text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)))
    }

    /**
     * Opens ViewImage in share mode with the images and the text to send with them.
     */
    fun shareWithImage(name: String, media: List<MediaData>, shareText: String) {
        val intent = Intent(this, ViewImage::class.java)
        intent.putExtra("title", getString(R.string.share_image))
        intent.putExtra("share", true)
        intent.putExtra("name", name)
        intent.putParcelableArrayListExtra("media", ArrayList(media))
        intent.putExtra("shareText", shareText)
        startActivity(intent)
    }
}
