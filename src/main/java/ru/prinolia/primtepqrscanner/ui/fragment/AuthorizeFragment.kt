/*
 * Sends the entered login and password to the server and waits for the answer on the main thread.
 * A 200 answer stores any token it carries, hides the keyboard, puts the scan screen in place of
 * this one and turns on drawer navigation. A failed request or any other status code shows a
 * message dialog and leaves the screen as it is.
 */
package ru.prinolia.primtepqrscanner.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.Authorization
import ru.prinolia.primtepqrscanner.data.model.UserStore
import ru.prinolia.primtepqrscanner.extension.hideKeyboard
import ru.prinolia.primtepqrscanner.network.api.Api
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.util.DialogMessage

/**
 * Signs in with login and password; the token that the server answers is stored for the next
 * start.
 */
class AuthorizeFragment : Fragment(R.layout.fragment_authorize) {

    /**
     * Built when the fragment is created, so the server address in effect at that moment is the
     * one used for every sign-in from this screen.
     */
    private val api = Api.apiFactory()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btnSignIn).setOnClickListener {
            // Surrounding spaces are trimmed from the login only; the password is sent exactly as
            // typed.
            val login = view.findViewById<EditText>(R.id.etLogin).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.etPassword).text.toString()

            api.loginAsync(Authorization(login, password)).enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Runs on network or parsing failure and shows the exception text, or a
                    // generic message when it has none.
                    DialogMessage.createDialog(
                        activity,
                        t.localizedMessage ?: getString(R.string.unexpected_exception)
                    )
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // If the fragment is no longer attached to a MainActivity when the answer
                    // arrives, the answer is dropped.
                    val activity = activity as? MainActivity ?: return
                    // Only 200 counts as success; 201 or 204, for example, also show the refusal
                    // dialog.
                    if (response.code() != 200) {
                        DialogMessage.createDialog(activity, getString(R.string.login_refused))
                        return
                    }
                    // The server answers {"token": "..."}
                    val token = (response.body() as? Map<*, *>)?.get("token")
                    // A 200 with no token, or with a body that is not an object, saves nothing but
                    // still opens the scan screen.
                    if (token != null) {
                        UserStore(
                            activity.getSharedPreferences(
                                MainActivity.APP_PREFERENCES, AppCompatActivity.MODE_PRIVATE
                            )
                        ).saveToken(token.toString())
                    }
                    activity.hideKeyboard()
                    // No back-stack entry is added, so Back from the scan screen does not return
                    // to this form.
                    parentFragmentManager
                        .beginTransaction()
                        .replace(R.id.main_container, MainFragment())
                        .commit()
                    // The drawer handles selections only from this point on, once sign-in has
                    // succeeded.
                    activity.findViewById<NavigationView>(R.id.navigationView)
                        .setNavigationItemSelectedListener(activity)
                }
            })
        }
    }
}
