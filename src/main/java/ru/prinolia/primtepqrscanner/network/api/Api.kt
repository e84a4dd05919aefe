/*
 * Declares the HTTP endpoints the app calls and builds a Retrofit client for them, with Gson
 * turning request and response bodies into JSON. Login and QR results return a Call that the
 * caller enqueues, with its callback run on the main thread. The two directory downloads return a
 * Deferred through the coroutine adapter, and the caller awaits it. The server address is read
 * from a system property each time apiFactory runs, so setting it before a client is built
 * redirects every later call.
 */
package ru.prinolia.primtepqrscanner.network.api

import android.os.Handler
import android.os.Looper

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import kotlinx.coroutines.Deferred

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.prinolia.primtepqrscanner.data.model.Authorization
import ru.prinolia.primtepqrscanner.data.model.EquipmentTypesApi
import ru.prinolia.primtepqrscanner.data.model.ReferenceValuesApi
import ru.prinolia.primtepqrscanner.data.model.UidValue

interface Api {

    @POST("login")
    fun loginAsync(@Body authorization: Authorization): Call<Any>

    @GET("equipment-types")
    fun equipmentTypesAsync(): Deferred<Response<EquipmentTypesApi>>

    @GET("reference-values")
    fun referenceValuesAsync(): Deferred<Response<ReferenceValuesApi>>

    @POST("qr-result")
    fun sendQRResultAsync(@Body map: Map<String, UidValue>): Call<Any>

    companion object {
        /**
         * The server's address: the system property primtep.server, else this machine.
         */
        private const val SERVER_PROPERTY = "primtep.server"
        // Retrofit rejects a base URL whose path does not end in '/', so any value given through
        // the property needs the trailing slash too.
        private const val DEFAULT_SERVER = "http://localhost:8080/"

        // Builds a new client on every call, reading the property at that moment rather than once
        // per process.
        fun apiFactory(): Api {
            val mainThread = Handler(Looper.getMainLooper())
            return Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                // enqueue callbacks run on the main thread, as the callers update views
                .callbackExecutor { mainThread.post(it) }
                .build()
                .create(Api::class.java)
        }
    }
}
