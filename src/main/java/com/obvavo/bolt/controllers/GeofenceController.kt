package com.obvavo.bolt.controllers

import android.content.Context
import android.util.Log
import com.obvavo.bolt.models.GeofenceLocationsResponse
import com.obvavo.bolt.models.location.GeofenceItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeofenceController(context: Context) :
        CollectionController<GeofenceItem>(context, GeofenceItem::class.java) {

    /**
     * Fetches the geofence list at url (a path named by the settings) and replaces every stored
     * GeofenceItem with it. On any failure the stored geofences are kept.
     */
    fun updateCollectionFromApi(url: String) {
        client.getGeofenceLocations(url).enqueue(object : Callback<GeofenceLocationsResponse> {
            override fun onResponse(call: Call<GeofenceLocationsResponse>, response: Response<GeofenceLocationsResponse>) {
                val locations = response.body()?.geofenceWakeLocations
                if (!response.isSuccessful || locations == null) {
                    Log.e(TAG, "Failed to load geofences from $url: " + response.code())
                    return
                }

                // Each inner list is lat, lon, radius; shorter lists are skipped.
                val items = ArrayList<GeofenceItem>()
                for (location in locations) {
                    if (location.size < 3) continue
                    val item = GeofenceItem()
                    item.lat = location[0]
                    item.lon = location[1]
                    item.rad = location[2].toFloat()
                    items.add(item)
                }

                // writeToDisk deletes the old rows and stores these in one transaction.
                collection = items
                writeToDisk()
            }

            override fun onFailure(call: Call<GeofenceLocationsResponse>, t: Throwable) {
                Log.e(TAG, "Failed to load geofences from $url", t)
            }
        })
    }

    companion object {
        val TAG = "GeofenceController"
    }
}
