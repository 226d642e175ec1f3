/*
 * A reward offer tied to a survey through surveyId, stored in Realm and mapped from JSON. It
 * carries the selectable RewardOption entries and display text.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

open class SurveyReward : RealmObject()
{
    @Expose
    var title: String? = null

    @Expose
    @SerializedName("survey_id")
    var surveyId: Int = 0

    @Expose
    var subtitle: String? = null

    /**
     * This is null when the JSON omits the key, which is not the same as an empty list.
     */
    @Expose
    var options: RealmList<RewardOption>? = null

    @Expose
    var img: String? = null

    @Expose
    @SerializedName("reward_id")
    var rewardId: String? = null

    @Expose
    @SerializedName("reward_item_id")
    var rewardItemId: String? = null

    @Expose
    var thumbnail: String? = null

    @Expose
    var type: String? = null

    @Expose
    var terms: String? = null

    @Expose
    @SerializedName("reward_choice_img")
    var rewardChoiceImage: String? = null

    @Expose
    @SerializedName("expiration_message")
    var expirationMessage: String? = null

    /**
     * Like surveyId, this stays 0 when its key is absent.
     */
    @Expose
    var points: Int = 0
}
