/*
 * Holds a gift card that Gson reads from JSON and Realm stores.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.util.Date

open class GiftCard() : RealmObject() {
    @Expose
    @SerializedName("redemption_url")
    var redemptionUrl: String? = null

    @Expose
    @SerializedName("brand_name")
    var brandName: String? = null

    @Expose
    var title: String? = null

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    @Expose
    var id: Int = 0

    /**
     * With no SerializedName, Gson expects the key updatedDate and parses it with its configured
     * date format.
     */
    @Expose
    var updatedDate: Date? = null

    @Expose
    var points: Int = 0
}
