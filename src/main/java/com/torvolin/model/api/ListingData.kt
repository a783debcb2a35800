/*
 * Holds one property listing from the API and turns it into display rows, a share message, a map
 * cluster item and a parcel. Each specification helper formats one field or field pair into a
 * string, and returns an empty string when the data is absent. getListingSpecificationData gathers
 * those strings into titled TextFieldModel rows, and getShareText reads those rows again to build
 * plain text. As a ClusterItem its position comes from lat and lng, and as a BaseRecyclerViewModel
 * it is keyed by listing_id. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, because a parcel carries no field names.
 */
package com.torvolin.model.api

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.torvolin.R
import com.torvolin.model.app.TextFieldModel
import com.torvolin.utilities.ApplicationUtility
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ListingData() : Parcelable, BaseRecyclerViewModel, ClusterItem{

    /**
     * Builds an otherwise empty listing whose only data is the given number, stored in listing_id,
     * so identifier reports it.
     */
    constructor(typeHolder: Int) : this() {
        listing_id = typeHolder
    }

    /**
     * All fields are nullable and start as null, so an object built by the no-argument constructor
     * has no data until its fields are set.
     */
    var id: Int? = null
    var listing_id: Int? = null
    var listingfor: Int? = null
    var listing_title: String? = null
    var category: String? = null
    var street: String? = null
    var bedroom: Int? = null
    var state: String? = null
    var user_id: Int? = null
    var district: String? = null
    var area: String? = null
    var listing_status: Int? = null
    var status: String? = null
    var address: String? = null
    var cover: String? = null
    var listing_cover: String? = null
    var large_listing_cover: String? = null
    var priceper: String? = null
    var date_added: String? = null
    var productname: String? = null
    var no_rumah: String? = null
    var listing_type: String? = null
    var fullname: String? = null
    var group_name: String? = null
    /**
     * Stored as a whole Long; getPrice_2 maps null to 0 for callers that need a number.
     */
    var price: Long? = null
    var price_range: String? = null
    var buildwidth: String? = null // building area
    var landwidth: String? = null // land area
    var avatar: String? = null
    var agent_avatar: String? = null
    var agent: AccountData? = null
    var creator: CreatorData? = null
    var kpr_mestika: String? = null
    var rent: String? = null
    var garage: Int? = null
    var carport: Int? = null
    var bathroom: Int? = null
    var extraroom: Int? = null
    var totalfloor: String? = null
    /**
     * lat and lng must both be set before getPosition is called, because it unwraps them with !!.
     */
    var lat: Double? = null
    var lng: Double? = null
    var floorsize_x: String? = null
    var floorsize_y: String? = null
    var landsize_x: String? = null
    var landsize_y: String? = null
    var tenure: String? = null
    var electricity: Long? = null
    var project: Int? = null
    var projectname: String? = null
    var project_name: String? = null
    var cluster: String? = null
    var map_link: String? = null
    var alley: String? = null
    var scale: String? = null
    var branch_id: Int? = null
    var branch_phone: String? = null
    var unitcondition: String? = null
    var distance: String? = null
    var cover_medium: String? = null
    var media: List<MediaData>? = null
    var total_comment: Int? = null
    var view: ListingViewersData? = null
    var price_converted: String? = null
    var listingfor_desc: String? = null
    var rent_per: String? = null
    var video: List<MediaData>? = null
    var listingfor_desc_upper: String? = null
    var url_listing_view: String? = null
    var listing_url: String? = null
    var price_desc: String? = null
    var info: String? = null
    var viewPercentage: Int? = null
    var copy_link: String? = null
    var expired_date: String? = null
    var type: String? = null
    var is_favorite: Int? = null
    var story_id: Long? = null
    var story_time: Long? = null
    /**
     * The only non-null field; it is parcelled as a single byte.
     */
    var isRetry: Boolean = false
    var is_inhabited: Int? = null
    var facility: List<String>? = null
    var special_facility: List<String>? = null
    var list_category: List<String>? = null

    /**
     * Gives the map clustering library the marker location; it throws a NullPointerException if
     * lat or lng is still null.
     */
    override fun getPosition(): LatLng {
        return LatLng(lat!!, lng!!)
    }

    /**
     * Returns an empty title and, in getSnippet below, an empty snippet, so the clustering
     * interface is satisfied without marker text.
     */
    override fun getTitle(): String {
        return ""
    }

    override fun getSnippet(): String {
        return ""
    }

    /**
     * Joins street, area, district and state with commas; each part is inserted as is, so a null
     * part appears as the word null.
     */
    fun displayedAddress(): String {
        return "$street, $area, $district, $state"
    }

    /**
     * Same as displayedAddress but without the street.
     */
    fun listingRegion(): String {
        return "$area, $district, $state"
    }

//region -- Specification

    private fun getBuildingDimension(): String {
        // Needs both sides of the building footprint, for example floorsize_x 6 and floorsize_y 12
        // give "6 m X 12 m"; if either check fails the result is empty.
        return if (Utility.checkStringIsNotNull(floorsize_x) && Utility.checkStringIsNotNull(floorsize_y)) {
            "$floorsize_x m X $floorsize_y m"
        } else {
            ""
        }
    }

    /**
     * Appends the square-metre unit from resources to buildwidth, for example "120" plus the unit
     * text.
     */
    private fun getBuildingArea(context: Context): String {
        return if (Utility.checkStringIsNotNull(buildwidth)) {
            "$buildwidth ${context.getString(R.string.m2)}"
        } else {
            ""
        }
    }

    private fun getLandDimension(): String {
        return if (Utility.checkStringIsNotNull(landsize_x) && Utility.checkStringIsNotNull(landsize_y)) {
            "$landsize_x m X $landsize_y m"
        } else {
            ""
        }
    }

    private fun getLandArea(context: Context): String {
        return if (Utility.checkStringIsNotNull(landwidth)) {
            "$landwidth ${context.getString(R.string.m2)}"
        } else {
            ""
        }
    }

    /**
     * Used for bedroom, bathroom and floor counts; type is the localized unit word appended after
     * the value, for example "3" becomes "3 " followed by the room string.
     */
    private fun getRoomOrFloor(value: String?, type: String): String {
        return if (Utility.checkStringIsNotNull(value)) {
            "$value $type"
        } else {
            ""
        }
    }

    /**
     * Returns the value only when it is above zero: 1300 gives "1300", while 0, negative numbers
     * or null give an empty string.
     */
    private fun getElectricity_2(): String {
        return if (electricity != null) {
            if (electricity!! > 0) {
                "${electricity}"
            } else {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Values rejected by Utility.checkIntIsNotNullOrZero give an empty string; others are printed
     * as plain digits.
     */
    private fun getCommonDataFromInt(value: Int?): String {
        return if (Utility.checkIntIsNotNullOrZero(value)) {
            "${value}"
        } else {
            ""
        }
    }

    /**
     * Returns 0 when price is null.
     */
    fun getPrice_2(): Long {
        return price ?: 0L
    }

    fun getListingInformationData(): List<TextFieldModel> {
        val listingInformation = ArrayList<TextFieldModel>()

        // Rows are added only when the value passes Utility.checkStringIsNotNull, so whether a
        // field shows at all depends on that check.
        fun addRow(title: Int, data: String?) {
            val textField = TextFieldModel()
            if (Utility.checkStringIsNotNull(data)) {
                textField.setTitle(title)
                textField.setValue(data)
                listingInformation.add(textField)
            }
        }

        // Row order here is the display order: type, formatted price, then certificate type.
        addRow(R.string.listing_type, listing_type)
        addRow(R.string.price, Utility.convertToPriceFormatCurrency(price.toString()))
        addRow(R.string.certificate_type, tenure)

        return listingInformation
    }

    /**
     * Needs a Context because area units and room or floor words come from string resources.
     */
    fun getListingSpecificationData(context: Context): List<TextFieldModel> {
        val listingSpecification = ArrayList<TextFieldModel>()

        fun addRow(title: Int, data: String?) {
            val textField = TextFieldModel()
            if (Utility.checkStringIsNotNull(data)) {
                textField.setTitle(title)
                textField.setValue(data)
                listingSpecification.add(textField)
            }
        }

        // Rows go in this fixed order, and getShareText depends on bathroom coming directly after
        // bedroom to join them on one line.
        addRow(R.string.building_dimension, getBuildingDimension())
        addRow(R.string.building_area, getBuildingArea(context))
        addRow(R.string.land_dimension, getLandDimension())
        addRow(R.string.land_area, getLandArea(context))
        // The row value here is the formatted "count unit" string, while getShareText ignores it
        // and reads the bedroom and bathroom fields directly.
        addRow(R.string.bedroom, getRoomOrFloor(bedroom?.toString(), context.getString(R.string.room)))
        addRow(R.string.bathroom, getRoomOrFloor(bathroom?.toString(), context.getString(R.string.room)))
        addRow(R.string.total_floor, getRoomOrFloor(totalfloor, context.getString(R.string.floor)))
        addRow(R.string.unit_condition, unitcondition)
        addRow(R.string.electrical_voltage, getElectricity_2())
        addRow(R.string.extra_room, getCommonDataFromInt(extraroom))
        addRow(R.string.garage, getCommonDataFromInt(garage))
        addRow(R.string.parking_area, getCommonDataFromInt(carport))

        return listingSpecification
    }

//endregion Specification

    fun getShareText(context: Activity): String {
        // Each block of the message is separated by a blank line.
        val separator = "\n\n"
        // Reuses the specification rows, so only fields that produced a row appear in the shared
        // text.
        val specificationData = getListingSpecificationData(context)
        val specificationSize = specificationData.size
        var specificationValue = ""

        // Walks the rows in order and appends one fragment per row to specificationValue.
        for (i in 0 until specificationSize) {
            // Default join after a bedroom entry, used only when bathroom follows it.
            var delimiter = ", "

            when (specificationData[i].title) {
                // Writes the raw bedroom count with the suffix KT, then decides whether to
                // continue on the same line.
                R.string.bedroom -> {
                    specificationValue += "${bedroom} KT"

                    // bedroom and bathroom share one line
                    val nextData = if (i == specificationSize - 1) null else specificationData[i + 1].title
                    // If bedroom is the last row or the next row is not bathroom, the line ends
                    // here; for example bedroom 3 with bathroom 2 gives "3 KT, 2KM\n", and bedroom
                    // 3 alone gives "3 KT\n".
                    if (i == specificationSize - 1 || nextData == null || nextData != R.string.bathroom) {
                        delimiter = "\n"
                    }

                    specificationValue += "$delimiter"
                }
                // Closes the shared bedroom line, or stands on its own line when there is no
                // bedroom row.
                R.string.bathroom -> specificationValue += "${bathroom}KM\n"
                R.string.condition -> specificationValue + ""
                else -> specificationValue += "${context.getString(specificationData[i].title!!)} : ${specificationData[i].value}\n"
            }
        }

        // A listingfor of 1 gives the Sale heading, and any other value, null included, gives
        // Rent. The message then has the bolded product name, location, info with HTML tags
        // trimmed, the specification lines, price, copy_link and the app install lines, each block
        // separated by a blank line.
        return "Ready to ${if (listingfor == 1) "Sale" else "Rent"}" +
                "\n\n*$productname*" +
                separator +
                "${context.getString(R.string.located_at)} $street, $area" +
                separator +
                ApplicationUtility.trimHtmlTag(info) +
                separator +
                specificationValue +
                "Harga ${Utility.convertToPriceFormatCurrency(price.toString())}" +
                separator +
                "${context.getString(R.string.for_more_information_visit_this_link)}" +
                "\n$copy_link" +
                separator +
                "${context.getString(R.string.install_meta_property)}" + separator +
                "Android:" +
                "\n https://play.google.com/store/apps/details?id=com.torvolin&hl=en" + separator +
                "IOS:" +
                "\n https://itunes.apple.com/us/app/meta-property/id1354788160?mt=8"
    }

    /**
     * Uses listing_id rather than id as the recycler-view identifier, so the typeHolder
     * constructor is enough to set it.
     */
    override val identifier: Int? get() {
        return listing_id
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; agent, creator and
     * kpr_mestika are not written, so a copy rebuilt here has them null.
     */
    constructor(parcel: Parcel) : this() {
        // readValue with a cast restores null as null because writeValue records a type tag with
        // each value.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        listing_id = parcel.readValue(Int::class.java.classLoader) as? Int
        listingfor = parcel.readValue(Int::class.java.classLoader) as? Int
        listing_title = parcel.readString()
        category = parcel.readString()
        street = parcel.readString()
        bedroom = parcel.readValue(Int::class.java.classLoader) as? Int
        state = parcel.readString()
        user_id = parcel.readValue(Int::class.java.classLoader) as? Int
        district = parcel.readString()
        area = parcel.readString()
        listing_status = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readString()
        address = parcel.readString()
        cover = parcel.readString()
        listing_cover = parcel.readString()
        large_listing_cover = parcel.readString()
        priceper = parcel.readString()
        date_added = parcel.readString()
        productname = parcel.readString()
        no_rumah = parcel.readString()
        listing_type = parcel.readString()
        fullname = parcel.readString()
        group_name = parcel.readString()
        price = parcel.readValue(Long::class.java.classLoader) as? Long
        price_range = parcel.readString()
        buildwidth = parcel.readString()
        landwidth = parcel.readString()
        avatar = parcel.readString()
        agent_avatar = parcel.readString()
        rent = parcel.readString()
        garage = parcel.readValue(Int::class.java.classLoader) as? Int
        carport = parcel.readValue(Int::class.java.classLoader) as? Int
        bathroom = parcel.readValue(Int::class.java.classLoader) as? Int
        extraroom = parcel.readValue(Int::class.java.classLoader) as? Int
        totalfloor = parcel.readString()
        lat = parcel.readValue(Double::class.java.classLoader) as? Double
        lng = parcel.readValue(Double::class.java.classLoader) as? Double
        floorsize_x = parcel.readString()
        floorsize_y = parcel.readString()
        landsize_x = parcel.readString()
        landsize_y = parcel.readString()
        tenure = parcel.readString()
        electricity = parcel.readValue(Long::class.java.classLoader) as? Long
        project = parcel.readValue(Int::class.java.classLoader) as? Int
        projectname = parcel.readString()
        project_name = parcel.readString()
        cluster = parcel.readString()
        map_link = parcel.readString()
        alley = parcel.readString()
        scale = parcel.readString()
        branch_id = parcel.readValue(Int::class.java.classLoader) as? Int
        branch_phone = parcel.readString()
        unitcondition = parcel.readString()
        distance = parcel.readString()
        cover_medium = parcel.readString()
        // Rebuilds the typed list through MediaData.CREATOR, matching writeTypedList in
        // writeToParcel; video below uses the same pairing.
        media = parcel.createTypedArrayList(MediaData.CREATOR)
        total_comment = parcel.readValue(Int::class.java.classLoader) as? Int
        // Reads the nested viewer data with its own class loader, matching writeParcelable.
        view = parcel.readParcelable(ListingViewersData::class.java.classLoader)
        price_converted = parcel.readString()
        listingfor_desc = parcel.readString()
        rent_per = parcel.readString()
        video = parcel.createTypedArrayList(MediaData.CREATOR)
        listingfor_desc_upper = parcel.readString()
        url_listing_view = parcel.readString()
        listing_url = parcel.readString()
        price_desc = parcel.readString()
        info = parcel.readString()
        viewPercentage = parcel.readValue(Int::class.java.classLoader) as? Int
        copy_link = parcel.readString()
        expired_date = parcel.readString()
        type = parcel.readString()
        is_favorite = parcel.readValue(Int::class.java.classLoader) as? Int
        story_id = parcel.readValue(Long::class.java.classLoader) as? Long
        story_time = parcel.readValue(Long::class.java.classLoader) as? Long
        // Any nonzero byte means true, mirroring the 1 or 0 written for isRetry.
        isRetry = parcel.readByte() != 0.toByte()
        is_inhabited = parcel.readValue(Int::class.java.classLoader) as? Int
        // String lists are read back with createStringArrayList, matching writeStringList in
        // writeToParcel.
        facility = parcel.createStringArrayList()
        special_facility = parcel.createStringArrayList()
        list_category = parcel.createStringArrayList()
    }

    /**
     * Write order must stay in step with the Parcel constructor; adding a field means adding it at
     * the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable numbers go through writeValue so that null survives the trip; plain strings use
        // writeString.
        parcel.writeValue(id)
        parcel.writeValue(listing_id)
        parcel.writeValue(listingfor)
        parcel.writeString(listing_title)
        parcel.writeString(category)
        parcel.writeString(street)
        parcel.writeValue(bedroom)
        parcel.writeString(state)
        parcel.writeValue(user_id)
        parcel.writeString(district)
        parcel.writeString(area)
        parcel.writeValue(listing_status)
        parcel.writeString(status)
        parcel.writeString(address)
        parcel.writeString(cover)
        parcel.writeString(listing_cover)
        parcel.writeString(large_listing_cover)
        parcel.writeString(priceper)
        parcel.writeString(date_added)
        parcel.writeString(productname)
        parcel.writeString(no_rumah)
        parcel.writeString(listing_type)
        parcel.writeString(fullname)
        parcel.writeString(group_name)
        parcel.writeValue(price)
        parcel.writeString(price_range)
        parcel.writeString(buildwidth)
        parcel.writeString(landwidth)
        parcel.writeString(avatar)
        parcel.writeString(agent_avatar)
        parcel.writeString(rent)
        parcel.writeValue(garage)
        parcel.writeValue(carport)
        parcel.writeValue(bathroom)
        parcel.writeValue(extraroom)
        parcel.writeString(totalfloor)
        parcel.writeValue(lat)
        parcel.writeValue(lng)
        parcel.writeString(floorsize_x)
        parcel.writeString(floorsize_y)
        parcel.writeString(landsize_x)
        parcel.writeString(landsize_y)
        parcel.writeString(tenure)
        parcel.writeValue(electricity)
        parcel.writeValue(project)
        parcel.writeString(projectname)
        parcel.writeString(project_name)
        parcel.writeString(cluster)
        parcel.writeString(map_link)
        parcel.writeString(alley)
        parcel.writeString(scale)
        parcel.writeValue(branch_id)
        parcel.writeString(branch_phone)
        parcel.writeString(unitcondition)
        parcel.writeString(distance)
        parcel.writeString(cover_medium)
        // media and video are written as typed lists, so MediaData must be Parcelable and read
        // back with its CREATOR.
        parcel.writeTypedList(media)
        parcel.writeValue(total_comment)
        parcel.writeParcelable(view, flags)
        parcel.writeString(price_converted)
        parcel.writeString(listingfor_desc)
        parcel.writeString(rent_per)
        parcel.writeTypedList(video)
        parcel.writeString(listingfor_desc_upper)
        parcel.writeString(url_listing_view)
        parcel.writeString(listing_url)
        parcel.writeString(price_desc)
        parcel.writeString(info)
        parcel.writeValue(viewPercentage)
        parcel.writeString(copy_link)
        parcel.writeString(expired_date)
        parcel.writeString(type)
        parcel.writeValue(is_favorite)
        parcel.writeValue(story_id)
        parcel.writeValue(story_time)
        // Boolean is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isRetry) 1 else 0)
        parcel.writeValue(is_inhabited)
        parcel.writeStringList(facility)
        parcel.writeStringList(special_facility)
        parcel.writeStringList(list_category)
    }

    /**
     * Reports 0, meaning the parcel holds no file descriptors to flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as the static factory for
     * ListingData.
     */
    companion object CREATOR : Parcelable.Creator<ListingData> {
        override fun createFromParcel(parcel: Parcel): ListingData {
            return ListingData(parcel)
        }

        /**
         * Supplies an empty array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<ListingData?> {
            return arrayOfNulls(size)
        }
    }
}
