/*
 * Builds one profile row from a numeric type: the init block picks a label string resource, a
 * request key and the current value read from SessionManager. Types 0 to 4 map to full name,
 * email, phone, WhatsApp and address. Any other type leaves title at 0 and value empty, and param
 * is never set, so reading keyParam then throws UninitializedPropertyAccessException.
 */
package com.torvolin.app.model.common.profile

import com.torvolin.R
import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.utilities.SessionManager

data class ProfileCommonModel(private val type: Int) : BaseCommonModel() {

    var title : Int = 0
        private set
    var value : String = ""
    private lateinit var param : String

    /**
     * Read-only access to the key chosen in init; for example, type 2 yields "phone".
     */
    val keyParam : String
        get() = param

    init {
        when(type){
            0 -> {
                title = R.string.full_name
                param = "fullname"
                value = SessionManager.getUserName()
            }
            1 -> {
                title = R.string.email
                param = "email"
                value = SessionManager.getEmail()
            }
            2 -> {
                title = R.string.phone_number
                param = "phone"
                value = SessionManager.getPhone()
            }
            3 -> {
                title = R.string.whatsapp_number
                param = "whatsapp"
                value = SessionManager.getWhatsApp()
            }
            4 -> {
                title = R.string.address
                param = "address"
                value = SessionManager.getAddress()
            }
        }

    }
}
