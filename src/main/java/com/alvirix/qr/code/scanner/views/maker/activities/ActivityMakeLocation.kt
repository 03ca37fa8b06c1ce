/*
 * Builds a location QR code from a latitude, a longitude and a query, taking coordinates from
 * typed text, a map tap, the my-location button, an existing barcode or position broadcasts from
 * GeoLocationService. Each source that sets coordinates programmatically fills the fields through
 * setCoordinateFields and moves the single map marker through selectLocationInBackground. The
 * shared locationSelected flag is raised for the whole of that sequence, so the TextWatchers fired
 * by setText do not start a second map update, and other sources are ignored until it clears.
 * onBannerCleared must run after setContentView because it looks up every view and registers the
 * receiver that onDestroy removes. On Done the raw text goes to barcodeSaver, whose error codes
 * come back through onFailure.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast

import alvirix.module.common.utils.setClickListenerWithDialog

import app.analytics.AnalyticsLogger

import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.barcode.BarcodeQrLocation
import com.alvirix.qr.code.scanner.models.geo.GeoLocationService
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.maker.view.ViewMakerLocationMap
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ActivityMakeLocation : ActivityMakeBarcodeBasic(), OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationButtonClickListener{

    /**
     * Owns the Google Map lifecycle here; initMap forwards onCreate and onResume to it before the
     * map is requested.
     */
    private lateinit var mapView: ViewMakerLocationMap

    /**
     * Assigned only in onMapReady; any access before the async callback throws, which the try
     * blocks in showLocationOnMap catch.
     */
    private lateinit var map: GoogleMap

    /**
     * True while fields are being filled programmatically or a marker move is pending; every input
     * path checks it and does nothing while it is set.
     */
    private var locationSelected: Boolean = false

    private lateinit var latitudeInput: AutoCompleteTextView
    private lateinit var longitudeInput: AutoCompleteTextView

    /**
     * Non-null once an existing barcode is loaded, after which detected positions no longer
     * overwrite the fields.
     */
    private var qrLocation: BarcodeQrLocation? = null

    private lateinit var queryInput: AutoCompleteTextView

    /**
     * Latest position from the broadcast, also read by the my-location button; it stays null until
     * the first broadcast with location data.
     */
    private var currentLocation: Location? = null

    /**
     * Runs on the main thread for each broadcast; extras must be present or the non-null assertion
     * throws.
     */
    private val locationReceiver: BroadcastReceiver =  object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            currentLocation = intent.extras!!.get("intent_extras_location_data") as Location?
            if (currentLocation != null) {
                // Auto-fill happens only when creating a new code and nothing is in progress, so
                // any later broadcast that arrives while idle replaces what is in the fields.
                if (qrLocation == null) {
                    if (!locationSelected) {
                        setCoordinateFields(currentLocation!!.latitude, currentLocation!!.longitude)
                        selectLocationInBackground(currentLocation!!.latitude, currentLocation!!.longitude)
                    }
                }
                return
            }
            // Reached only when the broadcast carried no Location, for example a null extra.
            ToastUtils.makeTextToast(this@ActivityMakeLocation, getString(R.string.detect_location_error), Toast.LENGTH_SHORT).show()
        }
    }


    override fun onBannerCleared() {
        // These lookups need the layout set in onCreate, and they must precede super so the base
        // class sees initialized views.
        latitudeInput = findViewById(R.id.latitudeInput)
        longitudeInput = findViewById(R.id.longitudeInput)
        queryInput = findViewById(R.id.queryInput)
        mapView = findViewById(R.id.mapView)
        super.onBannerCleared()
        titleBar.setLogoTitleByRes(R.drawable.ic_qr_location)
        // The hint is HTML so the required-field asterisk renders in red.
        findViewById<TextInputLayout>(R.id.latitudeInputEdit).setHint(Html.fromHtml("${getString(R.string.barcode_location_latitude)} <font color=\"#ff0000\">*</font>"))
        findViewById<TextInputLayout>(R.id.longitudeInputEdit).setHint(Html.fromHtml("${getString(R.string.barcode_location_longitude)} <font color=\"#ff0000\">*</font>"))

        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationTracking()
        } else {
            // Request code 348 is the one onRequestPermissionsResult matches to resume tracking.
            askPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 348)
        }
        initMap()
        // Receives the broadcasts handled by locationReceiver; it is unregistered in onDestroy.
        registerReceiver(locationReceiver, IntentFilter("com.alvirix.qr.code.scanner.intent.action.detect.location"), 4)

        longitudeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            // Validates both fields together whenever longitude changes; NaN marks a parse
            // failure, and only the first failing check sets an error, for example "12.5" and
            // "abc" flags longitude as unparsable, while "91" and "10" gives the latitude range
            // error.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence.toString().isNotEmpty() && !locationSelected) {
                    if (!(latitudeInput.text.toString() == "" || longitudeInput.text.toString() == "")) {
                        var lat = Double.NaN
                        var lon = Double.NaN
                        try {
                            lat = latitudeInput.text.toString().toDouble()
                        } catch (ignored: Exception) {}
                        try {
                            lon = longitudeInput.text.toString().toDouble()
                        } catch (ignored: Exception) {}

                        if (lat.isNaN()) {
                            latitudeInput.setError(getString(R.string.barcode_error_lat))
                        } else if (lon.isNaN()) {
                            longitudeInput.setError(getString(R.string.barcode_error_lng))
                        } else if (lat > 90.0 || lat < -90.0) {
                            latitudeInput.setError(getString(R.string.barcode_error_lat_range))
                        } else if (lon > 180.0 || lon < -180.0) {
                            longitudeInput.setError(getString(R.string.barcode_error_lng_range))
                        } else {
                            // Only typed values that pass every check move the marker; the fields
                            // themselves are left as typed.
                            selectLocationInBackground(lat, lon)
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        latitudeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            // Same validation as the longitude watcher, triggered by latitude edits, so editing
            // either field re-checks the pair.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence.toString().isNotEmpty() && !locationSelected) {
                    if (!(latitudeInput.text.toString() == "" || longitudeInput.text.toString() == "")) {
                        var lat = Double.NaN
                        var lon = Double.NaN
                        try {
                            lat = latitudeInput.text.toString().toDouble()
                        } catch (ignored: Exception) {}
                        try {
                            lon = longitudeInput.text.toString().toDouble()
                        } catch (ignored: Exception) {}

                        if (lat.isNaN()) {
                            latitudeInput.setError(getString(R.string.barcode_error_lat))
                        } else if (lon.isNaN()) {
                            longitudeInput.setError(getString(R.string.barcode_error_lng))
                        } else if (lat > 90 || lat < -90) {
                            latitudeInput.setError(getString(R.string.barcode_error_lat_range))
                        } else if (lon > 180 || lon < -180) {
                            longitudeInput.setError(getString(R.string.barcode_error_lng_range))
                        } else {
                            selectLocationInBackground(lat, lon)
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class has the screen name during its own setup.
        screenName = "CreateQrLocationActivity"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_qr_location)
        actionTitle = getString(R.string.barcode_location_create)
        // Called directly because the view lookups in it require the content view set just above.
        onBannerCleared()
        // Both extras are optional, defaulting to false and an empty prompt.
        isValidated = intent.getBooleanExtra("intent_extras_is_qr_ai", false)
        aiPrompt = intent.getStringExtra("intent_extras_is_qr_ai_template") ?: ""
    }

    private fun startLocationTracking() {
        // The dialog only offers settings; the service below is started whether or not GPS is
        // enabled or the user accepts.
        if (!FuncsUtils.isGpsEnabled(this)) {
            showGpsSettingsDialog()
        }
        Handler(Looper.getMainLooper()).postDelayed({
            startService(Intent(this@ActivityMakeLocation, GeoLocationService::class.java))
        }, 100)
    }

    private fun showGpsSettingsDialog() {
        // Avoids showing a dialog on an activity that is finishing or already destroyed.
        if (isFinishingOrDestroyed) {
            return
        }
        FirebaseCrashlytics.getInstance().log("ActivityMakeLocation_showSettingsAlertLocationGPS")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(1)
        dialog.setContentView(R.layout.dialog_use_location)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        val acceptBtn = dialog.findViewById<TextView>(R.id.acceptBtn)
        val rejectBtn = dialog.findViewById<TextView>(R.id.rejectBtn)
        acceptBtn.setClickListenerWithDialog("ActivityMakeLocation", "AlertLocationGPS", "ButtonOk"){
            dialog.dismiss()
            // Opens the system location settings; request code 354 is not handled anywhere in this
            // activity.
            startActivityForResult(Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 354)
        }
        rejectBtn.setClickListenerWithDialog("ActivityMakeLocation", "AlertLocationGPS", "ButtonCancel") {
            dialog.dismiss()
        }
        dialog.setOnDismissListener { }
        dialog.show()
    }

    // Marks a selection in progress, then moves the map marker; the flag is cleared when done
    private fun selectLocationInBackground(latitude: Double, longitude: Double) {
        // The callable only posts the map update to the UI thread through showLocationOnMap, so
        // onComplete clears the flag once that post is queued rather than after the marker is
        // drawn.
        locationSelected = true
        Observable.fromCallable {
            showLocationOnMap(latitude, longitude)
            true
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
            override fun onNext(success: Boolean) {}

            override fun onError(throwable: Throwable) {
                locationSelected = false
            }

            override fun onComplete() {
                locationSelected = false
            }

            override fun onSubscribe(disposable: Disposable) {}
        })
    }

    private fun setCoordinateFields(latitude: Double, longitude: Double) {
        // Raising the flag inside the UI block before setText makes the TextWatchers skip these
        // programmatic edits; the errors are cleared because the new values come from a valid
        // source.
        runOnUiThread {
            locationSelected = true
            latitudeInput.setText("$latitude")
            longitudeInput.setText("$longitude")
            longitudeInput.setError(null)
            latitudeInput.setError(null)
            queryInput.setError(null)
        }
    }

    private fun initMap() {
        // The intent extras are passed as the map's saved state bundle.
        mapView.onCreate(intent.extras)
        mapView.onResume()
        try {
            MapsInitializer.initialize(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // onMapReady is called later with the map; until then map is unassigned.
        mapView.getMapAsync(this)
    }

    override fun onMapClick(latLng: LatLng) {
        // Taps during a pending selection are ignored.
        if (!locationSelected) {
            setCoordinateFields(latLng.latitude, latLng.longitude)
            selectLocationInBackground(latLng.latitude, latLng.longitude)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.uiSettings.isMyLocationButtonEnabled = true
        try {
            MapsInitializer.initialize(this)
            this.map = googleMap
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            map.setOnMapClickListener(this)
            map.setOnMyLocationButtonClickListener(this)
            // The blue my-location layer needs both location permissions, not just the fine one
            // requested in onBannerCleared.
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                map.isMyLocationEnabled = true
            }
            mapView.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMyLocationButtonClick(): Boolean {
        // Returning true consumes the click, so the map's default camera move does not run; with
        // no known position the button does nothing.
        if (currentLocation == null) {
            return true
        }
        if (!locationSelected) {
            setCoordinateFields(currentLocation!!.latitude, currentLocation!!.longitude)
            selectLocationInBackground(currentLocation!!.latitude, currentLocation!!.longitude)
        }
        return true
    }

    @SuppressLint("MissingPermission")
    private fun showLocationOnMap(lat: Double, lon: Double) {
        runOnUiThread {
            try {
                // Re-checks permissions each time, so the layer turns on once access is granted
                // after the map was ready.
                if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    map.isMyLocationEnabled = true
                }
                // Clearing first keeps at most one marker on the map.
                this.map.clear()
                val latlng = LatLng(lat, lon)
                val markerOptions = MarkerOptions()
                markerOptions.position(latlng)
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.drawableToBitmap(this, R.drawable.ic_qr_location)))
                try {
                    this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14f))
                    this.map.addMarker(markerOptions)
                } catch (e: Exception) {
                    // If animating or adding the marker fails, the camera is retried at a wider
                    // zoom of 8 with no marker.
                    this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 8f))
                }
            } catch (e: Exception) {
                // Also catches access to map before onMapReady has assigned it.
                e.printStackTrace()
            }
        }
    }

    /**
     * Error codes come from barcodeSaver after onDonePressed; each known code focuses the related
     * field and shows a message, and unknown codes get only the base handling.
     */
    override fun onFailure(errType: String?) {
        super.onFailure(errType)
        when (errType) {
            "LATITUDE_LOCATON" -> {
                latitudeInput.requestFocus()
                latitudeInput.setError(getString(R.string.barcode_error_lat_is_required))
            }
            "LATITUDE_INVALID" -> {
                latitudeInput.requestFocus()
                latitudeInput.setError(getString(R.string.barcode_error_lat_range))
            }
            "LONGITUDE_LOCATON" -> {
                longitudeInput.requestFocus()
                longitudeInput.setError(getString(R.string.barcode_error_lat_is_required))
            }
            "LONGITUDE_INVALID" -> {
                longitudeInput.requestFocus()
                longitudeInput.setError(getString(R.string.barcode_error_lng_range))
            }
            "QUERY_LOCATON" -> {
                queryInput.requestFocus()
                queryInput.setError(getString(R.string.barcode_error_query_is_required))
            }
            "QUERY_INVALID" -> {
                queryInput.requestFocus()
                queryInput.setError(getString(R.string.barcode_error_query))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 348) {
            // Only the first result is checked, matching the single permission requested with code
            // 348.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationTracking()
            } else {
                // A denial hands off to DialogRequestAccess with the same request code.
                DialogRequestAccess(this, 6, 348)
            }
        }
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityMakeLocation_onBackPressed")
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDonePressed() {
        // Text is read without trimming or parsing; validation is left to barcodeSaver.
        val latitudeString = latitudeInput.text.toString()
        val longitudeString = longitudeInput.text.toString()
        // Passes the raw field text; range checks for saving are reported back through onFailure.
        barcodeSaver.createLocation(latitudeString, longitudeString, queryInput.text.toString())
    }

    override fun shouldConfirmExit(): Boolean {
        // Exit needs confirmation if any of the three fields has content other than whitespace or
        // control characters, which the trim predicate strips.
        return "" != longitudeInput.text.toString().trim { it <= ' ' } || "" != latitudeInput.text.toString().trim { it <= ' ' } || "" != queryInput.text.toString().trim { it <= ' ' }
    }

    override fun populateFromBarcode(baseQrCode: BarcodeEntity) {
        // Setting qrLocation stops locationReceiver from overwriting these loaded values.
        qrLocation = BarcodeHelper.toLocationModel(baseQrCode)
        queryInput.setText(qrLocation!!.query)
        // setCoordinateFields keeps locationSelected raised through the 100 ms delay until the
        // delayed selection completes, so taps and typing are ignored during that window.
        if (!locationSelected) {
            setCoordinateFields(qrLocation!!.latitude, qrLocation!!.longitude)
            Handler(Looper.getMainLooper()).postDelayed({
                selectLocationInBackground(qrLocation!!.latitude, qrLocation!!.longitude)
            }, 100)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onBannerCleared.
        unregisterReceiver(locationReceiver)
    }
}
