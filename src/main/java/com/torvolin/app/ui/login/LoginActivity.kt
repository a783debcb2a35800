/*
 * Runs the login screen, which offers two ways in: Google sign-in, and a WhatsApp one-time code
 * checked through four single-character boxes. User actions call the view model. The view model is
 * given this activity when it is built, so it can drive the screen back through the
 * LoginActivityInterface methods. These methods open the Google intent, slide panels in or out,
 * toggle the loading dialog and move on to Main. The phone field is written by the WhatsApp dialog
 * and read again when the code is submitted, so both steps use the same number. The Google button
 * stays disabled from the moment the WhatsApp flow opens until that dialog is cancelled or the
 * loading dialog is hidden.
 */
package com.torvolin.app.ui.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.torvolin.R
import com.torvolin.app.main.Main
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.extension.gone
import com.torvolin.extension.visible
import com.torvolin.services.ChatService
import com.torvolin.utilities.Utility
import kotlinx.android.synthetic.main.activity_login_new.*

class LoginActivity : BaseAppCompatActivity(), LoginActivityInterface {

    // Matched in onActivityResult to recognise the result of the intent started by
    // loginWithGoogleSignIn.
    private val GOOGLE_REQUEST_CODE: Int = 1
    // Built while the activity's fields are initialised, with this activity passed for both
    // parameters; every network-bound action below goes through it.
    private val viewModel: LoginViewModelInterface = LoginViewModel(this, this)

