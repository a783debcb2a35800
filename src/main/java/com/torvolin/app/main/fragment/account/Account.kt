/*
 * Builds the account tab: two menu lists, each a GenericAdapter over AccountMenuAdapter filled
 * from one AccountMenuModel, plus a profile header read from SessionManager. Taps on the header
 * and on sign-out go to AccountPresenter. The header is read again when a result with request code
 * 24 comes back. isCanIntent is set back to true on every resume, and showComingSoonDialog shows a
 * text alert with a single close action.
 */
package com.torvolin.app.main.fragment.account

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvolin.R
import com.torvolin.app.main.fragment.account.adapter.AccountMenuAdapter
import com.torvolin.base.BaseFragment
import com.torvolin.model.app.AccountMenuModel
import com.torvolin.model.app.MenuModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.fragment_account.*

/**
 * The account tab: the signed-in profile, the favourite and information menus, and sign-out.
 */
class Account : BaseFragment(), AccountController.View {

    private val presenter by lazy { AccountPresenter(this, this) }

    /**
     * Cleared by the menu on a launch and set again when the tab returns to the front.
     */
    var isCanIntent = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One model instance supplies the entries for both menus.
        val menuModel = AccountMenuModel(requireContext())
        // Each list gets its own AccountMenuAdapter bound to this fragment, so taps in either menu
        // call back here.
        rvMyFavoriteMenu.adapter = GenericAdapter<MenuModel>(AccountMenuAdapter(this), rvMyFavoriteMenu).apply {
            addAll(menuModel.getMyFavoriteMenu())
        }
        rvInformationMenu.adapter = GenericAdapter<MenuModel>(AccountMenuAdapter(this), rvInformationMenu).apply {
            addAll(menuModel.getInformationMenu())
        }
        layoutProfile.setOnClickListener { presenter.intentToProfile() }
        tvLogOut.setOnClickListener { presenter.logOut() }
        setProfile()
    }

    override fun onResume() {
        super.onResume()
        isCanIntent = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 24 refreshes the header; resultCode is not checked, so a cancelled
        // edit also re-reads the session values.
        if (requestCode == 24) setProfile()
    }

    // Reads the name, e-mail and avatar straight from SessionManager on each call, so the header
    // shows whatever the session holds at that moment.
    private fun setProfile() {
        tvName.text = SessionManager.getUserName()
        tvEmail.text = SessionManager.getEmail()
        ImageUtility.setImage(context, SessionManager.getAvatar(), ivAvatar)
    }

    // One shared listener that only dismisses the dialog; it is the only listener passed to the
    // coming-soon alert.
    private val closeDialogListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }

    override fun showComingSoonDialog() {
        ViewUtility.showTextAlertDialog(activity, null, getString(R.string.feature_on_progress),
            getString(R.string.close), closeDialogListener, null, null, false)
    }
}
