/*
 * Declares the HTTP endpoints the app calls, for chat rooms and messages, listings, projects,
 * news, locations, banners, agents, accounts, login and a reverse-geocoding lookup, and Retrofit
 * generates the implementation from these annotations. All but two methods return a Deferred of a
 * Response wrapping BaseCallback, so callers await inside a coroutine, then read the HTTP status
 * and the envelope's data. Several paths are declared twice with different result models, for
 * example get_listings into ListingApiModel or ListingData, so each caller picks the model the
 * same JSON is parsed into. postRefreshToken instead returns a blocking Call, and the geocode
 * method returns its model unwrapped.
 */
package com.torvolin.io

import com.torvolin.app.model.api.account.AccountApiModel
import com.torvolin.app.model.api.agent.AgentApiModel
import com.torvolin.app.model.api.agent.AgentReviewApiModel
import com.torvolin.app.model.api.branch.BranchApiModel
import com.torvolin.app.model.api.general.CategoryApiModel
import com.torvolin.app.model.api.general.MediaApiModel
import com.torvolin.app.model.api.listing.ListingApiModel
import com.torvolin.app.model.api.listing.ListingConditionApiModel
import com.torvolin.app.model.api.location.LocationApiModel
import com.torvolin.app.model.api.news.NewsApiModel
import com.torvolin.app.model.api.project.ProjectApiModel
import com.torvolin.app.model.api.project.projectDetail.ProjectDetailApiModel
import com.torvolin.app.model.api.quickFilter.QuickFilterApiModel
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.base.callback.BaseCallback
import com.torvolin.model.api.AccountData
import com.torvolin.model.api.AppVersionData
import com.torvolin.model.api.CategoryData
import com.torvolin.model.api.ChatMessageData
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.LocationData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.NewsData
import com.torvolin.model.api.NewsDetailData
import com.torvolin.model.api.NotificationData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.PropertyCategoryMenuData
import com.torvolin.model.api.RefreshTokenData
import com.torvolin.model.api.ReportCategoryData
import com.torvolin.model.api.ResponsePostChat
import com.torvolin.model.api.RoomData
import com.torvolin.model.api.UploadImageModel
import com.torvolin.model.api.googleMapModel.GoogleMapModel
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path here is relative, so it resolves against the base URL of the Retrofit instance built
 * from this interface; a path starting with a slash would instead resolve from the host root and
 * drop any path prefix in that base URL.
 */
interface ApiInterface {
    // Common Data
    @Multipart
    @POST("forum/action/upload_file/photo/{room_id}")
    fun uploadImageAsync(@Part file: MultipartBody.Part, @Path("room_id") roomId: String):Deferred<Response<BaseCallback<UploadImageModel>>>

    /**
     * The category field picks the action on the shared chat_action endpoint, while the sibling
     * methods below fix it in the URL query instead. Retrofit sends each list element as its own
     * field, so textId of ["7", "9"] becomes text_id[]=7&text_id[]=9, and an empty list sends no
     * text_id at all.
     */
    @FormUrlEncoded
    @POST("forum/action/chat_action")
    fun setFavoriteOrUnFavoriteChatAsync(@Field("category")category:String,
                                         @Field("room_id")roomId:String,
                                         @Field("text_id[]")textId:List<String>,
                                         @Field("is_agent")isAgent:Int):Deferred<Response<BaseCallback<Any>>>

    @FormUrlEncoded
    @POST("forum/action/chat_action?category=end_chat")
    fun endChatAsync(@Field("room_id[]")roomId:List<String>,
                     @Field("text_id[]")textId:List<String>,
                     @Field("is_agent")isAgent:Int):Deferred<Response<BaseCallback<Any>>>

    @FormUrlEncoded
    @POST("forum/action/chat_action?category=delete")
    fun deleteMessageAsync(@Field("room_id")roomId:String,
                           @Field("text_id[]")textId:List<String>,
                           @Field("is_agent")isAgent:Int):Deferred<Response<BaseCallback<Any>>>

