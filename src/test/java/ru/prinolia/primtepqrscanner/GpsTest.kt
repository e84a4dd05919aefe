package ru.prinolia.primtepqrscanner

import android.Manifest

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

import ru.prinolia.primtepqrscanner.core.Gps
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity

/** Job 10: location updates ask for the permission when it is missing, else run through. */
class GpsTest : AppTest() {

    @Test
    fun `location updates without the permission ask for it`() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        Gps(activity).startLocationUpdates()

        assertEquals(
            listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        )
    }

    @Test
    fun `location updates with the permission start and stop with no thread dying`() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = Gps(activity)

        gps.startLocationUpdates()
        idleAllLoopers()
        gps.stopLocationUpdate()
        idleAllLoopers()
    }

    /** Idling a looper whose thread died throws, so this fails if any did. */
    private fun idleAllLoopers() = ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
}
