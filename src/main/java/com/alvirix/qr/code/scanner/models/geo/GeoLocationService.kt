/*
 * Finds one position on request and answers through an app-only broadcast. onStartCommand first
 * tries the newest cached fix from the enabled providers; otherwise it registers this service as
 * listener on each non-passive provider and posts a timeout to the main-thread handler. Whichever
 * comes first (a fix, the timeout or an early failure) reaches deliver, which answers once and
 * stops the service. onDestroy removes the listener and the timeout and clears locationManager, so
 * the next start begins a new search.
 */
package com.alvirix.qr.code.scanner.models.geo

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable

/**
 * Started service that finds the device position once. It broadcasts ACTION_DETECT_LOCATION with
 * the Location in EXTRA_LOCATION (null when no fix could be had: no permission, no provider, or
 * none within FIX_TIMEOUT_MS), then stops itself.
 */
class GeoLocationService : Service(), LocationListener {

    /**
     * Updates are requested on the main looper and the timeout runs there too, so deliver and the
     * delivered flag are only touched from the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var locationManager: LocationManager? = null
    private var delivered = false
    /**
     * Runs once FIX_TIMEOUT_MS (30 s) pass with no provider reporting, and answers with a null
     * location.
     */
    private val timeout = Runnable { deliver(null) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (locationManager != null) {
            // A search is already running; its answer goes to every receiver.
            return START_NOT_STICKY
        }
        // Cleared for each new search; deliver sets it once the answer is out.
        delivered = false
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        locationManager = manager
        if (!hasLocationPermission()) {
            deliver(null)
            return START_NOT_STICKY
        }
        // The passive provider only relays fixes that others ask for, so it is not listened to;
        // the cached-fix lookup below still includes it.
        val providers = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        // Keeps the newest cached fix by its time field: a fix at time 1000 beats one at 900.
        // runCatching turns a provider that throws into no fix.
        val lastKnown = manager.getProviders(true)
            .mapNotNull { provider -> runCatching { manager.getLastKnownLocation(provider) }.getOrNull() }
            .maxByOrNull { it.time }
        if (lastKnown != null) {
            deliver(lastKnown)
            return START_NOT_STICKY
        }
        // All providers are off, or only the passive one is on: nothing to listen to, so the
        // answer is null at once.
        if (providers.isEmpty()) {
            deliver(null)
            return START_NOT_STICKY
        }
        // Listens with no minimum time or distance; the first callback from any provider is the
        // answer.
        for (provider in providers) {
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper())
            } catch (e: SecurityException) {
                // A refused registration ends the whole search with null; providers registered
                // before it are removed in onDestroy after stopSelf.
                deliver(null)
                return START_NOT_STICKY
            }
        }
        handler.postDelayed(timeout, FIX_TIMEOUT_MS)
        return START_NOT_STICKY
    }

    override fun onLocationChanged(location: Location) {
        deliver(location)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    private fun hasLocationPermission(): Boolean =
        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun deliver(location: Location?) {
        // Drops a second answer, such as two providers both reporting or the timeout firing just
        // after a fix.
        if (delivered) return
        delivered = true
        val intent = Intent(ACTION_DETECT_LOCATION)
            .setPackage(packageName)
            .putExtra(EXTRA_LOCATION, location as Parcelable?)
        sendBroadcast(intent)
        stopSelf()
    }

    override fun onDestroy() {
        handler.removeCallbacks(timeout)
        locationManager?.removeUpdates(this)
        locationManager = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_DETECT_LOCATION = "com.alvirix.qr.code.scanner.intent.action.detect.location"
        const val EXTRA_LOCATION = "intent_extras_location_data"
        private const val FIX_TIMEOUT_MS = 30_000L
    }
}