    @GET("forum/action/chat_action?category=delivery&is_agent=0")
    fun sendNotificationDeliveryAsync(@QueryMap  param:HashMap<String,String>):Deferred<Response<BaseCallback<Any>>>

    /**
     * The read category travels in the URL query while room_id, text_id[] and is_agent go in the
     * form body, so one request carries both.
     */
    @FormUrlEncoded
    @POST("forum/action/chat_action?category=read")
    fun sendNotificationReadAsync(@Field("room_id")roomId:String,
                                  @Field("text_id[]")textId:List<String>,
                                  @Field("is_agent")isAgent:Int):Deferred<Response<BaseCallback<Any>>>

    @FormUrlEncoded
    @POST("forum")
    fun postChatMessageAsync(@FieldMap data: HashMap<String,String>):Deferred<Response<BaseCallback<ResponsePostChat>>>

    /**
     * The Long id is written into the form body as its decimal string.
     */
    @FormUrlEncoded
    @POST("listing-story/read")
    fun postReadListingStoryAsync(@Field("story_id") story_id:Long):Deferred<Response<BaseCallback<Any>>>

    /**
     * listing_for is appended as a query value, e.g. 1 gives listing-story?listing_for=1.
     */
    @GET("listing-story")
    fun getListingStoryListAsync(@Query("listing_for")listing_for:Int):Deferred<Response<BaseCallback<List<ListingData>>>>

    /**
     * The page size is fixed at 50 in the path and the two arguments are appended after it, e.g.
     * room r1 and page 2 give group_text?limit=50&room_id=r1&page=2.
     */
    @GET("forum/action/group_text?limit=50")
    fun getChatAsync(@Query("room_id")roomId: String, @Query("page")page:String):Deferred<Response<BaseCallback<List<ChatMessageData>>>>

    /**
     * agent_id is percent-encoded into a single path segment, so a value containing a slash does
     * not change the route.
     */
    @GET("forum/action/get_contact/{agent_id}")
    fun getAgentDetailByIdAsync(@Path("agent_id")agent_id:String):Deferred<Response<BaseCallback<AgentApiModel>>>

    /**
     * The map values are typed Any and Retrofit turns each into a string before form encoding, so
     * callers may mix numbers and text.
     */
    @FormUrlEncoded
    @POST("account/action/fcm_id")
    fun postSaveFcmTokenAsync(@FieldMap params: HashMap<String, Any>):Deferred<Response<BaseCallback<Any>>>

    /**
     * The slug fills one path segment, and reserved characters such as spaces are percent-encoded.
     */
    @GET("news/get_news_detail/{slug}")
    fun getNewsDetailAsync(@Path("slug")slug:String):Deferred<Response<BaseCallback<NewsDetailData>>>

    @FormUrlEncoded
    @POST("news/news_like")
    fun postLikeNewsAsync(@Field("news_id") news_id: Int):Deferred<Response<BaseCallback<Any>>>

    /**
     * Shares its endpoint with getNewsListAsync; here the JSON is parsed into NewsApiModel, there
     * into NewsData.
     */
    @GET("news/get_news_list")
    fun fetchNewsList(@QueryMap params: HashMap<String, Any>):Deferred<Response<BaseCallback<List<NewsApiModel>>>>

    /**
     * Same endpoint as getListBannersAsync, parsed into MediaApiModel instead of MediaData.
     */
    @GET("banners")
    fun fetchBanner():Deferred<Response<BaseCallback<List<MediaApiModel>>>>

    @GET("listing/additional-tab")
    fun fetchAdditionalMenuAsync():Deferred<Response<BaseCallback<List<QuickFilterApiModel>>>>

