/*
 * Starts and stops high-accuracy location updates and shows each fix in a dialog. The request and
 * its permission check happen in startLocationUpdates, while the callback held in a field is
 * shared with stopLocationUpdate, which removes that same instance.
 */
package ru.prinolia.primtepqrscanner.core

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import java.util.Collections

import ru.prinolia.primtepqrscanner.util.DialogMessage

class Gps(private val context: Context) {

    /**
     * Lint is silenced because the permission is checked at run time just below, before updates
     * are requested.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {

        // Asks for a fix about every 10 seconds, accepting one as often as every 2 seconds when it
        // arrives sooner.
        val locationRequest = LocationRequest()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(UPDATE_INTERVAL)
            .setFastestInterval(FASTEST_INTERVAL)

        val builder = LocationSettingsRequest.Builder()
            .addAllLocationRequests(Collections.singleton(locationRequest))

        val client = LocationServices.getSettingsClient(context)
        // The settings check's result is not read; the request below goes ahead without waiting
        // for it.
        client.checkLocationSettings(builder.build())

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Results are delivered on the Looper of the calling thread.
            LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
        } else {
            // Requires the context to be an Activity; this branch only asks for the permission and
            // does not start updates.
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_REQUEST_CODE
            )
        }
    }


    fun stopLocationUpdate() {
        LocationServices.getFusedLocationProviderClient(context)
            .removeLocationUpdates(locationCallback)
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 12
        private const val UPDATE_INTERVAL = 10000L
        private const val FASTEST_INTERVAL = 2000L
    }

    private val locationCallback = object : LocationCallback() {

        // Runs for every batch of fixes until stopLocationUpdate is called, opening a new dialog
        // each time; a missing result or location prints N/A.
        override fun onLocationResult(locationResult: LocationResult?) {

            DialogMessage.createDialog(context,"""
                    Latitude: ${locationResult?.lastLocation?.latitude ?: "N/A"}
                    Longtitude: ${locationResult?.lastLocation?.longitude ?: "N/A"}
                """.trimIndent())
        }
    }

}
