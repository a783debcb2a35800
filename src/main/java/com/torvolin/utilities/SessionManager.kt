/*
 * Keeps the signed-in user's account data, tokens, preferences and some cached lists in one
 * private SharedPreferences file. Each getter reads a key and falls back to a default, and each
 * writer puts values through one shared editor. `init` must run before any other member, because
 * both `lateinit` fields are set only there. Lists and models are stored as Gson JSON strings and
 * parsed back on read. Every writer calls `commit`, so its values are written synchronously before
 * it returns.
 */
package com.torvolin.utilities

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolin.app.model.api.agent.AgentApiModel
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.model.api.ListingData

object SessionManager {
    /**
     * Created once in `init` and reused by every writer, and each writer commits its own puts
     * right away.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var sharedPreferences: SharedPreferences
    private const val SESSION_NAME = "MetaMember"

    private const val HAVE_LOGGED_IN = "have_logged_in"
    private const val ACCESS_TOKEN = "access_token"
    private const val REFRESH_TOKEN = "refresh_token"
    private const val LOCATION = "location"
    private const val BRANCH = "branch"
    private const val USER_ID = "user_id"
    private const val SEARCH_LISTING_ACTION = "search_listing_action"

    private const val EMAIL = "email"
    private const val FULL_NAME = "fullname"
    private const val AVATAR = "avatar"
    private const val PHONE = "phone"
    private const val WHATSAPP = "whatsapp"
    private const val ADDRESS = "address"
    private const val PROVINCE = "province"
    private const val DISTRICT = "district"
    private const val FCM_TOKEN = "fcm_token"
    private const val LIST_BRANCH_USER = "list_branch_user"

    /**
     * The only public key. It names the cached agent list written by
     * `saveCheckAgentForVerifiedData`.
     */
    const val CHECK_AGENT_DATA = "check_agent_data"

