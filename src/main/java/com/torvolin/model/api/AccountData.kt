/*
 * Holds one account record as a set of nullable mutable fields and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same fields in
 * the same order, so the stream carries no names and each value is read back by its position
 * alone. The CREATOR companion sends unparcelling to that constructor, and identifier gives
 * user_id to the recycler-view base type. getNameIdentity and getRank build display strings from
 * stored fields without changing them.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class AccountData() : Parcelable, BaseRecyclerViewModel {

    var user_id: Int? = null
    var meta_id: Long? = null
    var branch_id: Int? = null
    var fullname: String? = null
    var identity_name: String? = null
    var group_name: String? = null
    var group_rank: String? = null
    var branch_name: String? = null
    var email: String? = null
    var password: String? = null
    var password_confirmation: String? = null
    var status: String? = null
    var branch: String? = null
    var gmail: Int? = null
    var facebook: Int? = null
    var google_id: String? = null
    var join: String? = null
    var join_convert: String? = null
    var facebook_id: String? = null
    var agent_id: Int? = null
    var phone: String? = null
    var whatsapp: String? = null
    var is_referral: Int? = null
    var is_app_login: Int? = null
    var is_imei: Int? = null
    var imei: String? = null
    var activation_status: Int? = null
    var verification_code: String? = null
    var avatar: String? = null
    var device_info: String? = null
    var is_valid: Int? = null
    var is_increment: Int? = null
    var address: String? = null
    var indentity_id: Long? = null
    var indentity_proof: String? = null
    var group_rank_desc: String? = null
    var description: String? = null
    var review_to_agent_id: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    var listing_region: String? = null
    var meta_room_owner_id: Int? = null
    var is_meta_room_owner: Int? = null
    var token_type: String? = null
    var expires_in: Int? = null
    var listing_active: Int? = null
    var total_closing: Int? = null
    var total_sale: Int? = null
    var total_listing: Int? = null
    var access_token: String? = null
    var refresh_token: String? = null
    var encrypt_agent: String? = null
    var star: Double? = null
    /**
     * listing, time_converted and pop_up are never written or read by the Parcel code, so after a
     * parcel round trip they are null whatever they held before.
     */
    var listing: List<ListingData>? = null

    var last_login: Long? = null
    var time_converted: String? = null
    var pop_up: MediaData? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only moves every later read onto the wrong value. Boxed numbers come
     * back through readValue, which returns null for a null written by writeValue, and the as?
     * cast gives null instead of throwing when the type does not match.
     */
    constructor(parcel: Parcel) : this() {
        user_id = parcel.readValue(Int::class.java.classLoader) as? Int
        meta_id = parcel.readValue(Long::class.java.classLoader) as? Long
        branch_id = parcel.readValue(Int::class.java.classLoader) as? Int
        fullname = parcel.readString()
        identity_name = parcel.readString()
        group_name = parcel.readString()
        group_rank = parcel.readString()
        branch_name = parcel.readString()
        email = parcel.readString()
        password = parcel.readString()
        password_confirmation = parcel.readString()
        status = parcel.readString()
        branch = parcel.readString()
        gmail = parcel.readValue(Int::class.java.classLoader) as? Int
        facebook = parcel.readValue(Int::class.java.classLoader) as? Int
        google_id = parcel.readString()
        join = parcel.readString()
        join_convert = parcel.readString()
        facebook_id = parcel.readString()
        agent_id = parcel.readValue(Int::class.java.classLoader) as? Int
        phone = parcel.readString()
        whatsapp = parcel.readString()
        is_referral = parcel.readValue(Int::class.java.classLoader) as? Int
        is_app_login = parcel.readValue(Int::class.java.classLoader) as? Int
        is_imei = parcel.readValue(Int::class.java.classLoader) as? Int
        imei = parcel.readString()
        activation_status = parcel.readValue(Int::class.java.classLoader) as? Int
        verification_code = parcel.readString()
        avatar = parcel.readString()
        device_info = parcel.readString()
        is_valid = parcel.readValue(Int::class.java.classLoader) as? Int
        is_increment = parcel.readValue(Int::class.java.classLoader) as? Int
        address = parcel.readString()
        indentity_id = parcel.readValue(Long::class.java.classLoader) as? Long
        indentity_proof = parcel.readString()
        group_rank_desc = parcel.readString()
        description = parcel.readString()
        review_to_agent_id = parcel.readString()
        created_at = parcel.readString()
        updated_at = parcel.readString()
        listing_region = parcel.readString()
        meta_room_owner_id = parcel.readValue(Int::class.java.classLoader) as? Int
        is_meta_room_owner = parcel.readValue(Int::class.java.classLoader) as? Int
        token_type = parcel.readString()
        expires_in = parcel.readValue(Int::class.java.classLoader) as? Int
        listing_active = parcel.readValue(Int::class.java.classLoader) as? Int
        total_closing = parcel.readValue(Int::class.java.classLoader) as? Int
        total_sale = parcel.readValue(Int::class.java.classLoader) as? Int
        total_listing = parcel.readValue(Int::class.java.classLoader) as? Int
        access_token = parcel.readString()
        refresh_token = parcel.readString()
        encrypt_agent = parcel.readString()
        // star and last_login are read as primitives, so a record parcelled with star = null comes
        // back with star = 0.0, and last_login = null comes back as 0.
        star = parcel.readDouble()
        last_login = parcel.readLong()
    }

    /**
     * Gives user_id to the recycler-view base type as this row's identifier, and null when user_id
     * is unset.
     */
    override val identifier: Int?
        get() = user_id

    /**
     * The write order here fixes the layout that the Parcel constructor reads. Nullable Int and
     * Long fields use writeValue so that null survives, while Strings go through writeString,
     * which also accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(user_id)
        parcel.writeValue(meta_id)
        parcel.writeValue(branch_id)
        parcel.writeString(fullname)
        parcel.writeString(identity_name)
        parcel.writeString(group_name)
        parcel.writeString(group_rank)
        parcel.writeString(branch_name)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(password_confirmation)
        parcel.writeString(status)
        parcel.writeString(branch)
        parcel.writeValue(gmail)
        parcel.writeValue(facebook)
        parcel.writeString(google_id)
        parcel.writeString(join)
        parcel.writeString(join_convert)
        parcel.writeString(facebook_id)
        parcel.writeValue(agent_id)
        parcel.writeString(phone)
        parcel.writeString(whatsapp)
        parcel.writeValue(is_referral)
        parcel.writeValue(is_app_login)
        parcel.writeValue(is_imei)
        parcel.writeString(imei)
        parcel.writeValue(activation_status)
        parcel.writeString(verification_code)
        parcel.writeString(avatar)
        parcel.writeString(device_info)
        parcel.writeValue(is_valid)
        parcel.writeValue(is_increment)
        parcel.writeString(address)
        parcel.writeValue(indentity_id)
        parcel.writeString(indentity_proof)
        parcel.writeString(group_rank_desc)
        parcel.writeString(description)
        parcel.writeString(review_to_agent_id)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeString(listing_region)
        parcel.writeValue(meta_room_owner_id)
        parcel.writeValue(is_meta_room_owner)
        parcel.writeString(token_type)
        parcel.writeValue(expires_in)
        parcel.writeValue(listing_active)
        parcel.writeValue(total_closing)
        parcel.writeValue(total_sale)
        parcel.writeValue(total_listing)
        parcel.writeString(access_token)
        parcel.writeString(refresh_token)
        parcel.writeString(encrypt_agent)
        // The elvis defaults let the primitive writers accept unset values.
        parcel.writeDouble(star ?: 0.0)
        parcel.writeLong(last_login ?: 0L)
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag Parcelable
     * defines.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prefers identity_name and falls back to fullname, returning an empty string when both are
     * null or empty. For example, identity_name = "" with fullname = "X" gives "X". Each !! is
     * reached only after isNullOrEmpty has shown that the value is non-null.
     */
    fun getNameIdentity(): String = when {
        identity_name.isNullOrEmpty() -> if (fullname.isNullOrEmpty()) "" else fullname!!
        else -> identity_name!!

    }

    /**
     * Lowercases group_rank_desc before matching, so "MD" and "md" both give "Marketing Director".
     * A null value makes the subject null, which matches no branch, so it falls to the empty
     * string along with any unlisted code.
     */
    fun getRank(): String = when ((group_rank_desc?.lowercase())) {
        "mm" -> "Marketing Manager"
        "md" -> "Marketing Director"
        "dd" -> "Division Director"
        "ag" -> "Agent"
        else -> ""
    }

    /**
     * Named CREATOR so that Kotlin emits it as the static CREATOR field that Parcelable
     * unparcelling looks up.
     */
    companion object CREATOR : Parcelable.Creator<AccountData> {
        override fun createFromParcel(parcel: Parcel): AccountData {
            return AccountData(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<AccountData?> {
            return arrayOfNulls(size)
        }
    }
}
