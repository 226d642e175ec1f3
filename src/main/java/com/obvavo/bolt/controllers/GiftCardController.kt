/*
 * Keeps a list of gift cards that is cached on disk, refreshes it from the API, and buys cards.
 * updateCollectionFromApi fetches a metadata list, then loads each card it does not already hold
 * on a thread pool. When those tasks finish, it merges the results into collection, writes to disk
 * and calls onSuccess. purchaseGiftcard sends the purchase and, on success, refreshes the user and
 * then the wallet before passing the server's text to callback. One lazily built instance is
 * shared, and it loads collection from disk when it is created.
 */
package com.obvavo.bolt.controllers

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.obvavo.bolt.Ioc
import com.obvavo.bolt.models.GiftCard
import com.obvavo.bolt.models.GiftCardLink
import com.obvavo.bolt.util.StringUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future

class GiftCardController private constructor(ctx: Context): CollectionController<GiftCard>(
    ctx,
    GiftCard::class.java
) {
    init {
        // Cached cards are available before any API call is made.
        collection = readFromDisk()
    }

    fun updateCollectionFromApi(onSuccess: () -> (Unit), onFailure: () -> (Unit)){
        client.giftCardMetaData.enqueue(object: Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val res = response.body()
                if (!response.isSuccessful || res == null) {
                    onFailure()
                    return
                }
                // Each parsed link carries an id string, used for the cache check, and a url, used
                // to fetch the card.
                val rewardList = Gson().fromJson<ArrayList<GiftCardLink>>(
                    res["giftcards"],
                    object : TypeToken<ArrayList<GiftCardLink>>() {}.type
                )
                val executor = Executors.newFixedThreadPool(BaseController.NUM_CORES)
                val futures = ArrayList<Future<GiftCard?>>()
                // The tasks scan this copy rather than the live collection, which is changed later
                // on another thread.
                val tempCollection = ArrayList<GiftCard>(collection)
                rewardList.forEach{ rewardMetaData ->
                    val callable = Callable<GiftCard?> {
                        for (x in tempCollection) {
                            // For example, the id "12" matches a held card with id 12, which is
                            // reused with no request. A non-numeric id throws inside the task and
                            // surfaces as an ExecutionException from get below.
                            if (x.id == Integer.parseInt(rewardMetaData.id)) {
                                return@Callable x //don't re-request a gift card we already have
                            }
                        }

                        // execute() is synchronous, so each call blocks its pool thread. Any
                        // unsuccessful or empty reply becomes null, and that card is skipped
                        // during the merge.
                        val rewardCallResult = client.getGiftCard(rewardMetaData.url).execute()
                        if (rewardCallResult.isSuccessful && rewardCallResult.body() != null) {
                            return@Callable rewardCallResult.body()
                        } else {
                            Log.e(GiftCardController::class.java.name, "Failed to load wallet reward " + rewardMetaData.url)
                            return@Callable null
                        }

                    }
                    futures.add(executor.submit(callable))
                }
                // Tasks already submitted still run, but the pool takes no new ones, so its
                // threads end after the last task.
                executor.shutdown()
                // Awaited off the main thread; the collection changes on it once all are done.
                BaseController.whenDone(futures) {
                    for(future in futures){
                        try {
                            // Every task is done by now; results are taken in list order.
                            val reward = future.get()
                            if(reward != null) {
                                // Entries are matched by redemptionUrl, not id. A returned card
                                // replaces any old entry instead of duplicating it, and a reused
                                // card moves to the end of the list.
                                collection.removeIf { x -> x.redemptionUrl == reward.redemptionUrl }
                                collection.add(reward)
                            }
                        }catch(e: InterruptedException){
                            Log.e(GiftCardController::class.java.name, "Failed to process gift card", e)
                        }catch(e: ExecutionException){
                            Log.e(GiftCardController::class.java.name, "Failed to process gift card", e)
                        }
                    }
                    // The data is saved and onSuccess runs even when some cards failed; only a
                    // failed metadata call reaches onFailure.
                    writeToDisk()
                    onSuccess()
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                t.printStackTrace()
                onFailure()
            }

        })
    }

    /**
     * The Int that failCallback returns is ignored here.
     */
    fun purchaseGiftcard(giftcard: GiftCard, callback: (String?)->(Unit), failCallback: (String?)->(Int)){
        client.purchaseGiftCard(giftcard.redemptionUrl).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val res = response.body()
                // A successful status with a blank or missing body still counts as a failure, and
                // that body is passed on as is.
                if (!response.isSuccessful || StringUtils.stringIsBlank(res)) {
                    failCallback(res)
                    return
                } else {
                    //update wallet and pass the notification thru
                    UserController.getInstance().UpdateFromApi(
                        {
                            //we have callback(res) twice becasue callback and failcallback need different returns from this method
                            WalletController.getInstance().UpdateCollectionFromApi({ callback(res)}, {callback(res)})
                        },
                        { callback(res) }
                    )
                    return
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e(GiftCardController::class.java.name, "Failed to purchase gift card", t)
                // A transport failure has no body, so a fixed message is sent instead.
                failCallback("An unexpected error occurred.")
            }
        })
    }

    companion object {
        private var instance: GiftCardController? = null;
        /**
         * Synchronizing makes the null check and the creation one step, so concurrent callers
         * share a single instance.
         */
        @Synchronized
        fun getInstance() : GiftCardController {
            if (instance == null){
                val context = Ioc.context();
                instance = GiftCardController(context);
            }
            return instance!!
        }
    }
}
