/*
 * Describes a reward catalog entry that Gson reads from JSON and Realm stores. When Gson requires
 * Expose, only annotated fields are read or written. Realm skips Ignore fields.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvavo.bolt.viewmodels.RewardType

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

open class CatalogItem() : RealmObject() {
    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null
    @Expose
    @SerializedName("redemption_url")
    var redemptionUrl: String? = null
    @Expose
    @SerializedName("redemption_instructions")
    var redemptionInstructions: String? = null
    @Expose
    @SerializedName("days_valid")
    var daysValid: Int? = null
    @Expose
    var terms: String? = null
    /**
     * With no Expose, a Gson that requires Expose leaves this field at its default.
     */
    var couponValue: Int = 0
    @Expose
    var subtitle: String? = null
    var itemUrl: String? = null
    @Expose
    var title: String? = null
    @Expose
    var points: Int = 0

    @Ignore
    var redeemMethod: RewardType = RewardType.OFFERS

    /**
     * Transient keeps Gson away from this field and Ignore keeps Realm away, so nested items live
     * only in memory.
     */
    @Transient
    @Ignore
    var items: RealmList<CatalogItem>? = null
}
