package ru.prinolia.primtepqrscanner

import android.Manifest

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import ru.prinolia.primtepqrscanner.core.Gps
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity

/** Job 10: location updates ask for the permission when it is missing. */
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
}