    /**
     * The default empty map lets callers omit the argument, which sends the request with no query
     * parameters beyond the path.
     */
    @GET("listing/quick-filter")
    fun fetchQuickFilter(@QueryMap params: HashMap<String, Any>? = HashMap()): Deferred<Response<BaseCallback<List<QuickFilterApiModel>>>>

    /**
     * Same endpoint as getUserDataAsync, parsed into AccountCommonModel instead of AccountData.
     */
    @GET("account/action/get_user")
    fun fetchUserData(): Deferred<Response<BaseCallback<AccountCommonModel>>>

    /**
     * Same endpoint as getListingListAsync, parsed into ListingApiModel instead of ListingData.
     */
    @GET("listing/action/get_listings")
    fun fetchListingAsync(@QueryMap params:HashMap<String,Any>):Deferred<Response<BaseCallback<List<ListingApiModel>>>>

    @GET("listing/listing-condition")
    fun fetchListingCondition(): Deferred<Response<BaseCallback<List<ListingConditionApiModel>>>>

    @GET("location/get-province")
    fun fetchProvinceAsync(): Deferred<Response<BaseCallback<List<LocationApiModel>>>>

    /**
     * provinceId is placed into the path, e.g. 12 gives location/get-district/12.
     */
    @GET("location/get-district/{province_id}")
    fun fetchDistrict(@Path("province_id")provinceId: Int): Deferred<Response<BaseCallback<List<LocationApiModel>>>>

    @GET("project")
    fun fetchProjectAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ProjectApiModel>>>>

    /**
     * from chooses the first path segment, e.g. "listing" gives listing/action/get_category, so
     * one method serves several category sources.
     */
    @GET("{from}/action/get_category")
    fun fetchCategoryAsync(@Path("from")from:String):Deferred<Response<BaseCallback<List<CategoryApiModel>>>>

    @GET("project/favorite-project")
    fun fetchProjectFavoriteAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ProjectApiModel>>>>

    /**
     * Same endpoint as getProjectDetailAsync, parsed into ProjectDetailApiModel instead of
     * ProjectData.
     */
    @GET("project/action/project_by_id/id/{id}")
    fun fetchProjectDetailAsync(@Path("id") id: Int):Deferred<Response<BaseCallback<ProjectDetailApiModel>>>

    @GET("forum/action/get_all_contact")
    fun getAllAgentDataAsync(): Deferred<Response<BaseCallback<List<AccountData>>>>

    @GET("forum/action/get_total_chat")
    fun getRoomAsync(): Deferred<Response<BaseCallback<List<RoomData>>>>

    /**
     * Sends no form body; the id in the path is the only input.
     */
    @POST("project/update-favorite-project/{id}")
    fun postUpdateFavoriteProjectAsync(@Path("id")id:Int):Deferred<Response<BaseCallback<Any>>>

