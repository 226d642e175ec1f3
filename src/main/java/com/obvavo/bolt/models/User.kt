/*
 * The user's profile, tokens and device status, persisted in Realm and mapped by Gson from JSON
 * whose keys mix snake case and capitalised names.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class User : RealmObject()
{
    @Expose
    @SerializedName("profileUid")
    var profileUid: String? = null

    @Expose
    @SerializedName("email_is_verified")
    var isEmailVerified = false

    /**
     * This count is kept as text as received, as is numSurveysCompleted, so any arithmetic needs
     * parsing first.
     */
    @Expose
    @SerializedName("rewards_points")
    var rewardsPoints: String? = null

    /**
     * Gson reads either "email" or "Email" but always writes "email".
     */
    @Expose
    @SerializedName(value = "email", alternate = ["Email"])
    var email: String? = null

    @Expose
    @SerializedName("AccessToken")
    var accessToken: String? = null

    @Expose
    @SerializedName("FacebookAccessToken")
    var facebookAccessToken: String? = null

    @Expose
    @SerializedName("DeviceUid")
    var deviceUid: String? = null

    @Expose
    @SerializedName("DeviceStatus")
    var deviceStatus: DeviceStatus? = null

    @Expose
    @SerializedName("num_surveys_completed")
    var numSurveysCompleted: String? = null
}
