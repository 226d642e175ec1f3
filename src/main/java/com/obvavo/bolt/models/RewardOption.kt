/*
 * Stores one reward choice as a Realm object filled by Gson, with snake_case JSON keys renamed
 * through SerializedName. Only Expose-marked fields take part when Gson is set to require that
 * annotation.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RewardOption : RealmObject() {
    @Expose
    var type: String? = null

    @Expose
    var title: String? = null

    @Expose
    var subtitle: String? = null

    @Expose
    var terms: String? = null

    @Expose
    var thumbnail: String? = null

    /**
     * Defaults to 0 rather than null, as surveyId does.
     */
    @Expose
    var points: Int = 0

    @Expose
    var img: String? = null

    @Expose
    @SerializedName("reward_item_id")
    var rewardItemId: String? = null

    @Expose
    @SerializedName("reward_id")
    var rewardId: String? = null

    @Expose
    @SerializedName("selection_url")
    var selectionUrl: String? = null

    @Expose
    @SerializedName("reward_choice_img")
    var rewardChoiceImage: String? = null

    @Expose
    @SerializedName("expiration_message")
    var expirationMessage: String? = null

    @Expose
    @SerializedName("survey_id")
    var surveyId: Int = 0
}
