/*
 * Location fix stored as a Realm object and mapped by Gson; numeric fields default to zero, so a
 * missing value reads as 0.
 */
package com.obvavo.bolt.models.location

import com.google.gson.annotations.Expose

import io.realm.RealmObject

open class Data : RealmObject() {

    @Expose
    var uid: String? = null

    @Expose
    var speed: Float = 0.toFloat()

    @Expose
    var longitude: Double = 0.toDouble()

    @Expose
    var latitude: Double = 0.toDouble()

    @Expose
    var heading: Float = 0.toFloat()

    @Expose
    var altitudeAccuracy: Double = 0.toDouble()

    @Expose
    var altitude: Double = 0.toDouble()

    @Expose
    var accuracy: Float = 0.toFloat()

    /**
     * Kept as Long, since millisecond counts soon exceed the Int range.
     */
    @Expose
    var timestampMs: Long = 0

    @Expose
    var batteryLevel: Double = 0.toDouble()
}
