/*
 * Reads geofence wake locations from JSON as lists of numbers; Realm doesn't store this class.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeofenceLocationsResponse {
    @Expose
    @SerializedName("geofence_wake_locations")
    var geofenceWakeLocations: List<List<Double>>? = null
}