    fun init(context: Context) {
        Log.d("context", context.toString())
        // `MODE_PRIVATE` limits the file to this app. Calling `init` again replaces both fields
        // with new instances for the same file.
        sharedPreferences = context.getSharedPreferences(SESSION_NAME, Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
    }

    // Property forms of the getters below, for callers that read them as properties.
    val accessToken: String @JvmName("accessToken") get() = getAccessToken()
    val userId: Int @JvmName("userId") get() = getUserId()
    val userName: String @JvmName("userName") get() = getUserName()
    val email: String @JvmName("email") get() = getEmail()
    val phone: String @JvmName("phone") get() = getPhone()
    val whatsApp: String @JvmName("whatsApp") get() = getWhatsApp()
    val address: String @JvmName("address") get() = getAddress()
    val avatar: String @JvmName("avatar") get() = getAvatar()
    /**
     * Nullable because `getProvince` and `getDistrict` default to null when their keys were never
     * written.
     */
    val province: String? @JvmName("province") get() = getProvince()
    val district: String? @JvmName("district") get() = getDistrict()
    val location: LocationCommonModel? @JvmName("location") get() = getLocation()
    val branch: Int @JvmName("branch") get() = getBranch()
    val openedRoomChat: String @JvmName("openedRoomChat") get() = getOpenedRoomChat()
    val checkIsLogIn: Boolean @JvmName("checkIsLogInValue") get() = getCheckIsLogIn()
    val isRestoreDone: Boolean @JvmName("isRestoreDoneValue") get() = isRestoreDone()

    fun getAccessToken(): String {
        // A missing key yields the empty string, so callers get "" rather than null before any
        // token is saved.
        return sharedPreferences.getString(ACCESS_TOKEN, "")!!
    }

    fun getRefreshToken(): String {
        return sharedPreferences.getString(REFRESH_TOKEN, "")!!
    }

    fun saveAccessAndRefreshToken(accessToken: String, refreshToken: String) {
        editor.putString(ACCESS_TOKEN, accessToken)
        editor.putString(REFRESH_TOKEN, refreshToken)
        // Both tokens go into a single commit, so they are stored together.
        editor.commit()
    }

    fun saveAccountData(userId: Int, email: String, fullName: String, avatar: String, phoneNumber: String, whatsapp:String, address:String) {
        // This is the flag `getCheckIsLogIn` reads. Only this method sets it, and `logOut` clears
        // it.
        editor.putBoolean(HAVE_LOGGED_IN, true)
        editor.putInt(USER_ID, userId)
        editor.putString(EMAIL, email)
        editor.putString(FULL_NAME, fullName)
        editor.putString(AVATAR, avatar)
        editor.putString(PHONE, phoneNumber)
        editor.putString(WHATSAPP, whatsapp)
        editor.putString(ADDRESS, address)
        editor.commit()
    }

    fun updateAvatar(avatar: String) {
        editor.putString(AVATAR, avatar)
        editor.commit()
    }

    /**
     * Appends to the stored list instead of replacing it. For example, stored ["a"] plus ["b","c"]
     * becomes ["a","b","c"], and duplicates are kept.
     */
    fun saveQuestion(newQuestion: ArrayList<String>) {
        val question =
            sharedPreferences.getString("question_chat", "")
        // Gson returns null for an empty string, so on first use the elvis supplies a fresh empty
        // list.
        val dataListType =
            Gson().fromJson(
                question,
                Array<String>::class.java
            )?.toCollection(ArrayList()) ?: ArrayList<String>()
        dataListType.addAll(newQuestion)

        val dataSlot = Gson().toJson(
            dataListType,
        )

        editor.putString(
            "question_chat",
            dataSlot
        )
        editor.commit()
    }

    fun getQuestion(): ArrayList<String> {
        val question =
            sharedPreferences.getString("question_chat", "")

        // A missing or empty key returns a new empty list without calling Gson.
        return if (question.isNullOrEmpty()) {
            ArrayList()
        } else {
            val dataListType = Array<String>::class.java
            val listQuestion = Gson().fromJson(question, dataListType)

            listQuestion.toCollection(ArrayList())
        }
    }

    fun getCheckIsLogIn(): Boolean {
        return sharedPreferences.getBoolean(HAVE_LOGGED_IN, false)
    }

    fun getUserId(): Int {
        return sharedPreferences.getInt(USER_ID, 0)
    }

    fun getAvatar(): String {
        return sharedPreferences.getString(AVATAR, "")!!
    }

    fun getEmail(): String {
        return sharedPreferences.getString(EMAIL, "")!!
    }

    fun getUserName(): String {
        return sharedPreferences.getString(FULL_NAME, "")!!
    }

    fun getPhone(): String {
        return sharedPreferences.getString(PHONE, "")!!
    }

    fun getWhatsApp(): String {
        return sharedPreferences.getString(WHATSAPP, "")!!
    }

    fun getAddress(): String {
        return sharedPreferences.getString(ADDRESS, "")!!
    }

    fun isRestoreDone(): Boolean {
        // Stays false until `setRestoreDone` runs, and goes back to false after `setRestoreUnDone`
        // or `logOut`.
        return sharedPreferences.getBoolean("is_restore_done", false)
    }

    fun getOpenedRoomChat(): String {
        // Falls back with `?:` instead of `!!`, so a null read also becomes "".
        return sharedPreferences.getString("opened_room_chat", "") ?: ""
    }

    @Deprecated("Change with save Location")
    fun savePreferredLocationData(province: String, district: String) {
        editor.putString(PROVINCE, province)
        editor.putString(DISTRICT, district)
        editor.commit()
    }

    fun getProvince(): String? {
        return sharedPreferences.getString(PROVINCE, null)
    }

    fun removePreferredProvince() {
        // Writes "" instead of removing the key, so `getProvince` then returns "" rather than
        // null.
        editor.putString(PROVINCE, "")
        editor.commit()
    }

    fun getDistrict(): String? {
        return sharedPreferences.getString(DISTRICT, null)
    }

    fun removePreferredDistrict() {
        // Like the province case, `getDistrict` returns "" after this, not null.
        editor.putString(DISTRICT, "")
        editor.commit()
    }

    fun savePreferredLocation(location: LocationCommonModel) {
        // Stored as a JSON string and parsed back by `getLocation`.
        editor.putString(LOCATION, Gson().toJson(location))
        editor.commit()
    }

    fun getLocation(): LocationCommonModel? {
        val location = sharedPreferences.getString(LOCATION, "")

        // A missing or blank value returns null instead of passing it to Gson.
        return if (location.isNullOrBlank()) {
            null
        } else {
            val dataLocation = LocationCommonModel::class.java
            Gson().fromJson(location, dataLocation)
        }
    }

    fun getBranch(): Int {
        // Returns 0 when no branch has been saved.
        return sharedPreferences.getInt(BRANCH, 0)
    }

    fun savePreferredBranch(branch: Int) {
        editor.putInt(BRANCH, branch)
        editor.commit()
    }

    fun updateLastSeenListing(listing: List<ListingData?>) {
        editor.putString("last_seen_listing", Gson().toJson(listing))
        editor.commit()
    }

    fun getLastSeenListing(): List<ListingData?> {
        val tempData = sharedPreferences.getString("last_seen_listing", "")
        // A missing key reads as "". Gson then returns null, and the elvis gives an empty list.
        // The elements themselves may be null.
        return Gson().fromJson(tempData, object : TypeToken<List<ListingData?>?>() {}.type)
            ?: ArrayList()
    }

    fun getFcmToken(): String {
        return sharedPreferences.getString(FCM_TOKEN, "")!!
    }

    fun saveFcmToken(token: String) {
        editor.putString(FCM_TOKEN, token)
        editor.commit()
    }

    fun saveOpenedRoomChatId(idRoomChat: String) {
        editor.putString("opened_room_chat", idRoomChat)
        editor.commit()
    }

    fun setRestoreUnDone(  ) {
        editor.putBoolean("is_restore_done", false)
        editor.commit()
    }
    fun logOut() {
        // Clears every key in this file, not only account data. The FCM token, location, question
        // list, restore flag and cached lists all go back to their defaults.
        editor.clear()
        editor.commit()
    }

    fun setRestoreDone(  ) {
        editor.putBoolean("is_restore_done", true)
        editor.commit()
    }

    fun incrementTotalUpdateChat() {
        // Read, add one, then write. The first call stores 1, because a missing key reads as 0.
        val total = sharedPreferences.getInt("total_update_chat", 0)
        editor.putInt("total_update_chat", total + 1)
        editor.commit()
    }

    fun saveCheckAgentForVerifiedData(data: List<AgentApiModel>) {
        editor.putString(CHECK_AGENT_DATA, Gson().toJson(data))
        editor.commit()
    }

    fun getCheckAgentForVerifiedData(): List<AgentApiModel> {
        val tempData = sharedPreferences.getString(CHECK_AGENT_DATA, "")
        // Follows the same empty-to-empty-list path as `getLastSeenListing`.
        return Gson().fromJson(tempData, object : TypeToken<List<AgentApiModel?>?>() {}.type)
            ?: ArrayList()
    }
}
