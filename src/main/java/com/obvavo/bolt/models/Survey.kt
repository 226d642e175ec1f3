/*
 * A survey record stored in Realm, one per id, and filled from JSON by Gson. It holds the survey's
 * questions, its reward and version bounds, and its completion state. Most fields are nullable, so
 * a missing key stays null.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Survey : RealmObject()
{
    /**
     * This is the Realm primary key, and an id that is never set stays 0.
     */
    @PrimaryKey
    @Expose
    var id: Int = 0

    @Expose
    var name: String? = null

    @Expose
    var reward: String? = null

    @Expose
    @SerializedName("end_date")
    var endDate: String? = null

    /**
     * The field is private so callers cannot swap in a plain list. Gson still reads and writes it
     * directly under the key "questions".
     */
    @Expose
    private var questions = RealmList<Question>()

    // Exposed read-only as a List; replaced only with a RealmList
    fun getQuestions(): List<Question> = questions

    /**
     * Taking a RealmList keeps the field a type that Realm can persist.
     */
    fun setQuestions(questions: RealmList<Question>)
    {
        this.questions = questions
    }

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    /**
     * This is nullable so a missing key stays distinct from false, and remindOfExpiration works
     * the same way.
     */
    @Expose
    @SerializedName("in_moment")
    var inMoment: Boolean? = null

    @Expose
    @SerializedName("ios_min_app_version")
    var iosMinAppVersion: String? = null

    @Expose
    @SerializedName("ios_max_app_version")
    var iosMaxAppVersion: String? = null

    @Expose
    @SerializedName("android_min_app_version")
    var androidMinAppVersion: String? = null

    @Expose
    @SerializedName("android_max_app_version")
    var androidMaxAppVersion: String? = null

    @Expose
    @SerializedName("client_version")
    var clientVersion: String? = null

    @Expose
    @SerializedName("remind_of_expiration")
    var remindOfExpiration: Boolean? = null

    @Expose
    @SerializedName("completed_date")
    var completedDate: Long? = null

    @Expose
    @SerializedName("selected_reward")
    var selectedReward: RewardOption? = null

    @Expose
    @SerializedName("release_date")
    var releaseDate: String? = null

    @Expose
    var surveyReward: SurveyReward? = null
}
