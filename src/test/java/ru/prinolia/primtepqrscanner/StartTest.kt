package ru.prinolia.primtepqrscanner

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.ui.fragment.AuthorizeFragment

class StartTest : AppTest() {

    @Test
    fun `with no token and no server the start shows the error dialog and the sign-in screen`() {
        System.setProperty(SERVER_PROPERTY, "http://localhost:${freePort()}/")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val message = dialogMessage()

        assertTrue(message, message!!.isNotEmpty())
        idleUntil {
            activity.supportFragmentManager.findFragmentById(R.id.main_container) is AuthorizeFragment
        }
    }
}
