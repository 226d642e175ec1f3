/*
 * Holds a schedule of numeric settings that Gson reads from JSON and Realm stores. SerializedName
 * maps each capitalized JSON key to a Kotlin property. Gson uses the empty constructor, so any
 * number missing from the JSON stays at zero.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ApiSchedule() : RealmObject() {
    @Expose
    @SerializedName("CurrentHighBatteryCutoff")
    var currentHighBatteryCutoff: Double = 0.toDouble()
    @Expose
    @SerializedName("CurrentMediumBatteryCutoff")
    var currentMediumBatteryCutoff: Double = 0.toDouble()
    @Expose
    @SerializedName("HighBatteryUpdateInterval")
    var highBatteryUpdateInterval: Int = 0
    @Expose
    @SerializedName("MaximumAcceptableAccuracy")
    var maximumAcceptableAccuracy: Int = 0
    @Expose
    @SerializedName("MaximumAcceptableAge")
    var maximumAcceptableAge: Int = 0
    @Expose
    @SerializedName("MaximumTimeAcquiringLocation")
    var maximumTimeAcquiringLocation: Int = 0
    /**
     * The key spelling must match the JSON exactly, or this value stays at zero.
     */
    @Expose
    @SerializedName("MediumBatteryUptateInterval")
    var mediumBatteryUptateInterval: Int = 0
    /**
     * With no SerializedName, Gson reads this from the lowercase key name.
     */
    @Expose
    var name: String? = null
    @Expose
    @SerializedName("POIUpsampleInterval")
    var poiUpsampleInterval: Int = 0
    @Expose
    @SerializedName("QueueSize")
    var queueSize: Int = 0
    @Expose
    @SerializedName("SleepBufferDistance")
    var sleepBufferDistance: Int = 0
    @Expose
    @SerializedName("SleepBufferTime")
    var sleepBufferTime: Int = 0
    @Expose
    @SerializedName("WifiQueueSize")
    var wifiQueueSize: Int = 0
}