    /**
     * Same endpoint as postLoginGoogleAsync; this variant parses the account into AccountApiModel.
     */
    @FormUrlEncoded
    @POST("google")
    fun postLoginGoogle(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<AccountApiModel>>>

    @FormUrlEncoded
    @POST("check_otp")
    fun postCheckOTP(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<AccountApiModel>>>

    /**
     * Returns a plain Call rather than Deferred so TokenAuthenticator can run it synchronously
     * with execute(); each invocation yields a new Call, and a Call can be executed only once.
     */
    @FormUrlEncoded
    @POST("refresh_token")
    fun postRefreshToken(@Field("refresh_token") refresh_token: String): Call<BaseCallback<RefreshTokenData>>

    @GET("listing/action/get_listings")
    fun getListingListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ListingData>>>>

    /**
     * The device value is fixed in the URL, so callers pass nothing.
     */
    @GET("app_update/get_app_update?device=android")
    fun getCheckAppVersionAsync():Deferred<Response<BaseCallback<AppVersionData>>>

    @GET("news/get_news_list")
    fun getNewsListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<NewsData>>>>

    @GET("news/get_news_populer")
    fun getPopularNewsListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<NewsData>>>>

    @GET("news/get_views_populer")
    fun getSelectedNewsListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<NewsData>>>>

    @GET("listing/quick-filter")
    fun getListingQuickFilter(@QueryMap params: HashMap<String, Any>? = HashMap()): Deferred<Response<BaseCallback<List<PropertyCategoryMenuData>>>>

    @GET("listing/additional-tab")
    fun getPropertyCategoryAdditionalMenuAsync(): Deferred<Response<BaseCallback<List<PropertyCategoryMenuData>>>>

    /**
     * Returns a MutableList so callers can edit the parsed province list in place.
     */
    @GET("location/get-province")
    fun getProvinceListAsync(): Deferred<Response<BaseCallback<MutableList<LocationData>>>>

    @GET("location/get-district/{province_id}")
    fun getDistrictListAsync(@Path("province_id")province_id: Int): Deferred<Response<BaseCallback<MutableList<LocationData>>>>

    /**
     * listing_id goes in the form body, not the path.
     */
    @FormUrlEncoded
    @POST("listing/favorite-listing")
    fun postUpdateFavoriteListingAsync(@Field("listing_id")listing_id:Int): Deferred<Response<BaseCallback<Any>>>

    @GET("banners")
    fun getListBannersAsync(): Deferred<Response<BaseCallback<List<MediaData>>>>

    @GET("{from}/action/get_category")
    fun getListCategoryAsync(@Path("from")from: String): Deferred<Response<BaseCallback<List<CategoryData>>>>

    @GET("account/action/get_user")
    fun getUserDataAsync(): Deferred<Response<BaseCallback<AccountData>>>

    @FormUrlEncoded
    @POST("account/action/edit_profile")
    fun postUpdateProfile(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<AccountApiModel>>>

    /**
     * Same edit_profile endpoint as postUpdateProfile, parsed into AccountData instead of
     * AccountApiModel.
     */
    @FormUrlEncoded
    @POST("account/action/edit_profile")
    fun postUpdateProfileAsync(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<AccountData>>>

    @GET("get_branch")
    fun getListBranchAsync(): Deferred<Response<BaseCallback<List<BranchApiModel>>>>

    /**
     * The id fills the last path segment, e.g. 5 gives listing/action/listing_by_id/id/5.
     */
    @GET("listing/action/listing_by_id/id/{id}")
    fun getListingDetailAsync(@Path("id") id: Int) : Deferred<Response<BaseCallback<ListingData>>>

    @GET("member-contact-image")
    fun getContactUsToolbarImageAsync(): Deferred<Response<BaseCallback<List<MediaData>>>>

    @GET("project/action/project_by_id/id/{id}")
    fun getProjectDetailAsync(@Path("id") id: Int) : Deferred<Response<BaseCallback<ProjectData>>>

    @GET("listing/report-category")
    fun getCategoryReportAsync() : Deferred<Response<BaseCallback<List<ReportCategoryData>>>>

    @POST("listing/report-listing")
    @FormUrlEncoded
    fun postReportListingAsync(@FieldMap params: HashMap<String, Any>) : Deferred<Response<BaseCallback<Any>>>

    @GET("project/report-category")
    fun getProjectReportCategoryAsync() : Deferred<Response<BaseCallback<List<ReportCategoryData>>>>

    @POST("project/report-project")
    @FormUrlEncoded
    fun postReportProjectAsync(@FieldMap params: HashMap<String, Any>) : Deferred<Response<BaseCallback<Any>>>

    @GET("listing/favorite-listing")
    fun getFavoriteListingListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ListingData>>>>

    /**
     * page and limit are appended before the map's entries, in declaration order; a map that also
     * holds page or limit sends that key twice.
     */
    @GET("listing-project")
    fun getListingAndProjectFromMapAsync(@Query("page")page: Int, @Query("limit") limit: Int, @QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ListingData>>>>

    /**
     * The annotation names no part, so the caller's MultipartBody.Part must carry its own form
     * name and file body.
     */
    @Multipart
    @POST("account/upload-avatar")
    fun postUploadProfileImageAsync(@Part file: MultipartBody.Part): Deferred<Response<BaseCallback<Any>>>

    @GET("project")
    fun getProjectListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ProjectData>>>>

    /**
     * Same endpoint as fetchProjectFavoriteAsync, parsed into ProjectData instead of
     * ProjectApiModel.
     */
    @GET("project/favorite-project")
    fun getProjectFavoriteListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<ProjectData>>>>

    @FormUrlEncoded
    @POST("review/insert-review")
    fun postReviewAgent(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<Any>>>

    @GET("forum/action/get_contact_check_agent")
    fun getAllAgentContactForCheckVerifiedAsync(): Deferred<Response<BaseCallback<List<AgentApiModel>>>>

    @GET("forum/action/get_contact_payment")
    fun getPreferredAgentListAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<AgentApiModel>>>>

    @GET("notification")
    fun getNotificationInformationAsync(@QueryMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<List<NotificationData>>>>

    /**
     * The page size is fixed at 8 in the URL; only the page number varies, e.g. page 3 gives
     * message?limit=8&page=3.
     */
    @GET("message?limit=8")
    fun getNotificationMessageAsync(@Query("page")page: Int): Deferred<Response<BaseCallback<List<NotificationData>>>>

    /**
     * Returns the geocoder's JSON model without the BaseCallback envelope; the path reaches the
     * geocoding service only when this interface is built against that service's host, with
     * placeParams as the latlng value and key as the request key.
     */
    @GET("maps/api/geocode/json?language=ID")
    fun getPlaceByLatLngAsync(@Query("latlng") placeParams: String, @Query("key") key: String): Deferred<Response<GoogleMapModel>>

    @GET("review/{agent_id}")
    fun getAgentReviewByIdAsync(@Path("agent_id")agent_id: String): Deferred<Response<BaseCallback<List<AgentReviewApiModel>>>>

    /**
     * The path ends with the literal text fcm_value, not a placeholder, so the argument is sent
     * only in the fcm_id form field.
     */
    @FormUrlEncoded
    @POST("account/action/fcm_id/fcm_value")
    fun postDeleteFcmToken(@Field("fcm_id") fcm_value: String): Deferred<Response<BaseCallback<Any>>>

    @GET("chat/get-agent/id/{agent_id}")
    fun getDataAgentAsync(@Path("agent_id")agentId: String): Deferred<Response<BaseCallback<AccountData>>>

    /**
     * id is placed after encrypt/ and percent-encoded like any path value.
     */
    @GET("account/get-agent/encrypt/{encrypt_id}")
    fun getProfileAgentAsync(@Path("encrypt_id")id: String): Deferred<Response<BaseCallback<AccountData>>>

    @GET("forum/action/get_all_contact")
    fun getContactAgentAsync():Deferred<Response<BaseCallback<List<AccountData>>>>

    /**
     * The phone number is the only form field of this request.
     */
    @FormUrlEncoded
    @POST("whatsapp")
    fun postRequestWhatsappOTPAsync(@Field("whatsapp")phoneNumber:String):Deferred<Response<BaseCallback<Any>>>

    /**
     * Same check_otp endpoint as postCheckOTP, parsed into AccountData instead of AccountApiModel.
     */
    @FormUrlEncoded
    @POST("check_otp")
    fun postCheckOTPAsync(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<AccountData>>>

    /**
     * Same endpoint as postLoginGoogle, parsed into AccountData instead of AccountApiModel.
     */
    @FormUrlEncoded
    @POST("google")
    fun postLoginGoogleAsync(@FieldMap params: HashMap<String, Any>): Deferred<Response<BaseCallback<AccountData>>>

}
