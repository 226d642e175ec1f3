/*
 * Gson model pairing one device description with a list of location records.
 */
package com.obvavo.bolt.models.location

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiRecord {

    @SerializedName("device_data")
    @Expose
    var deviceData: DeviceData? = null

    @Expose
    var records: List<Record>? = null

}
