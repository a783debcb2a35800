/*
 * Gson model of an account record carrying contact, bank, group, referral and app-version fields,
 * with the same key mapping and null defaults as the other api models. Location fields and a few
 * others are typed Any?, so Gson fills them with whatever JSON shape arrives. The one method,
 * getNameIdentity, builds a display name from identityName and fullname and never returns null.
 */
package com.torvolin.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreatorData {

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("agent_id")
    @Expose
    var agentId: Int? = null

    /**
     * The JSON key here is encrypt_agent, not agent_id. Only the annotation drives parsing, so
     * renaming the Kotlin property leaves parsing unchanged as long as the annotation stays.
     */
    @SerializedName("encrypt_agent")
    @Expose
    var agentIdEncrypt: String? = null

    @SerializedName("agent_interview")
    @Expose
    var agentInterview: Int? = null

    @SerializedName("android_version")
    @Expose
    var androidVersion: String? = null

    /**
     * Because the type is Any?, Gson builds this from the JSON value's own shape: a number becomes
     * a Double, a string a String, an object a LinkedTreeMap and an array an ArrayList. Readers
     * must check the type before casting.
     */
    @SerializedName("area")
    @Expose
    var area: Any? = null

    @SerializedName("arebi")
    @Expose
    var arebi: Any? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("bank")
    @Expose
    var bank: String? = null

    @SerializedName("bank_acc")
    @Expose
    var bankAcc: String? = null

    @SerializedName("bank_acc_name")
    @Expose
    var bankAccName: String? = null

    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null

    @SerializedName("co_broke")
    @Expose
    var coBroke: Int? = null

    /**
     * Parsed as a Float, so a JSON value such as 2.5 keeps its fraction, within float precision.
     */
    @SerializedName("commission")
    @Expose
    var commission: Float? = null

    @SerializedName("contact")
    @Expose
    var contact: String? = null

    @SerializedName("district")
    @Expose
    var district: Any? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("fullname")
    @Expose
    var fullname: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("group_code")
    @Expose
    var groupCode: Int? = null

    @SerializedName("group_current")
    @Expose
    var groupCurrent: Int? = null

    /**
     * Gson expects a JSON array of strings here, so a bare string or an object under this key
     * fails the parse.
     */
    @SerializedName("group_forum")
    @Expose
    var groupForum: List<String>? = null

    @SerializedName("group_id")
    @Expose
    var groupId: Int? = null

    @SerializedName("group_name")
    @Expose
    var groupName: String? = null

    @SerializedName("group_rank")
    @Expose
    var groupRank: String? = null

    @SerializedName("group_rank_desc")
    @Expose
    var groupRankDesc: String? = null

    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null

    @SerializedName("identity_no")
    @Expose
    var identityNo: String? = null

    @SerializedName("ios_version")
    @Expose
    var iosVersion: String? = null

    @SerializedName("is_staff")
    @Expose
    var isStaff: Int? = null

    @SerializedName("join")
    @Expose
    var join: String? = null

    @SerializedName("listing_active")
    @Expose
    var listingActive: Int? = null

    @SerializedName("main_group_id")
    @Expose
    var mainGroupId: Int? = null

    @SerializedName("meta_id")
    @Expose
    var metaId: Int? = null

    @SerializedName("my_link")
    @Expose
    var myLink: String? = null

    @SerializedName("notification_not_read")
    @Expose
    var notificationNotRead: Int? = null

    @SerializedName("online")
    @Expose
    var online: Int? = null

    @SerializedName("owner_group")
    @Expose
    var ownerGroup: Int? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("photocopy_credit")
    @Expose
    var photocopyCredit: Any? = null

    @SerializedName("point")
    @Expose
    var point: Int? = null

    @SerializedName("rank_interview")
    @Expose
    var rankInterview: Int? = null

    @SerializedName("referral_agent")
    @Expose
    var referralAgent: String? = null

    @SerializedName("referral_member")
    @Expose
    var referralMember: Any? = null

    @SerializedName("referral_user")
    @Expose
    var referralUser: String? = null

    @SerializedName("state")
    @Expose
    var state: Any? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("total_chat")
    @Expose
    var totalChat: Int? = null

    @SerializedName("whatsapp")
    @Expose
    var whatsapp: String? = null

    // Prefers the identity name, falls back to the full name, else empty.
    fun getNameIdentity():String{
        // isNullOrEmpty treats an empty string like null. With identityName = "" and fullname =
        // null, both checks fall through and the result is "".
        if (!identityName.isNullOrEmpty())
            // The !! is required because Kotlin does not smart-cast a mutable var property after
            // the null check.
            return identityName!!
        else
            return if (fullname.isNullOrEmpty()) "" else fullname!!

    }

}
