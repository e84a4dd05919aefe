/*
 * Gson body that sends usernameOrToken under the JSON key username_or_token, along with the
 * password.
 */
package ru.prinolia.primtepqrscanner.data.model

import com.google.gson.annotations.SerializedName

data class Authorization(
    @SerializedName("username_or_token")
    private val usernameOrToken: String,
    private val password: String = ""
)
