/*
 * Keeps one settings record in Realm plus a detached in-memory copy, and refreshes both from the
 * API. A single shared instance is created lazily from the Ioc context. The cached field is loaded
 * from disk at construction and replaced after each successful fetch. A successful fetch also
 * passes the new geofence wake locations to GeofenceController before the success callback runs.
 */
package com.obvavo.bolt.controllers

import android.content.Context

import com.obvavo.bolt.Ioc
import com.obvavo.bolt.models.ApiSchedule
import com.obvavo.bolt.models.ScheduleContainer
import com.obvavo.bolt.models.Settings

import io.realm.Realm

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsController(context: Context) : BaseController(context) {

    companion object {
        private var instance: SettingsController? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): SettingsController {
            if (instance == null) {
                val context = Ioc.context()
                instance = SettingsController(context)
            }
            return instance!!
        }
    }


    /**
     * Runs a Realm read during construction; it is null when no Settings row exists.
     */
    private var cached: Settings? = readFromDisk()

    /**
     * Maximum time to spend acquiring a location, taken from the cached schedule; 20 when none is set.
     */
    fun getLocationTimeout(): Int {
        val seconds = cached?.schedule?.data?.maximumTimeAcquiringLocation
        return seconds ?: 20
    }

    private fun readFromDisk(): Settings? {
        Realm.getDefaultInstance().use { realm ->
            val item = realm.where(Settings::class.java).findFirst()
            return if (item != null) {
                // Detaching the object keeps it usable after use closes the realm.
                realm.copyFromRealm(item)
            } else {
                null
            }
        }
    }

    private fun writeToDisk(newItem: Settings?) {
        Realm.getDefaultInstance().use { realm ->
            realm.beginTransaction()
            // All three tables are cleared together, so only the new record and its nested objects
            // remain; a null item leaves all three empty.
            realm.delete(Settings::class.java)
            realm.delete(ScheduleContainer::class.java)
            realm.delete(ApiSchedule::class.java)
            if (newItem != null) realm.copyToRealm(newItem)
            realm.commitTransaction()
        }
    }

    /**
     * Reads Realm on every call rather than returning cached.
     */
    fun getItem(): Settings? {
        return readFromDisk()
    }

    fun updateFromApi(
        onSuccess: (newItem: Settings?) -> Unit,
        onFailure: (oldItem: Settings?) -> Unit
    ) {
        getClient().getSettings().enqueue(object : Callback<Settings> {
            override fun onFailure(call: Call<Settings>, t: Throwable) {
                t.printStackTrace()
                // Reports the previously cached value, which may be null.
                onFailure(cached)
            }

            override fun onResponse(call: Call<Settings>, response: Response<Settings>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    writeToDisk(body)

                    cached =
                        if (body.isManaged) Realm.getDefaultInstance().copyFromRealm(body) else body

                    //update the geofences from the new settings
                    GeofenceController(context).updateCollectionFromApi(cached!!.geofenceWakeLocations!!)

                    onSuccess(cached)
                } else {
                    onFailure(cached)
                }
            }

        })
    }
}
