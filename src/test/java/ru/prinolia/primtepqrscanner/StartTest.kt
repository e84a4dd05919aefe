/*
 * Starts MainActivity under Robolectric and checks which fragment it settles on, the sign-in one
 * or the scan one. The cases vary the stored token, the server address, and the server's speed and
 * answers. One case rebuilds the activity in the middle of a login. After a password sign-in, a
 * fresh start shows that the token it received is reused.
 */
package ru.prinolia.primtepqrscanner

import android.widget.Button
import android.widget.EditText

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.ui.fragment.AuthorizeFragment
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment

/** Jobs 1 and 2: the start with the stored token, and the sign-in with login and password. */
class StartTest : AppTest() {

    /**
     * setup() runs the activity through its start-up lifecycle, so its first fragment and any
     * start-up request are under way before the test looks.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Both fields are filled before the click, so the sign-in sees these values.
     */
    private fun MainActivity.signIn(login: String, password: String) {
        findViewById<EditText>(R.id.etLogin).setText(login)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<Button>(R.id.btnSignIn).performClick()
    }

    @Test
    fun `with no token and no server the start shows the error dialog and the sign-in screen`() {
        // Points the app at a free port on localhost. Nothing in this test is started there, so
        // the start-up request has no server to reach.
        System.setProperty(SERVER_PROPERTY, "http://localhost:${freePort()}/")
        val activity = start()

        val message = dialogMessage()

        // Only checks that some message is shown, not its text.
        assertTrue(message, message!!.isNotEmpty())
        activity.waitFor(AuthorizeFragment::class.java)
    }

    @Test
    fun `a known token opens the scan screen and enables the drawer`() {
        storeToken(OPERATOR_TOKEN)
        val activity = start()

        activity.waitFor(MainFragment::class.java)
        activity.openLogFromDrawer()
    }

    @Test
    fun `a rotation while the login is pending still opens the scan screen`() {
        slowServer("login").use {
            storeToken(OPERATOR_TOKEN)

            // recreate() destroys and rebuilds the activity while the slow login is still pending,
            // so the scan screen must appear on the rebuilt instance.
            val rotated = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()

            rotated.waitFor(MainFragment::class.java)
        }
    }

    @Test
    fun `an unknown token shows the sign-in screen`() {
        storeToken("revoked-token")

        start().waitFor(AuthorizeFragment::class.java)
    }

    @Test
    fun `a password sign-in stores the token so the next start passes`() {
        val activity = start()
        activity.waitFor(AuthorizeFragment::class.java)

        activity.signIn("operator", "operator-pass")

        activity.waitFor(MainFragment::class.java)
        activity.openLogFromDrawer()
        // A second start() builds a new activity. Reaching the scan screen without signing in
        // again shows that the token from the sign-in above was stored.
        start().waitFor(MainFragment::class.java)
    }

    @Test
    fun `a refused sign-in shows the dialog and stays`() {
        val activity = start()
        activity.waitFor(AuthorizeFragment::class.java)

        activity.signIn("operator", "wrong")

        // Compares the exact string resource, so any other error text fails this test.
        assertEquals(activity.getString(R.string.login_refused), dialogMessage())
        activity.waitFor(AuthorizeFragment::class.java)
    }
}
