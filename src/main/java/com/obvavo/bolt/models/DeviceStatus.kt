/*
 * Holds a device status that Gson reads from JSON and Realm stores, together with its nested
 * schedule.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class DeviceStatus() : RealmObject() {

    /**
     * These nullable fields stay null when the JSON leaves out their keys.
     */
    @Expose
    @SerializedName("collect-data")
    var collectData: Boolean? = null

    @Expose
    @SerializedName("have-account")
    var haveAccount: Boolean? = null

    @Expose
    @SerializedName("retry-delay")
    var retryDelay: Int? = null

    @Expose
    @SerializedName("scheduling_state")
    var schedulingState: Int? = null

    @Expose
    @SerializedName("geofence_wake_locations")
    var geofenceWakeLocations: String? = null

    @Expose
    @SerializedName("Schedule")
    var schedule: ApiSchedule? = null
}