    // Replaced by a new dialog on each show request; the hide branch only reaches the most
    // recently created one.
    private var loadingDialog: AlertDialog? = null
    // Created on first use and only reshown afterwards, so etPhoneNumber keeps pointing into the
    // same dialog view.
    private var loginWhatsappDialog: AlertDialog? = null
    private var etPhoneNumber: EditText? = null
    // Lazy because applicationContext is not available while fields are initialised; the animation
    // loads on first use, after onCreate.
    private val slideDown: Animation by lazy { AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down) }
    private val slideUp: Animation by lazy { AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up) }
    private var isResentEnable: Boolean = true
    // Accepts +62 (optionally followed by whitespace) or 0, then two groups of 3–4 digits each
    // optionally followed by a hyphen, then 3–4 digits; e.g. 0812-3456-789 and +62 81234567890
    // match, 812345678 does not.
    private val phoneRegex: Regex = "^(^\\+62\\s?|^0)(\\d{3,4}-?){2}\\d{3,4}\$".toRegex()
    // Last number submitted from the WhatsApp dialog; shown in tvPhoneNumber and sent again with
    // the code in checkVerificationCode.
    private var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)
        setupController()
        setupListener()
    }

    private fun setupController() {
        // Each call also installs a key listener on the same box, so every box gets both backspace
        // handling and auto-advance.
        etVerificationCode1.addTextChangedListener(verificationTextWatcher(etVerificationCode1))
        etVerificationCode2.addTextChangedListener(verificationTextWatcher(etVerificationCode2))
        etVerificationCode3.addTextChangedListener(verificationTextWatcher(etVerificationCode3))
        etVerificationCode4.addTextChangedListener(verificationTextWatcher(etVerificationCode4))


        // The spacing layout is set from whether the input method accepts text at the moment
        // onCreate runs; nothing here rechecks it later.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isAcceptingText) {
            layoutMargin.visible()
        } else {
            layoutMargin.gone()
        }
    }

    private fun setupListener() {
        layoutLoginGoogle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The loading dialog stays up until it is hidden through the interface or
                // onActivityResult sees a non-OK result.
                showOrHideLoadingDialog(true)
                viewModel.requestGoogleSignIn()
            }
        })

        layoutLoginWhatsapp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                layoutLoginGoogle.isEnabled = false
                showInputWhatsappNumberDialog()
            }
        })

        layoutEditNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showInputWhatsappNumberDialog()
                // Clears the old number and refocuses the field so a different number can be
                // typed, then slides the code panel away.
                etPhoneNumber?.text = null
                etPhoneNumber?.requestFocus()
                showOrHideWhatsappVerificationLayout(false)
            }
        })

        layoutEnter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val userName = findViewById<EditText>(R.id.etUserName).text.toString()
                // An empty name only shows a toast; the profile update is posted only for a
                // non-empty name.
                if (Utility.checkStringIsNotNull(userName)) {
                    viewModel.postUpdateProfile(userName)
                } else {
                    showToastMessage("Masukkan nama anda terlebih dahulu.")
                }
            }
        })
    }

    override fun showOrHideLoadingDialog(show: Boolean) {
        if (show) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.view_loading_dialog)

            loadingDialog = builder.create()
            loadingDialog?.show()
        } else {
            // Hiding also re-enables the Google button, ending the disabled state set when the
            // WhatsApp flow opened.
            layoutLoginGoogle.isEnabled = true
            // Dismisses only a dialog that exists and is showing, so hiding with nothing open just
            // enables the button.
            if (loadingDialog != null && loadingDialog?.isShowing!!) {
                loadingDialog?.dismiss()
            }
        }
    }

    private fun showInputWhatsappNumberDialog() {
        if (loginWhatsappDialog == null) {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.view_login_whatsapp, null)
            etPhoneNumber = view.findViewById(R.id.etPhoneNumber)
            view.findViewById<CardView>(R.id.cvLogin).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    phone = etPhoneNumber?.text.toString()
                    // Checks run in this order: an empty field gets the required error, and a
                    // number failing phoneRegex gets the check-again error; only a matching number
                    // shows the loading dialog and requests an OTP.
                    if (!Utility.checkStringIsNotNull(phone)) {
                        etPhoneNumber?.error = "Nomor Whatsapp wajib diisi."
                    } else if (phoneRegex.matches(phone)) {
                        showOrHideLoadingDialog(true)
                        viewModel.postRequestWhatsappOTP(phone, false)
                    } else {
                        etPhoneNumber?.error = "Periksa kembali nomor yang anda input."
                    }
                }
            })
            // Cancelling the dialog, by Back or an outside tap, re-enables the Google button.
            builder.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    layoutLoginGoogle.isEnabled = true
                }
            })
            builder.setView(view)

            loginWhatsappDialog = builder.create()
            loginWhatsappDialog?.show()
        } else {
            loginWhatsappDialog?.show()
        }
    }

    private fun startChatService() {
        val service = Intent(this, ChatService::class.java)
        startService(service)
    }

    // Puts the cursor after the box's content so the next keystroke lands after it.
    private fun addFocus(editText: EditText) {
        editText.requestFocus()
        editText.setSelection(editText.text.length)
    }

    private fun verificationTextWatcher(editText: EditText): TextWatcher {
        editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                        // On backspace, an empty box moves focus one box back, and box 1 has no
                        // predecessor so it stays; a filled box is cleared in place. Returning
                        // true consumes the key so the default delete does not also run.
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
            override fun afterTextChanged(s: Editable?) {
                val mVerificationCode1 = etVerificationCode1.text.toString()
                val mVerificationCode2 = etVerificationCode2.text.toString()
                val mVerificationCode3 = etVerificationCode3.text.toString()
                val mVerificationCode4 = etVerificationCode4.text.toString()

                // Boxes 1–3 move focus to the next box once they hold a character; box 4 instead
                // looks for the first blank box.
                when (editText) {
                    etVerificationCode1 -> {
                        if (!mVerificationCode1.isBlank()) {
                            addFocus(etVerificationCode2)
                        }
                    }
                    etVerificationCode2 -> {
                        if (!mVerificationCode2.isBlank()) {
                            addFocus(etVerificationCode3)
                        }
                    }
                    etVerificationCode3 -> {
                        if (!mVerificationCode3.isBlank()) {
                            addFocus(etVerificationCode4)
                        }
                    }
                    etVerificationCode4 -> {
                        if (!mVerificationCode4.isBlank()) {
                            // E.g. with boxes holding 1, 2, blank, 4, typing into box 4 focuses
                            // box 3; with all four filled the code is checked.
                            if (mVerificationCode1.isBlank()) {
                                addFocus(etVerificationCode1)
                            } else if (mVerificationCode2.isBlank()) {
                                addFocus(etVerificationCode2)
                            } else if (mVerificationCode3.isBlank()) {
                                addFocus(etVerificationCode3)
                            } else if (mVerificationCode4.isBlank()) {
                                addFocus(etVerificationCode4)
                            } else {
                                checkVerificationCode()
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // If a box holding "3" receives "5" at the end, s is "35" and start is 1, so the
                // box becomes "5": only the newest character is kept.
                if (s.toString() != "") {
                    // Detached around setText so the replacement does not re-enter this method.
                    editText.removeTextChangedListener(this)
                    editText.setText(editText.text[start].toString())
                    editText.setSelection(editText.text.length)
                    editText.addTextChangedListener(this)
                }
            }
        }
    }

    private fun checkVerificationCode() {
        val mVerificationCode1 = etVerificationCode1.text.toString()
        val mVerificationCode2 = etVerificationCode2.text.toString()
        val mVerificationCode3 = etVerificationCode3.text.toString()
        val mVerificationCode4 = etVerificationCode4.text.toString()

        // Any blank box gives the wrong-code toast without reaching the view model.
        if (mVerificationCode1.isBlank() || mVerificationCode2.isBlank() || mVerificationCode3.isBlank() || mVerificationCode4.isBlank()) {
            showToastMessage("Maaf, Kode Verifikasi Salah")
        } else {
            hideKeyboard()
            // Boxes are joined in order, so 1, 2, 3, 4 gives "1234", sent with the number from the
            // dialog.
            val verificationCode = mVerificationCode1 + mVerificationCode2 + mVerificationCode3 + mVerificationCode4
            viewModel.postCheckOTP(phone, verificationCode)
        }
    }

    override fun loginWithGoogleSignIn(googleSignInClient: GoogleSignInClient) {
        val signInIntent = googleSignInClient.signInIntent
        // The result returns through onActivityResult under GOOGLE_REQUEST_CODE.
        startActivityForResult(signInIntent, GOOGLE_REQUEST_CODE)
    }

    override fun intentToMain() {
        // Starts the chat service before leaving the login screen.
        startChatService()

        val intent: Intent = Intent(this, Main::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing removes the login screen, so Back from Main does not return to it.
        finish()
    }

    override fun getFCM() {
        // Delegates to the inherited getFcmToken.
        getFcmToken()
    }

    override fun updateIsResentEnable(value: Boolean) {
        isResentEnable = value
    }

    override fun showToastMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showOrHideWhatsappVerificationLayout(show: Boolean) {
        if (show) {
            // Closes the phone dialog and the loading dialog before the code panel slides up
            // showing the submitted number.
            loginWhatsappDialog?.dismiss()
            showOrHideLoadingDialog(false)
            tvPhoneNumber.text = phone

            layoutContentWhatsappVerification.startAnimation(slideUp)
            layoutWhatsappVerification.visible()
        } else {
            layoutContentWhatsappVerification.startAnimation(slideDown)
            // gone() waits 1000 ms so slideDown plays on a layout that is still visible.
            layoutContentWhatsappVerification.postDelayed(object : Runnable {
                override fun run() {
                    layoutWhatsappVerification.gone()
                }
            }, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOOGLE_REQUEST_CODE) {
            // A cancelled or failed Google result only closes the loading dialog; only RESULT_OK
            // data goes to the view model.
            if (resultCode == RESULT_OK) {
                viewModel.onGoogleSignInActivityResult(data, this)
            } else {
                showOrHideLoadingDialog(false)
            }
        }
    }

    override fun showInputUserNameLayout() {
        // The revealed name panel's Enter button posts the typed name through postUpdateProfile.
        layoutContentInputUserName.startAnimation(slideUp)
        layoutInputUserName.visible()
    }
}
