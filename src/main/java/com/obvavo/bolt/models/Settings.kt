/*
 * Realm-persisted app settings that Gson maps to and from JSON; both flags stay false when their
 * keys are missing.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class Settings : RealmObject()
{
    @Expose
    @SerializedName("collect-data")
    var isCollectData = false

    @Expose
    @SerializedName("have-account")
    var isHaveAccount = false

    @Expose
    @SerializedName("scheduling-state")
    var schedulingState: String? = null

    @Expose
    @SerializedName("geofence_wake_locations")
    var geofenceWakeLocations: String? = null

    /**
     * This field has no SerializedName, so its JSON key is simply "schedule".
     */
    @Expose
    var schedule: ScheduleContainer? = null
}
