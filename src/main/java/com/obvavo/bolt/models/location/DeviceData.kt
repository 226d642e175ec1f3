/*
 * Plain Gson model of the sending device and app, not a RealmObject; each field maps to a
 * snake_case JSON key through SerializedName and stays null when that key is absent.
 */
package com.obvavo.bolt.models.location

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceData {

    @SerializedName("device_os_name")
    @Expose
    var deviceOsName: String? = null

    @SerializedName("device_os_version")
    @Expose
    var deviceOsVersion: String? = null

    @SerializedName("device_model")
    @Expose
    var deviceModel: String? = null

    @SerializedName("device_uid")
    @Expose
    var deviceUid: String? = null

    @SerializedName("device_platform")
    @Expose
    var devicePlatform: String? = null

    @SerializedName("app_version")
    @Expose
    var appVersion: String? = null

}
