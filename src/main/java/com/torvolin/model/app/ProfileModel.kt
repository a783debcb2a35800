/*
 * Editable profile field for a recycler view: the type, 0 to 4, picks a title resource, the key
 * for the field and an initial value read from SessionManager, and identifier returns that type.
 * For example, type 2 yields the phone number title, key "phone" and the value of
 * SessionManager.getPhone(). setValue replaces only the local value and does not write it to
 * SessionManager.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ProfileModel(private val type: Int) : BaseRecyclerViewModel {

    var title : Int = 0
        get() = field
        private set

    /**
     * Set only for types 0 to 4; for any other type keyParam throws
     * UninitializedPropertyAccessException, while title stays 0 and value stays empty.
     */
    private lateinit var param : String

    private var value : String = ""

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

    override val identifier: Int? get() {
        return type
    }

    val keyParam : String
        get() = param

    fun getValue(): String {
        return value
    }

    fun setValue(value : String) {
        this.value = value
    }
}
