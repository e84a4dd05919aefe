/*
 * Keeps one user token in SharedPreferences under a fixed key.
 */
package ru.prinolia.primtepqrscanner.data.model

import android.content.SharedPreferences

class UserStore(private val sharedPreferences: SharedPreferences) {

    /**
     * Gives the empty string when no token has been saved.
     */
    fun token(): String? = sharedPreferences.getString(USER_TOKEN, "")

    fun saveToken(token: String) {
        // apply() writes to disk asynchronously and returns at once.
        sharedPreferences.edit().putString(USER_TOKEN, token).apply()
    }

    companion object {
        private const val USER_TOKEN = "user_token"
    }

}
