/*
 * Main screen that holds one fragment container and a navigation drawer. On creation it reads a
 * saved token from shared preferences and sends it in a login request. An HTTP 200 answer shows
 * MainFragment and turns on handling of drawer items. Any other code, or a failed request, shows
 * AuthorizeFragment, and a failure also shows an error dialog. Drawer items swap the container's
 * fragment, and the back button opens an exit dialog activity.
 */
package ru.prinolia.primtepqrscanner.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.Authorization
import ru.prinolia.primtepqrscanner.data.model.UserStore
import ru.prinolia.primtepqrscanner.extension.hideKeyboard
import ru.prinolia.primtepqrscanner.network.api.Api
import ru.prinolia.primtepqrscanner.ui.fragment.AuthorizeFragment
import ru.prinolia.primtepqrscanner.ui.fragment.LogOfQRResultFragment
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment
import ru.prinolia.primtepqrscanner.util.DialogMessage

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener{

    private lateinit var drawerToggle: ActionBarDrawerToggle
    companion object {
        const val APP_PREFERENCES = "app_settings"
    }
    /**
     * Each activity instance builds its own API client when it is created.
     */
    val api = Api.apiFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Dispatchers.Main posts this block instead of running it at once, so the toolbar and
        // drawer setup below runs first.
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            findViewById<ProgressBar>(R.id.pgBarMain).visibility = View.VISIBLE
                // Shared preferences are read and the request is queued off the main thread.
                withContext(Dispatchers.Default) {
                    val prefs = getSharedPreferences(APP_PREFERENCES, AppCompatActivity.MODE_PRIVATE)
                    val store = UserStore(prefs)
                    // If no token is stored, token.toString() sends the literal text "null".
                    val token: String? = store.token()
                    // Retrofit on Android delivers these callbacks on the main thread, so they can
                    // change fragments directly.
                    api.loginAsync(Authorization(token.toString())).enqueue(object :
                        Callback<Any> {
                        // Called when no HTTP answer arrives at all. It shows the error text, or a
                        // generic message if the error has none.
                        override fun onFailure(call: Call<Any>, t: Throwable) {
                            DialogMessage.createDialog(
                                this@MainActivity,
                                t.localizedMessage ?: getString(R.string.unexpected_exception)
                            )
                            // On recreation the fragment manager restores the old fragment, so
                            // adding again would stack a duplicate. An answer after
                            // onSaveInstanceState still adds its screen; one after onDestroy is
                            // dropped, and the new activity's own login adds it.
                            if (supportFragmentManager.findFragmentById(R.id.main_container) == null) {
                                supportFragmentManager
                                    .beginTransaction()
                                    .add(R.id.main_container, AuthorizeFragment())
                                    .commitAllowingStateLoss()
                            }
                        }

                        override fun onResponse(
                            call: Call<Any>,
                            response: Response<Any>,
                        ) {
                            // Only an exact 200 counts as logged in. For example, 401 or 204 both
                            // lead to the authorization screen.
                            when (response.code()) {
                                200 -> {
                                    if (supportFragmentManager.findFragmentById(R.id.main_container) == null) {
                                        supportFragmentManager
                                            .beginTransaction()
                                            .add(R.id.main_container, MainFragment())
                                            .commitAllowingStateLoss()
                                    }
                                    // The drawer listener is attached only after a successful
                                    // login, so taps on drawer items before that do nothing here.
                                    findViewById<NavigationView>(R.id.navigationView)
                                        .apply {
                                            setNavigationItemSelectedListener(this@MainActivity)
                                        }
                                }
                                else -> {
                                    if (supportFragmentManager.findFragmentById(R.id.main_container) == null) {
                                        supportFragmentManager
                                            .beginTransaction()
                                            .add(R.id.main_container, AuthorizeFragment())
                                            .commitAllowingStateLoss()
                                    }
                                }
                            }
                        }
                    })
                }
            // enqueue returns as soon as the call is queued, so the bar is hidden before either
            // callback runs.
            findViewById<ProgressBar>(R.id.pgBarMain).visibility = View.GONE
            }

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // The toggle ties the toolbar's home icon to the drawer. syncState sets the icon to match
        // the drawer's current open state.
        drawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawerLayout),
            R.string.drawer_open,
            R.string.drawer_close
        ).also {
            it.isDrawerIndicatorEnabled = true
            it.syncState()
        }

        // Registering the toggle lets its icon follow the drawer as it slides.
        findViewById<DrawerLayout>(R.id.drawerLayout)?.addDrawerListener(drawerToggle)

        // The toolbar's navigation button always opens the start-side drawer.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout)?.openDrawer(GravityCompat.START)
        }

    }

    /**
     * Each known item hides the keyboard and then replaces the container's fragment. Plain commit
     * is used here because this runs from a user tap. Any other item only closes the drawer, and
     * returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.qr -> {
                hideKeyboard()
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_container, MainFragment())
                    .commit()
            }
            R.id.logOfSendResults -> {
                hideKeyboard()
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_container, LogOfQRResultFragment())
                    .commit()
            }
        }
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back never uses the default handling: fragments are not popped and the activity is not
     * finished. Instead, each press opens the exit dialog activity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ExitDialogActivity::class.java))
    }
}
