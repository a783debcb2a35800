/*
 * Runs the login screen, offering WhatsApp one-time-code login and Google sign-in, and hands all
 * requests to LoginPresenter while acting as its LoginController.View. On the WhatsApp path, a
 * valid number from the phone dialog is stored in phone and sent to the presenter; it then calls
 * showOrHideWhatsappVerificationLayout(true), and four one-character fields collect the code that
 * checkVerificationCode submits. On the Google path, a loading dialog is shown, the presenter
 * starts sign-in, and the result for request code 1 returns through onActivityResult. Which
 * overlay is visible (verification or user name) decides what back presses and keyboard toggles
 * do.
 */
package com.torvolin.app.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.utilities.KeyboardUtils
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility

import kotlinx.android.synthetic.main.activity_login.*

class Login : BaseActivity(), LoginController.View, KeyboardUtils.SoftKeyboardToggleListener {

    private var anim: AnimationDrawable? = null
    private var etPhoneNumber: EditText? = null
    private var loginWhatsappDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null
    // Set only when the phone dialog's button is tapped; reused for resending, for checking the
    // code and as the number shown on the verification layout.
    private var phone: String = ""
    private val slideDown: Animation by lazy { AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down) }
    private val slideUp: Animation by lazy { AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up) }

    // Accepts "+62" (optionally followed by whitespace) or a leading "0", then two groups of 3–4
    // digits each optionally followed by "-", then 3–4 digits. For example, "081234567890" matches
    // as 0 + 8123 + 4567 + 890, and "+62 812-3456-789" also matches.
    private val phoneRegex = Regex("^(^\\+62\\s?|^0)(\\d{3,4}-?){2}\\d{3,4}\$")
    // Cleared on a resend tap so repeated taps send only one request until the presenter sets it
    // back through updateIsResentEnable.
    private var isResentEnable = true

    private val  presenter by lazy { LoginPresenter(this, this) }

    // One Dialog instance, created on first use and shared by showProgressDialog and
    // hideProgressDialog.
    private val progressDialog: Dialog by lazy { Dialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ViewUtility.setDarkStatusBarIcon(this)
        initController()
    }

    private fun initController() {
        etVerificationCode1.addTextChangedListener(verificationTextWatcher(etVerificationCode1))
        etVerificationCode2.addTextChangedListener(verificationTextWatcher(etVerificationCode2))
        etVerificationCode3.addTextChangedListener(verificationTextWatcher(etVerificationCode3))
        etVerificationCode4.addTextChangedListener(verificationTextWatcher(etVerificationCode4))

        // The layout background must be an AnimationDrawable or null, because any other drawable
        // type fails this cast. The fades below are 5000 ms in and 2000 ms out between frames.
        anim = layoutParent.background as AnimationDrawable?
        anim?.setEnterFadeDuration(5000)
        anim?.setExitFadeDuration(2000)
        initListener()

        // Sets the starting state of the spacer from whether the input method is accepting text
        // now; the keyboard toggle listener keeps it updated after that.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isAcceptingText) {
            layoutMargin.visibility = View.VISIBLE
        } else {
            layoutMargin.visibility = View.GONE
        }
    }

    private fun addFocus(editText: EditText) {
        editText.apply {
            requestFocus()
            setSelection(editText.text.length)
        }
    }

    // Besides returning the watcher, this installs a key listener on the same field, so each digit
    // field gets both. A backspace key-down clears a filled field, or moves focus to the previous
    // field when the field is empty. Every backspace key-down is consumed, including on the first
    // field, where an empty field has no previous field and nothing happens.
    private fun verificationTextWatcher(editText: EditText): TextWatcher {
        // Backspace on an empty field moves focus to the previous digit field
        editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                        if (editText.text.toString() == "") {
                            when (editText) {
                                etVerificationCode2 -> {
                                    addFocus(etVerificationCode1)
                                }
                                etVerificationCode3 -> {
                                    addFocus(etVerificationCode2)
                                }
                                etVerificationCode4 -> {
                                    addFocus(etVerificationCode3)
                                }
                            }
                        } else {
                            editText.setText("")
                        }
                        return true
                    }
                }
                return false
            }
        })

        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps only the newly typed character in the field
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field leaves it alone. Otherwise the field is reduced to the
                // character at start, which is the one just typed. For example, if the field holds
                // "3" and "7" is typed after it, s is "37" and start is 1, so the field becomes
                // "7". The watcher is detached around setText so its own rewrite does not re-enter
                // this method.
                if (s.toString() == "") return
                editText.removeTextChangedListener(this)
                editText.setText(editText.text[start].toString())
                editText.setSelection(editText.text.length)
                editText.addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {
                val verificationCode1 = etVerificationCode1.text.toString()
                val verificationCode2 = etVerificationCode2.text.toString()
                val verificationCode3 = etVerificationCode3.text.toString()
                val verificationCode4 = etVerificationCode4.text.toString()

                // A filled field moves focus to the next one. When the fourth field is filled,
                // focus jumps to the first blank field, or, if all four are filled, the code is
                // submitted. Typing the last digit therefore submits without pressing the button.
                when (editText) {
                    etVerificationCode1 -> {
                        if (verificationCode1.isNotBlank())
                            addFocus(etVerificationCode2)
                    }
                    etVerificationCode2 -> {
                        if (verificationCode2.isNotBlank())
                            addFocus(etVerificationCode3)
                    }
                    etVerificationCode3 -> {
                        if (verificationCode3.isNotBlank())
                            addFocus(etVerificationCode4)
                    }
                    etVerificationCode4 -> {
                        if (verificationCode4.isNotBlank())
                            when {
                                verificationCode1.isBlank() -> addFocus(etVerificationCode1)
                                verificationCode2.isBlank() -> addFocus(etVerificationCode2)
                                verificationCode3.isBlank() -> addFocus(etVerificationCode3)
                                verificationCode4.isBlank() -> addFocus(etVerificationCode4)

                                else -> checkVerificationCode()
                            }
                    }
                }
            }
        }
    }

    private fun initListener() {
        layoutLoginWhatsapp.setOnClickListener {
            // Google sign-in stays disabled while the WhatsApp flow is open. It is re-enabled by
            // cancelling the dialog, by hideLoadingDialog or by backing out of an overlay.
            layoutLoginGoogle.isEnabled = false
            showInputWhatsappNumberDialog()
        }

        layoutLoginGoogle.setOnClickListener {
            showLoadingDialog()
            presenter.requestGoogleSignIn()
        }

        layoutSignIn.setOnClickListener {
            checkVerificationCode()
        }

        // Shows or hides the spacer under whichever overlay is visible, and the verification
        // overlay takes precedence. When neither overlay is visible, the toggle changes nothing.
        KeyboardUtils(this, this).addKeyboardToggleListener(this) { isVisible ->
            Log.d("isKeyboardVisible", isVisible.toString())

            if (isWhatsappVerificationShow()) {
                if (isVisible)
                    setViewVisible(layoutMargin)
                else setViewGone(layoutMargin)

            } else if (isInputUserNameShow()) {
                if (isVisible) {
                    setViewVisible(layoutInputUserNameMargin)
                } else setViewGone(layoutInputUserNameMargin)
            }
        }

        tvResentOTP.setOnClickListener {
            if (isResentEnable) {
                isResentEnable = false
                // Resends to the stored number with true as the second argument, where the first
                // request from the phone dialog passes false.
                presenter.postRequestWhatsappOTP(phone, true)
            }
        }

        // Reopens the same phone dialog with an empty field. The verification overlay is hidden
        // directly, without the slide-down animation.
        layoutEditNumber.setOnClickListener {
            showInputWhatsappNumberDialog()
            etPhoneNumber?.setText(null)
            etPhoneNumber?.requestFocus()
            setViewGone(layoutWhatsappVerification)
        }

        layoutEnter.setOnClickListener {
            val etUserName = etUserName.text.toString()
            // The profile update is sent only when Utility.checkStringIsNotNull accepts the
            // entered name; otherwise a toast asks for it.
            if (Utility.checkStringIsNotNull(etUserName))
                presenter.postUpdateProfile(etUserName)
            else
                showToast("Masukkan nama anda terlebih dahulu.")
        }
    }

    // Reached both from the sign-in button and automatically from the fourth field's watcher. Any
    // blank field shows the wrong-code toast and sends nothing.
    private fun checkVerificationCode() {
        val verificationCode1 = etVerificationCode1.text.toString()
        val verificationCode2 = etVerificationCode2.text.toString()
        val verificationCode3 = etVerificationCode3.text.toString()
        val verificationCode4 = etVerificationCode4.text.toString()
        if (verificationCode1.isNotBlank() &&
                verificationCode2.isNotBlank() &&
                verificationCode3.isNotBlank() &&
                verificationCode4.isNotBlank()) {
            hideKeyboard()
            // The code is joined in field order, so "1", "2", "3", "4" becomes "1234".
            val code = "$verificationCode1$verificationCode2$verificationCode3$verificationCode4"
            presenter.postCheckOTP(phone, code)
        } else showToast("Maaf, Kode Verifikasi Salah")
    }

    override fun showOrHideWhatsappVerificationLayout(show: Boolean) {
        if (show) {
            // On showing, the phone dialog and the loading dialog from the OTP request are closed
            // first, then the stored number is displayed.
            loginWhatsappDialog?.dismiss()
            hideLoadingDialog()
            tvPhoneNumber.text = phone
            layoutContentWhatsappVerification.startAnimation(slideUp)
            layoutWhatsappVerification.visibility = View.VISIBLE
        }
        else {
            layoutContentWhatsappVerification.startAnimation(slideDown)
            layoutWhatsappVerification.visibility = View.GONE
        }
    }

    override fun showOrHideInputUserNameLayout(show: Boolean) {
        if (show) {
            layoutContentInputUserName.startAnimation(slideUp)
            layoutInputUserName.visibility = View.VISIBLE
        }
        else {
            layoutContentInputUserName.startAnimation(slideDown)
            layoutInputUserName.visibility = View.GONE
        }
    }

    // Each call builds a new dialog and overwrites loadingDialog, so hideLoadingDialog dismisses
    // only the most recent one.
    fun showLoadingDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setView(R.layout.view_loading_dialog)
        loadingDialog = builder.create()
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        // Also re-enables Google sign-in, because this runs when either login attempt stops
        // waiting.
        layoutLoginGoogle.isEnabled = true
        loadingDialog?.apply { if (isShowing) dismiss() }
    }

    fun showProgressDialog() {
        ViewUtility.showLoadingDialog(progressDialog, R.layout.view_progress_dialog)
    }

    fun hideProgressDialog() {
        progressDialog.apply { if (isShowing) dismiss() }
    }

    override fun updateIsResentEnable(value: Boolean) {
        this.isResentEnable = value
    }

    override fun onToggleSoftKeyboard(isVisible: Boolean) {

    }

    private fun isWhatsappVerificationShow(): Boolean {
        return layoutWhatsappVerification.visibility == View.VISIBLE
    }

    private fun isInputUserNameShow(): Boolean {
        return layoutInputUserName.visibility == View.VISIBLE
    }

    override fun showToastMessage(message: String) {
        showToast(message)
    }

    override fun getFCM() {
        getFcmToken()
    }

    // The dialog and etPhoneNumber are created once and kept; later calls only show the same
    // dialog again, with its field reference and click handler unchanged.
    private fun showInputWhatsappNumberDialog() {
        if (loginWhatsappDialog == null) {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.view_login_whatsapp, null)
            etPhoneNumber = view.findViewById(R.id.etPhoneNumber)

            view.findViewById<View>(R.id.cvLogin).apply {
                (this as CardView).setOnClickListener {
                    phone = etPhoneNumber?.text.toString()
                    // An empty number gets a "required" error, and a number the regex rejects gets
                    // a "check the number" error. Only a valid number shows the loading dialog and
                    // requests the code.
                    if (!Utility.checkStringIsNotNull(phone)) {
                        etPhoneNumber?.error = "Nomor Whatsapp wajib diisi."
                        return@setOnClickListener
                    }
                    if (phoneRegex.matches(phone)) {
                        showLoadingDialog()
                        presenter.postRequestWhatsappOTP(phone, false)
                    }
                    else etPhoneNumber?.error = "Periksa kembali nomor yang anda input."
                }
            }

            // Cancelling the dialog (back or outside tap) restores the Google button that the
            // WhatsApp button disabled.
            builder.setOnCancelListener {
                layoutLoginGoogle.isEnabled = true
            }

            builder.setView(view)

            loginWhatsappDialog = builder.create()
            loginWhatsappDialog?.show()
        } else {
            loginWhatsappDialog?.show()
        }
    }


    override fun onBackPressed() {
        // Closes the verification overlay first, then the user-name overlay, re-enabling Google
        // sign-in each time. The activity finishes only when no overlay is visible.
        when {
            isWhatsappVerificationShow() -> {
                layoutLoginGoogle.isEnabled = true
                showOrHideWhatsappVerificationLayout(false)
            }

            isInputUserNameShow() -> {
                layoutLoginGoogle.isEnabled = true
                showOrHideInputUserNameLayout(false)
            }

            else -> {
                super.onBackPressed()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The background animation runs only while the activity is resumed and is stopped again in
        // onPause.
        if (anim != null && !anim!!.isRunning) anim?.start()
    }

    override fun onPause() {
        super.onPause()
        if (anim != null && anim!!.isRunning) anim?.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results for request code 1 go to the presenter only when they are RESULT_OK. Any
            // other result closes the loading dialog and re-enables Google sign-in.
            1-> if (resultCode == Activity.RESULT_OK) {
                presenter.onGoogleSignInActivityResult(data)
            } else {
                hideLoadingDialog()
            }
        }
    }

}
