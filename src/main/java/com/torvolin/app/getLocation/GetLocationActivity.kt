/*
 * Lets the user pick a location on a Google map, starting from the device's current position and
 * then changing it by tapping, long-pressing, dragging the marker or searching with place
 * autocomplete. Map gestures and the device fix all go through setLocationFromLatLng, which clears
 * the map, recentres the camera, drops one draggable marker and asks the presenter for details of
 * that point. Getting the device position needs both a location permission and a ready map, and
 * either can come first, so requestLocation is started from the permission flow and again from
 * onMapReady. Search input is debounced on a Handler before predictions are requested.
 */
package com.torvolin.app.getLocation

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.torvolin.R
import com.torvolin.app.getLocation.holder.AutoCompleteHolder
import com.torvolin.base.BaseActivity
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_add_listing_set_location.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as the presenter's view and as the parent that receives autocomplete selections through
 * onItemAutoCompleteSelected.
 */
class GetLocationActivity : BaseActivity(), GetLocationInterface.View, OnMapReadyCallback,
    GetLocationInterface.HolderToParent {

    /**
     * The holder is handed this activity so a tapped suggestion can be passed back here.
     */
    private val autoCompleteAdapter by lazy { GenericAdapter<GoogleMapModel>(itemAdapterListener = AutoCompleteHolder(this)) }
    private val presenter: GetLocationInterface.Presenter by lazy { GetLocationPresenter(view = this) }
    /**
     * Set only in onMapReady; reading it earlier throws, which is why the location callback checks
     * isInitialized.
     */
    private lateinit var googleMap: GoogleMap
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Keeps the live update callback so it can be removed before a new request and in onDestroy.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Created during construction on the main thread, so it posts to the main looper.
     */
    private val autoCompleteHandler = Handler()

    // Queries predictions once typing has paused; hides the result list when the field is empty
    private val autoCompleteRunnable by lazy {
        Runnable {
            if (etSearch.isTextNotEmpty()) {
                presenter.getPredictionAutoComplete(keyword = etSearch.getValue())
            } else {
                resetAutoCompleteAndHide()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing_set_location)

        tvToolbarTitle.text = resources.getString(R.string.listing_location)
        ivSearch.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN)

        rvAutoComplete.layoutManager = LinearLayoutManager(this)
        rvAutoComplete.adapter = autoCompleteAdapter

        // Only view listeners are wired here; map listeners need googleMap and are added in
        // onMapReady.
        eventListener()

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment
        // onMapReady fires later, so googleMap is still uninitialised for the rest of onCreate.
        mapFragment.getMapAsync(this)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // If permission is already held this starts updates at once, before the map may exist; the
        // callback then drops results until the map is ready.
        requestPermission()
        intent?.let {
            // A missing extra counts as an empty string, so the default button label stays unless
            // the value is exactly "chat".
            if ((it.getStringExtra("from") ?: "") == "chat") {
                tvSetAsLocationListing.text = getString(R.string.send_location)
            }
        }
    }

    override fun onDestroy() {
        // Stops updates so the callback does not outlive the activity.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        super.onDestroy()
    }

    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            googleMap = map
            with(googleMap.uiSettings) {
                isMyLocationButtonEnabled = false
            }
            // Either permission is enough here; requestLocation first removes any earlier
            // callback, so this restarts rather than duplicates updates.
            if (listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
                    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
                requestLocation()
            }
            listenerOnMap()
        }
    }

    override fun setPredictionData(predictions: ArrayList<GoogleMapModel>) {
        // Cleared first so new predictions replace the old list instead of being appended.
        autoCompleteAdapter.clearData()
        if (predictions.isEmpty()) {
            resetAutoCompleteAndHide()
        } else {
            // Animates only when hidden, so a second batch of results does not replay the
            // scale-in.
            if (!cvResultAutoComplete.isViewShow()) {
                cvResultAutoComplete.startAnimation(scaleInAnimation())
                cvResultAutoComplete.setViewVisible()
            }
            autoCompleteAdapter.addAll(predictions)
        }
    }

    override fun setLocationFromLatLng(latLng: LatLng?) {
        if (latLng != null) {
            // Clearing removes the previous marker, so at most one marker is on the map.
            googleMap.clear()
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            // Dispatchers.Main posts this block, so the marker is added after this method returns
            // rather than inline.
            CoroutineScope(Dispatchers.Main).launch {
                with(MarkerOptions()) {
                    position(latLng)
                    draggable(true)
                    // Swaps the default pin for the tinted bitmap rendered by
                    // createLocationMarker.
                    googleMap.addMarker(this).setIcon(BitmapDescriptorFactory.fromBitmap(createLocationMarker()))
                }
            }
            Log.d("location in latlng", ">>>>>>> $latLng")

            // The same point drives the address lookup, so camera, marker and address always
            // describe one location.
            presenter.getInfoLocation(latLng)
        } else {
            showDialogLocationNotAvailable()
        }
    }

    override fun setAddressLocationMarker(address: String?) {
        if (!address.isNullOrEmpty()) {
            if (clInfoLocationListing.visibility != View.VISIBLE) {
                clInfoLocationListing.startAnimation(scaleInAnimation())
                clInfoLocationListing.setViewVisible()
            }
            tvAddress.text = address
        } else {
            clInfoLocationListing.startAnimation(scaleInAnimation())
            clInfoLocationListing.setViewVisible()
            tvAddress.setText(R.string.address_not_found)
        }
    }

    /**
     * Every lookup tolerates a null dialog, in which case nothing is shown and no listener is set.
     */
    private fun showDialogLocationNotAvailable() {
        val dialog = ViewUtility.showDialog(this@GetLocationActivity, R.layout.view_dialog_announcement)
        val tvOkay = dialog?.findViewById<TextView>(R.id.tvOkay)
        val ivLogo = dialog?.findViewById<ImageView>(R.id.ivLogo)
        val tvDialogTitle = dialog?.findViewById<TextView>(R.id.tvDialogTitle)
        val tvDialogSubTitle = dialog?.findViewById<TextView>(R.id.tvDialogSubTitle)
        ivLogo?.setImageResource(R.drawable.ic_smile)
        tvDialogTitle?.text = getString(R.string.location_not_available)
        tvDialogSubTitle?.text = getString(R.string.input_other_location)
        tvOkay?.text = getString(R.string.okay)
        tvOkay?.setOnClickListener { dialog?.dismiss() }
    }

    override fun onItemAutoCompleteSelected(placeId: String) {
        // Closes the list, search bar and keyboard before the place id is resolved to coordinates.
        resetAutoCompleteAndHide()
        rlSearch.hideViewWithAnimation()
        ViewUtility.hideKeyboard(this@GetLocationActivity)
        presenter.getLatLngFromPlaceId(placeId = placeId)
    }

    /**
     * Renders a layout into a bitmap. Measuring with UNSPECIFIED lets the view take its natural
     * size and layout gives it those bounds. Without both steps the measured size stays 0 and
     * createBitmap rejects a zero width or height.
     */
    private fun createLocationMarker(): Bitmap {
        val marker = layoutInflater.inflate(R.layout.marker_location_listing, null)
        val ivLocation = marker.findViewById<ImageView>(R.id.ivLocation)

        ivLocation.setColorFilter(ContextCompat.getColor(this, R.color.yellow_700), PorterDuff.Mode.SRC_IN)
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        marker.layout(0, 0, marker.measuredWidth, marker.measuredHeight)
        val bitMap =
            Bitmap.createBitmap(marker.measuredWidth, marker.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitMap)
        marker.draw(canvas)

        return bitMap
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is read, which belongs to ACCESS_FINE_LOCATION, the first
        // permission requested. A denial asks again only while the system would still show the
        // dialog.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission()
        }
    }

    /**
     * A true result means permission is already held, so location starts at once; otherwise
     * location waits for onRequestPermissionsResult.
     */
    private fun requestPermission() {
        val permissionGranted = PermissionUtility.checkAndRequestPermission(
            this@GetLocationActivity,
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ),
        )
        if (permissionGranted) {
            requestLocation()
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // Removing the old callback first keeps exactly one active request, however often this is
        // called.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        val callback = object : LocationCallback() {
            override fun onLocationResult(p0: LocationResult?) {
                // A result arriving before the map is ready is ignored without unregistering, so a
                // later update can still place the marker.
                if (p0 != null && ::googleMap.isInitialized) {
                    fusedLocationClient.removeLocationUpdates(this)
                    setLocationFromLatLng(LatLng(p0.lastLocation.latitude, p0.lastLocation.longitude))
                }
            }
        }
        // A default request raised to high accuracy; other settings keep their library defaults.
        val request = with(LocationRequest()) {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            this
        }

        // With a null looper, callbacks arrive on the calling thread's looper. The first update
        // after the map is ready recentres the camera and places the marker through
        // setLocationFromLatLng, then updates stop.
        locationCallback = callback
        fusedLocationClient.requestLocationUpdates(
            request,
            callback,
            null,
        )
    }

    private fun eventListener() {
        ivSearch.setOnClickListener {
            rlSearch.showViewWithAnimation()
            etSearch.requestFocus()
        }
        ivClose.setOnClickListener {
            resetAutoCompleteAndHide()
            rlSearch.hideViewWithAnimation()
            etSearch.text.clear()
        }

        ivToolbarBack.setOnClickListener { onBackPressed() }

        // The chosen location is handed on through the presenter; the button label depends on the
        // "from" extra.
        tvSetAsLocationListing.setOnClickListener {
            presenter.getDetailInfoLocation()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending query, and afterTextChanged re-posts it,
                // giving a debounce.
                autoCompleteHandler.removeCallbacks(autoCompleteRunnable)
            }

            override fun afterTextChanged(s: Editable?) {
                // Example: typing "a", "b", "c" 200 ms apart cancels two posts and runs one query
                // 800 ms after "c".
                autoCompleteHandler.postDelayed(autoCompleteRunnable, 800)
            }
        })
    }

    /**
     * The adapter is cleared only when the list is showing; a hidden list keeps its data.
     */
    internal fun resetAutoCompleteAndHide() {
        if (cvResultAutoComplete.isViewShow()) {
            cvResultAutoComplete.startAnimation(scaleOutAnimation())
            cvResultAutoComplete.setViewGone()
            autoCompleteAdapter.clearData()
        }
    }

    private fun listenerOnMap() {
        googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(p0: Marker?) {}
            override fun onMarkerDrag(p0: Marker?) {}
            // Dragging only reports the drop point, which then rebuilds marker, camera and address
            // like a tap.
            override fun onMarkerDragEnd(p0: Marker?) {
                if (p0 != null) {
                    setLocationFromLatLng(latLng = p0.position)
                }
            }
        })
        // Tap and long press behave the same: both replace the marker with one at the touched
        // point.
        googleMap.setOnMapClickListener {
            googleMap.clear()
            setLocationFromLatLng(it)
        }
        googleMap.setOnMapLongClickListener {
            googleMap.clear()
            setLocationFromLatLng(it)
        }
    }
}
