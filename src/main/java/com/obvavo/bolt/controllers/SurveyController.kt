/*
 * Keeps the app's surveys in an in-memory list that is loaded from Realm when the controller is
 * built and rewritten wholesale to Realm after each change. A refresh first re-posts every
 * completed survey, then fetches the survey links, loads each survey and its reward on a thread
 * pool, rebuilds the list once all tasks finish, and saves it. Completing a survey stamps the
 * time, credits the user's points or adds a wallet item through the user and wallet singletons,
 * saves, and then posts the answers. A single lazily created instance is shared.
 */
package com.obvavo.bolt.controllers

import android.content.Context
import android.util.Log

import com.obvavo.bolt.Ioc
import com.obvavo.bolt.models.Question
import com.obvavo.bolt.models.RewardOption
import com.obvavo.bolt.models.Survey
import com.obvavo.bolt.models.SurveyLink
import com.obvavo.bolt.models.SurveyReward
import com.obvavo.bolt.models.WalletItem
import com.obvavo.bolt.util.StringUtils
import com.obvavo.bolt.util.SurveyFormatter

import io.realm.Realm

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SurveyController(context: Context) : BaseController(context) {
    val collection: MutableList<Survey>
    private var hasNewSurveys: Boolean = false

    /**
     * Builds a new list on every read, keeping the collection's order, with only the surveys that
     * have no completion time.
     */
    val incompleteSurveys: List<Survey>
        get() {
            var incomplete: MutableList<Survey> = ArrayList()
            for (s in collection) {
                if (s.completedDate == null) {
                    incomplete.add(s)
                }
            }
            return incomplete
        }

    init {
        // copyFromRealm returns detached objects, so the list can be changed later without an open
        // Realm transaction.
        collection = readFromDisk()
    }

    /**
     * Calls onFailure when the link request fails or returns an unsuccessful or empty response,
     * and calls onSuccess only after the list has been rebuilt and saved.
     */
    fun UpdateCollectionFromApi(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // Re-send every completed survey before refreshing the list
        val completedToPost = ArrayList<Survey>()
        for (s in collection) {
            if (s.completedDate != null) {
                completedToPost.add(s)
            }
        }
        // These posts ignore their result, and each one that succeeds saves the collection again.
        for (completed in completedToPost) {
            PostSurvey(
                completed,
                {},
                {}
            )
        }

        val linksResponse = client.surveyLinks
        linksResponse.enqueue(object : Callback<List<SurveyLink>> {
            override fun onResponse(call: Call<List<SurveyLink>>, response: Response<List<SurveyLink>>) {
                val links = response.body()
                if (!response.isSuccessful || links == null) {
                    onFailure()
                    return
                }

                val executor = Executors.newFixedThreadPool(NUM_CORES)
                val futures = ArrayList<Future<Survey?>>()
                // The worker threads read this snapshot rather than the live list, and it also
                // gives the old size for the new-survey check below.
                val currentCollection = ArrayList<Survey>(collection)
                for (link in links) {
                    futures.add(executor.submit(Callable<Survey?> {
                        // Reuse the stored survey when its reward is already loaded
                        val currentSurvey = currentCollection.firstOrNull { it.id == link.id }
                        if (currentSurvey?.surveyReward != null) {
                            return@Callable currentSurvey
                        }
                        // A null url throws here, and the exception ends this task only, so its
                        // survey is left out of the rebuilt list.
                        val survey = client.getSurvey(link.url!!).execute()
                        if (!survey.isSuccessful || survey.body() == null) {
                            Log.e(javaClass.name, "Failed to load survey " + link.url)
                        }
                        // When the survey request failed, the body is null and this throws, which
                        // drops the link in the same way.
                        val surveyItem = survey.body()!!
                        val s = client.getSurveyReward(surveyItem.reward!!).execute()
                        if (!s.isSuccessful || s.body() == null) {
                            Log.e(javaClass.name, "Failed to load reward " + surveyItem.reward)
                        }
                        // A failed reward request leaves surveyReward null, and such a survey is
                        // not added back below.
                        surveyItem.surveyReward = s.body()
                        surveyItem
                    }))
                }

                executor.shutdown()
                // Awaited off the main thread; the collection is rebuilt on it once all are done.
                whenDone(futures) {
                    // The list is cleared first, so stored surveys that the API no longer lists
                    // are dropped, along with any that failed to load.
                    collection.removeAll(collection)
                    for (spawnedTask in futures) {
                        try {
                            val surveyDetails = spawnedTask.get()
                            if (surveyDetails != null) {
                                if (surveyDetails.surveyReward != null) {
                                    // Any earlier entry with the same id is removed, so a link
                                    // that appears twice keeps only the result of its later
                                    // future.
                                    val i = collection.iterator()
                                    while (i.hasNext()) {
                                        val s = i.next()
                                        if (s.id == surveyDetails.id) {
                                            i.remove()
                                        }
                                    }
                                    collection.add(surveyDetails)
                                }
                            }
                        } catch (e: InterruptedException) {
                            LoggingController.logError(e, javaClass.name, "Failed to load survey")
                        } catch (e: ExecutionException) {
                            LoggingController.logError(e, javaClass.name, "Failed to load survey")
                        }

                    }
                    // The flag is set only when the list grows. For example, 3 stored surveys
                    // followed by 5 returned gives true. Nothing here clears the flag.
                    if (currentCollection.size < collection.size) {
                        hasNewSurveys = true
                    }

                    writeToDisk(collection)
                    onSuccess()
                }
            }

            override fun onFailure(call: Call<List<SurveyLink>>, t: Throwable) {
                LoggingController.logError(t, javaClass.name, "Failed to load survey")
                onFailure()
            }
        })
    }

    /**
     * An unknown id does nothing, and neither callback runs.
     */
    fun completeSurvey(surveyId: Int, onSuccess: (String?) -> Unit, onFailure: (String?) -> Unit) {
        val s = collection.firstOrNull { it.id == surveyId }

        if (s != null) {
            s.completedDate = DateTime(DateTimeZone.UTC).millis
            // The count is stored as a string, and a null or non-numeric value counts as 0, so "4"
            // becomes "5".
            UserController.getInstance().item!!.numSurveysCompleted = ((UserController.getInstance().item!!.numSurveysCompleted?.toIntOrNull() ?: 0) + 1).toString()
            if (s.selectedReward != null) {
                // A points reward is added to the user's balance as text, so "120" plus 30 points
                // is stored as "150".
                if (StringUtils.equalsIgnoreCase(s.selectedReward!!.type, "points")) {
                    UserController.getInstance().updateUserRewardPoints((UserController.getInstance().item!!.rewardsPoints!!.toInt() + s.selectedReward!!.points).toString())
                } else {
                    // Any other reward type becomes a wallet item tied to this survey that never
                    // expires, and it is saved at once.
                    val item = WalletItem()
                    item.title = s.selectedReward!!.title
                    item.subtitle = s.selectedReward!!.subtitle
                    item.thumbnailUrl = s.selectedReward!!.thumbnail
                    item.imageUrl = s.selectedReward!!.img
                    item.terms = s.selectedReward!!.terms
                    item.surveyId = s.id
                    item.expirationDate = WalletItem.NEVER_EXPIRES
                    WalletController
                        .getInstance()
                        .collection
                        .add(item)
                    WalletController
                        .getInstance()
                        .writeToDisk()
                }
            } else {
                // When no reward was selected, the survey's own reward points are credited, which
                // needs surveyReward to be set.
                UserController.getInstance().updateUserRewardPoints((UserController.getInstance().item!!.rewardsPoints!!.toInt() + s.surveyReward!!.points).toString())
            }

            // The completion is saved before the post. If the post fails, the next refresh sends
            // it again.
            writeToDisk(collection)

            PostSurvey(s, onSuccess, onFailure)
        }
    }

    /**
     * The reward JSON is null when nothing was selected, a bare points type for points, and
     * otherwise an incentive with the selected item's id.
     */
    private fun PostSurvey(survey: Survey, onSuccess: (String?) -> Unit, onFailure: (String?) -> Unit) {
        var reward: String? = null

        if (survey.selectedReward != null) {
            if (StringUtils.equalsIgnoreCase(survey.selectedReward!!.type, "points")) {
                reward = "{\"type\":\"points\"}"
            } else {
                reward = "{\"type\":\"incentive\",\"reward_item_id\":\"" + survey.selectedReward!!.rewardItemId + "\"}"
            }
        }
        val surveyJson = SurveyFormatter.format(survey)
        val postResponse = client.postSurveyResponse(
            survey.id.toString(),
            surveyJson,
            reward,
            UserController.getInstance().item!!.accessToken,
            UserController.getInstance().item!!.deviceUid
        )

        postResponse.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (!response.isSuccessful) {
                    // The server's error body text, when present, is added to the message given to
                    // the caller.
                    onFailure("Failed to post survey. " + response.errorBody()?.string())
                    return
                }
                writeToDisk(collection)
                onSuccess(response.body())
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailure("Failed to post survey.")
            }
        })
    }

    private fun readFromDisk(): MutableList<Survey> {
        // use closes the Realm instance after the copy has been made.
        Realm.getDefaultInstance().use { realm ->
            return realm.copyFromRealm(realm.where(Survey::class.java).findAll())
        }
    }

    fun save() {
        writeToDisk(collection)
    }

    fun hasNewSurveys(): Boolean {
        return hasNewSurveys
    }

    companion object {
        private lateinit var instance: SurveyController

        /**
         * Synchronized so that threads calling this at the same moment still share one instance.
         */
        @Synchronized
        fun getInstance(): SurveyController {
            if (!::instance.isInitialized) {
                instance = SurveyController(Ioc.context())
            }

            return instance
        }


        @Synchronized
        internal fun writeToDisk(collection: List<Survey>) {
            Realm.getDefaultInstance().use { realm ->
                realm.beginTransaction()
                realm.delete(Survey::class.java)
                realm.delete(Question::class.java)
                realm.delete(SurveyReward::class.java)
                realm.delete(RewardOption::class.java)
                realm.copyToRealm(collection)
                realm.commitTransaction()
            }
        }
    }
}
