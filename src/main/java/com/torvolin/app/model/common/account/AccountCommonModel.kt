/*
 * Holds an account's profile details and tokens as a common model that can be passed in a Parcel.
 * writeToParcel writes the fields in a fixed order and createFromParcel reads them back in that
 * same order, so adding, removing or reordering a field means changing both sides together.
 */
package com.torvolin.app.model.common.account

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.model.api.MediaData

data class AccountCommonModel(
        var userId: Int? = null,
        var fullname: String? = null,
        var email: String? = null,
        var agentId: Int? = null,
        var phone: String? = null,
        var whatsapp: String? = null,
        var avatar: String? = null,
        var address: String? = null,
        var popUp: MediaData? = null,
        var tokenType: String? = null,
        var accessToken: String? = null,
        var refreshToken: String? = null
) : BaseCommonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable int is written as a flag, followed by the value only when one is present:
        // userId 42 writes 1 then 42, and a null userId writes just 0.
        userId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(fullname)
        parcel.writeString(email)
        agentId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(phone)
        parcel.writeString(whatsapp)
        parcel.writeString(avatar)
        parcel.writeString(address)
        // popUp is written as a Parcelable and read back with this class's class loader.
        parcel.writeParcelable(popUp, flags)
        parcel.writeString(tokenType)
        parcel.writeString(accessToken)
        parcel.writeString(refreshToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountCommonModel> {
        override fun createFromParcel(parcel: Parcel): AccountCommonModel {
            // The arguments read the parcel in constructor parameter order, matching
            // writeToParcel, and each flag read decides whether a second readInt happens for that
            // field.
            return AccountCommonModel(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(AccountCommonModel::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AccountCommonModel?> {
            return arrayOfNulls(size)
        }
    }
}
