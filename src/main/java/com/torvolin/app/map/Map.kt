/*
 * Shows a map centred on one point with a pin and a radius circle, and fills a cluster manager
 * with the listings the presenter finds inside that radius. A centre comes from location fixes, a
 * long press, the my-location button or updateLocationAndUpdateAddress, a method of the view
 * interface the presenter talks to. That method redraws pin and circle, reverse-geocodes the
 * address and asks for listings, which come back through renderMarkerToMaps. Typing in the search
 * field is debounced before the presenter searches, and suggestions return through
 * addDataToAdapter. Each panel has a boolean flag kept in step by its show and hide methods, and
 * everything that touches the map waits for onMapReady.
 */
package com.torvolin.app.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.torvolin.R
import com.torvolin.adapter.SimpleMenuAdapter
import com.torvolin.app.map.adapter.GoogleMapsAutoCompleteAdapter
import com.torvolin.app.map.adapter.MapsHelpAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.model.app.IconAndTextModel
import com.torvolin.model.app.SimpleMenuModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.GenericAdapter

import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_map.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Map : BaseActivity(), MapController.View, OnMapReadyCallback, GoogleMapsAutoCompleteAdapter.GoogleMapAutoCompleteListener, SimpleMenuAdapter.SimpleMenuListener {

    /**
     * Built on first use, with this activity as the presenter's view.
     */
    private val presenter: MapController.Presenter by lazy {
        MapPresenter(this)
    }

    /**
     * Assigned only in onMapReady; reading it earlier, directly or through clusterManger's lazy
     * setup, throws UninitializedPropertyAccessException.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * A Handler built without a looper binds to the current thread's looper; it is first used from
     * the text watcher on the main thread. It carries only the debounce runnable.
     */
    private val typingHandler: Handler by lazy {
        Handler()
    }

    /**
     * Carries only the marker blink frames, so removing markerRunnable from it stops the blink.
     */
    private val markerHandler: Handler by lazy {
        Handler()
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var locationCallback: LocationCallback? = null
    /**
     * The centre of the last search; onSimpleMenuSelected checks isInitialized before reusing it.
     */
    private lateinit var currentLocation: LatLng
    /**
     * Set only from location fixes, so it stays uninitialized until the first fix arrives.
     */
    private lateinit var myLocation: LatLng
    /**
     * Time of the last non-blank edit, compared against in typingRunnable.
     */
    private var lastUserTypeTimeMillis: Long = 0
    /**
     * Debounce wait in milliseconds; typingRunnable also uses half of it as its threshold.
     */
    private val delay: Int by lazy {
        1000
    }
    private val mapsAdapter: GenericAdapter<GoogleMapModel> by lazy {
        GenericAdapter(GoogleMapsAutoCompleteAdapter(this, this))
    }

    private val radiusAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter(SimpleMenuAdapter(this, this))
    }

    /**
     * Needs googleMap, so its first access must come after onMapReady has assigned the map.
     */
    private val clusterManger: ClusterManager<ListingData> by lazy {
        ClusterManager<ListingData>(this, googleMap)
    }

    private val helpAdapter: GenericAdapter<IconAndTextModel> by lazy {
        GenericAdapter(MapsHelpAdapter(this))
    }

    /**
     * These flags mirror panel visibility, so repeated show or hide calls do not restart an
     * animation.
     */
    private var autoCompleteShowing: Boolean = false
    private var radiusShowing: Boolean = false
    private var markerInfoShowing: Boolean = false
    private var showHelp: Boolean = false
    /**
     * Zoom used for every recentre and marker tap; camera idle keeps it current, and each location
     * fix resets it to 15.
     */
    private var zoom: Float = 15f
    /**
     * Radius in metres. The circle uses it as is, while the listing search gets kilometres: 1000.0
     * becomes 1.0.
     */
    private var radius = 1000.0
    /**
     * Listing whose details the info panel shows; tapping the panel opens it and clears this.
     */
    private var currentMapItem: ListingData? = null
    private var selectedMarker: Marker? = null
    /**
     * Blink state: alpha changes by markerAlphaMovement every 16 ms frame, so a fade from 1 to 0
     * takes about 100 frames, roughly 1.6 s.
     */
    private var markerAlpha: Float = 1f
    private var markerAlphaMovement: Float = -0.01f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before onInitialize, because the synthetic view properties
        // read it.
        setContentView(R.layout.activity_map)
        onInitialize()
        onClick()
    }

    override fun onDestroy() {
        // The callback is null when location was never requested, and then nothing is removed.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        super.onDestroy()
    }

    override fun addDataToAdapter(mapsModel: List<GoogleMapModel>) {
        // Replaces the suggestions instead of appending, and hides the spinner that typingRunnable
        // showed.
        mapsAdapter.clearData()
        mapsAdapter.addAll(mapsModel)
        rlMapAutoCompleteLoading.visibility = View.GONE
    }

    override fun updateLocationAndUpdateAddress(latLng: LatLng) {
        // The spinner shown here stays until renderMarkerToMaps hides it.
        showLoading()
        currentLocation = latLng
        setMyLocation(latLng)
        // Reverse geocoding runs synchronously here, before the listing request goes out.
        updateAddress(latLng.latitude, latLng.longitude)
        // Sends kilometres: a radius of 2500.0 m becomes 2.5.
        presenter.getListing(latLng, radius / 1000)
    }

    override fun renderMarkerToMaps(mapsData: List<ListingData>) {
        // The old items are cleared first, so each result replaces the previous set. Listings
        // missing either coordinate are skipped.
        clusterManger.clearItems()
        mapsData.forEach {
            val lat = it.lat
            val lng = it.lng
            if (lat != null && lng != null) {
                clusterManger.addItem(it)
            }
        }

        clusterManger.cluster()
        hideLoading()
    }

    override fun onAutoCompleteSelected(placeId: String) {
        // The place id goes to the presenter for coordinates, and the suggestion panel and
        // keyboard close.
        presenter.getLatLng(placeId)
        hideAutoComplete()
        hideKeyboard()
    }

    override fun onSimpleMenuSelected(position: Int) {
        // Keeps exactly one option selected by clearing every flag before setting the chosen one.
        val list = radiusAdapter.getAllData()
        list.forEach {
            it.selected = false
        }

        list[position].selected = true
        // The value is printed and parsed, so it must read as a number of metres, such as "500"
        // becoming 500.0; text that does not parse throws NumberFormatException.
        radius = list[position].value.toString().toDouble()
        radiusAdapter.notifyDataSetChanged()
        tvRadius.text = list[position].title
        // Before the first fix or long press there is no centre yet; that search takes the radius.
        if (::currentLocation.isInitialized) updateLocationAndUpdateAddress(currentLocation)
        hideRadius()
    }

    private fun onInitialize() {
        tvToolbarTitle.setText(R.string.map)
        val mapFragment: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.fMap) as SupportMapFragment
        // The map arrives later in onMapReady; until then googleMap must not be touched.
        mapFragment.getMapAsync(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Debounce: each keystroke cancels the pending search in onTextChanged, and
        // afterTextChanged posts a new one, so only the search from the last keystroke survives.
        // Blank text closes the suggestion panel instead.
        etLocation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                showAutoComplete()
                if (s.toString().isNotBlank()) {
                    lastUserTypeTimeMillis = System.currentTimeMillis()
                    typingHandler.postDelayed(typingRunnable, delay.toLong())
                } else {
                    hideAutoComplete()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                typingHandler.removeCallbacks(typingRunnable)
            }
        })

        rvAutoComplete.layoutManager = LinearLayoutManager(this)
        rvAutoComplete.adapter = mapsAdapter

        rvRadius.layoutManager = LinearLayoutManager(this)
        rvRadius.adapter = radiusAdapter

        // The radius options come from the presenter and are added once, at creation.
        radiusAdapter.addAll(presenter.makeRadiusData())

        rvHelp.layoutManager = LinearLayoutManager(this)
        rvHelp.adapter = helpAdapter

        // Adds the legend, which never changes.
        helpAdapter.addAll(getHelpData())
        // Stays visible until the first listings are rendered.
        showLoading()
    }

    private fun onClick() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        tvRadius.setOnClickListener {
            if (radiusShowing) {
                hideRadius()
            } else {
                showRadius()
            }
        }

        ivHelp.setOnClickListener {
            if (showHelp) {
                hideHelp()
            } else {
                showHelp()
            }
        }

        ivList.setOnClickListener {
            // Open panels close before leaving for the list screen.
            closeAllDialog()
            presenter.goToMapList()
        }

        cvMarkerInfo.setOnClickListener {
            // Does nothing when no listing is shown, and clears the item so a second tap cannot
            // open it again.
            currentMapItem?.let {
                presenter.goToDetailOfProjectOrListing(it)
                currentMapItem = null
                hideMarkerInfo()
            }
        }
    }

    /**
     * Sets the map's own listeners; onMapReady posts this call so it runs after the cluster
     * manager has set its own.
     */
    private fun googleMapEvent() {
        // A long press makes the pressed point the new centre and searches around it.
        googleMap.setOnMapLongClickListener {
            googleMap.clear()
            updateLocationAndUpdateAddress(it)
        }

        // Re-clusters at rest so the grouping matches the new zoom, and stores that zoom for the
        // next recentre or marker tap.
        googleMap.setOnCameraIdleListener {
            zoom = googleMap.cameraPosition.zoom
            clusterManger.cluster()
            Log.d("Zoom", "Zoom = $zoom")
        }

        // Returning true consumes the tap, so the map skips its default camera move and info
        // window; the camera is animated here instead.
        googleMap.setOnMarkerClickListener {
            // A type of "PROJECT" shows price_range as given; any other type shows price in
            // currency format.
            fun productInfo(listingMapModel: ListingData) {
                var productId = ""
                var price = ""
                val title = listingMapModel.type
                val street = listingMapModel.street

                when (title) {
                    "PROJECT" -> {
                        productId = "${getString(R.string.project)} #${listingMapModel.id}"
                        price = listingMapModel.price_range.toString()
                    }
                    else -> {
                        productId = "${getString(R.string.listing)} #${listingMapModel.id}"
                        price = Utility.convertToPriceFormatCurrency(listingMapModel.price.toString())
                    }
                }

                ImageUtility.setImage(this, listingMapModel.cover_medium, ivCover)
                tvPrice.text = price
                tvStreet.text = street
                tvId.text = productId
                currentMapItem = listingMapModel
            }

            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    it.position,
                    zoom
                )
            )

            // The marker title is used as the listing id. A marker without a title, or with an id
            // the presenter does not know, moves the camera but opens no panel.
            it.title?.run {
                val listingMapModel = presenter.getDataById(this)
                if (listingMapModel != null) {
                    productInfo(listingMapModel)
                    showMarkerInfo()
                }
            }

            // Stops the previous blink and restores that marker to full opacity before the new
            // marker starts from alpha 1. The step direction is not reset, so the blink goes on in
            // its last direction.
            markerHandler.removeCallbacks(markerRunnable)
            selectedMarker?.alpha = 1f
            markerAlpha = 1f
            selectedMarker = it
            // Only a marker whose info panel shows blinks; hiding the panel stops it.
            if (markerInfoShowing) markerHandler.postDelayed(markerRunnable, 16)

            return@setOnMarkerClickListener true
        }

        ivMyLocation.setOnClickListener {
            // Before the first fix, myLocation is uninitialized; the access throws and only a log
            // line follows.
            try {
                updateLocationAndUpdateAddress(myLocation)
            } catch (e: kotlin.UninitializedPropertyAccessException) {
                Log.e("Map", "MyLocation variable has not been initialized")
            }
        }

        ivCloseMarkerInfo.setOnClickListener {
            hideMarkerInfo()
        }

        // Any camera move that starts closes every floating panel.
        googleMap.setOnCameraMoveStartedListener {
            hideRadius()
            hideAutoComplete()
            hideMarkerInfo()
        }

        // The renderer is set after the posted listener setup, with the same map and cluster
        // manager.
        clusterManger.renderer = MarkerRenderer(this, googleMap, clusterManger)
    }

    /**
     * Runs one delay after the last keystroke. The check passes for a keystroke at time t, because
     * t + 1000 > t + 500. It shows the spinner that addDataToAdapter hides.
     */
    private val typingRunnable = Runnable {
        Log.d("Typing runnable", "Running .. ")
        if (System.currentTimeMillis() > lastUserTypeTimeMillis + (delay / 2)) {
            Log.d("Typing runnable", "Running .. ")
            rlMapAutoCompleteLoading.visibility = View.VISIBLE
            presenter.searchLocation(etLocation.text.toString())
        }
    }

    private val markerRunnable = Runnable {
        // Each frame reposts itself from markerAnimation, so this runnable drives the whole blink
        // loop.
        markerAnimation()
    }

    /**
     * Location starts at once only when the utility returns true; otherwise it can start only from
     * onRequestPermissionsResult.
     */
    private fun requestPermission() {
        if (PermissionUtility.checkAndRequestPermission(
                this,
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        ) {
            requestLocation()
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // Every update recentres the map, resets zoom to 15 and reloads the listings, until the
        // screen is destroyed.
        val locationCallback: LocationCallback = object : LocationCallback() {
            override fun onLocationResult(location: LocationResult?) {
                location?.run {
                    Log.d(
                        "location",
                        "lat ${location.lastLocation.latitude} long ${location.lastLocation.longitude}"
                    )

                    myLocation = LatLng(location.lastLocation.latitude, location.lastLocation.longitude)
                    zoom = 15f
                    updateLocationAndUpdateAddress(myLocation)
                } ?: Log.d("locationResult", "locationResult null")
            }
        }

        val locationRequest = LocationRequest().apply {
            // High accuracy asks for the most precise fixes the device can give.
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // Kept in the field so onDestroy can stop these updates.
        this.locationCallback = locationCallback
        // With a null looper, callbacks are delivered on the calling thread's looper, here the
        // main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    @SuppressLint("ResourceType")
    private fun setMyLocation(latLng: LatLng) {
        // Clearing removes every marker and circle on the map, the previous pin and radius among
        // them.
        googleMap.clear()
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                zoom
            )
        )

        // Pin and circle are added in a main-thread coroutine, so they are drawn after this method
        // has returned.
        CoroutineScope(Dispatchers.Main).launch {
            val locationPin: Bitmap = changeDrawableToBitmap(R.drawable.ic_marker_red)
            googleMap.addMarker(
                makeMarker(latLng.latitude, latLng.longitude, locationPin)
            )

            drawCircleRadius(latLng)
        }
    }

    /**
     * Builds marker options only; the caller adds the marker to the map.
     */
    private fun makeMarker(lat: Double, lng: Double, icon: Bitmap): MarkerOptions {
        val markerOption = MarkerOptions()
        markerOption.position(LatLng(lat, lng))
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(icon))
        return markerOption
    }

    /**
     * Maps circle radii are in metres, so the radius field is used without conversion.
     */
    private fun drawCircleRadius(latLng: LatLng) {
        val circleOptions = CircleOptions()
        circleOptions.center(latLng)
        circleOptions.fillColor(ContextCompat.getColor(this, R.color.light_blue_100_transparent_20))

        //Stroke in black color
        circleOptions.strokeWidth(1f)

        circleOptions.radius(radius)
        googleMap.addCircle(circleOptions)
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so a drawable reporting -1 (no intrinsic
     * size) makes createBitmap throw. A missing drawable fails on the !! check.
     */
    private fun changeDrawableToBitmap(icon: Int): Bitmap {
        val markerLocationPin: Drawable? = ContextCompat.getDrawable(this, icon)
        val markerBitmap: Bitmap =
            Bitmap.createBitmap(
                // Width
                markerLocationPin!!.intrinsicWidth,

                // height
                markerLocationPin.intrinsicHeight,

                // Conf
                Bitmap.Config.ARGB_8888)

        // Create a canvas
        val canvas = Canvas(markerBitmap)
        markerLocationPin.setBounds(0, 0, canvas.width, canvas.height)
        markerLocationPin.draw(canvas)
        return markerBitmap
    }

    private fun updateAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(this)
        // Asks for at most one result. An empty list, or no list when there is no network or
        // geocoding service, shows the not-found text.
        val lists: MutableList<Address> = try {
            geocoder.getFromLocation(lat, lng, 1) ?: mutableListOf()
        } catch (e: IOException) {
            mutableListOf()
        }
        Log.d("location", "lat ${lat} long $lng")
        if (lists.isNotEmpty()) {
            // Shows only the first address line of the single result.
            tvLocation.text = lists[0].getAddressLine(0)
        } else {
            tvLocation.setText(R.string.address_not_found)
        }
    }

    /**
     * The same flag guard pattern holds for every show and hide pair below.
     */
    private fun showAutoComplete() {
        if (!autoCompleteShowing) {
            cvAutoComplete.startAnimation(scaleInAnimation())
            cvAutoComplete.visibility = View.VISIBLE
            autoCompleteShowing = true
        }
    }

    private fun hideAutoComplete() {
        if (autoCompleteShowing) {
            cvAutoComplete.startAnimation(scaleOutAnimation())
            cvAutoComplete.visibility = View.GONE
            autoCompleteShowing = false
        }
    }

    private fun showRadius() {
        if (!radiusShowing) {
            cvRadius.startAnimation(scaleInAnimation())
            cvRadius.visibility = View.VISIBLE
            radiusShowing = true
        }
    }

    private fun hideRadius() {
        if (radiusShowing) {
            cvRadius.startAnimation(scaleOutAnimation())
            cvRadius.visibility = View.GONE
            radiusShowing = false
        }
    }

    private fun showMarkerInfo() {
        if (!markerInfoShowing) {
            ivCloseMarkerInfo.startAnimation(scaleInAnimation())
            cvMarkerInfo.startAnimation(scaleInAnimation())

            ivCloseMarkerInfo.visibility = View.VISIBLE
            cvMarkerInfo.visibility = View.VISIBLE
            markerInfoShowing = true
        }
    }

    private fun hideMarkerInfo() {
        if (markerInfoShowing) {
            // Hiding also stops the blink and restores the selected marker's opacity, so no marker
            // stays faded.
            selectedMarker?.alpha = 1f
            selectedMarker = null
            markerHandler.removeCallbacks(markerRunnable)

            ivCloseMarkerInfo.startAnimation(scaleOutAnimation())
            cvMarkerInfo.startAnimation(scaleOutAnimation())

            ivCloseMarkerInfo.visibility = View.GONE
            cvMarkerInfo.visibility = View.GONE
            markerInfoShowing = false
        }
    }

    private fun showHelp() {
        if (!showHelp) {
            // Help drops in with its own 300 ms accelerating animation, while hiding uses the
            // shared scale-out.
            val inAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in_from_top)
            val duration: Long = 300
            inAnimation.duration = duration
            inAnimation.interpolator = AccelerateInterpolator(2f)
            cvHelp.startAnimation(inAnimation)
            cvHelp.visibility = View.VISIBLE
            showHelp = true
        }
    }

    private fun hideHelp() {
        if (showHelp) {
            cvHelp.startAnimation(scaleOutAnimation())
            cvHelp.visibility = View.GONE
            showHelp = false
        }
    }

    /**
     * Has no flag, so each call restarts the animation, even when the spinner is already visible.
     */
    private fun showLoading() {
        llcLoading.startAnimation(scaleInAnimation())
        llcLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        llcLoading.startAnimation(scaleOutAnimation())
        llcLoading.visibility = View.GONE
    }

    /**
     * Hides every panel and tells whether one was open. Each hide call resets its own flag, so the
     * flags are read first.
     */
    private fun closeAllDialog(): Boolean {
        val anyShowing = autoCompleteShowing || radiusShowing || markerInfoShowing || showHelp
        hideRadius()
        hideAutoComplete()
        hideMarkerInfo()
        hideHelp()
        return anyShowing
    }

    /**
     * Legend with one entry for listing markers and one for project markers.
     */
    private fun getHelpData(): ArrayList<IconAndTextModel> {
        val list = arrayListOf<IconAndTextModel>()
        val listing = IconAndTextModel(
            icon = R.drawable.ic_marker_listing,
            text = getString(R.string.listing)
        )

        val project = IconAndTextModel(
            icon = R.drawable.ic_marker_project,
            text = getString(R.string.project)
        )

        list.add(listing)
        list.add(project)
        return list
    }

    /**
     * Moves alpha one step. Going below 0 sets it to 0.01 and reverses to +0.01; going above 1
     * sets it to 0.99 and reverses to -0.01. For example, a step reaching -0.01 becomes 0.01,
     * rising afterwards. The loop ends once selectedMarker is null.
     */
    private fun markerAnimation() {
        selectedMarker?.run {
            markerAlpha += markerAlphaMovement
            if (markerAlpha < 0f) {
                markerAlpha = 0.01f
                markerAlphaMovement = 0.01f
            } else if (markerAlpha > 1f) {
                markerAlpha = 0.99f
                markerAlphaMovement = -0.01f
            }

            alpha = markerAlpha

            Log.d("Marker aplha", markerAlpha.toString())
            markerHandler.postDelayed(markerRunnable, 16)
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null) {
            // Assigned first, because clusterManger's lazy setup and googleMapEvent both read it.
            this.googleMap = googleMap
            this.googleMap.uiSettings.isCompassEnabled = false
            requestPermission()
            // maps-utils 1.x's ClusterManager takes the map's marker listeners on its first main-loop
            // turn, so the map's own listeners are set after it.
            clusterManger.clearItems()
            Handler(Looper.getMainLooper()).post { googleMapEvent() }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. A denial asks again only while the system would still
        // show the dialog.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission()
        }
    }

    override fun onBackPressed() {
        // A press that closes any open panel stops there; only with every panel closed does the
        // activity go back.
        if (!closeAllDialog()) {
            super.onBackPressed()
        }
    }
}
