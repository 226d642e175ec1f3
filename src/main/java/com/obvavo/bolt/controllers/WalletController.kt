/*
 * Keeps a single shared list of wallet rewards, which is loaded from disk when the controller is
 * built and refreshed from the API. A refresh first fetches the reward links, then resolves each
 * link on a thread pool, reusing held items whose itemUrl matches. Once every task finishes, it
 * rebuilds the collection and overwrites the stored WalletItem rows. Redeeming posts to the item's
 * redemption URL with the current user's token and device id. On success it refreshes the user and
 * then the wallet before handing back the response body.
 */
package com.obvavo.bolt.controllers

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.obvavo.bolt.Ioc
import com.obvavo.bolt.models.ResponseMessage
import com.obvavo.bolt.models.WalletItem
import io.realm.Realm
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletController private constructor(context: Context) :
        CollectionController<WalletItem>(context, WalletItem::class.java) {

    init {
        // Loading here means ActiveWalletItems returns stored rewards before any API refresh has
        // run.
        collection = readFromDisk()
    }

    /**
     * onFailure runs only when the link-list request fails or gives a non-success or null body; a
     * single reward failing still ends in onSuccess.
     */
    fun UpdateCollectionFromApi(onSuccess: () -> Unit, onFailure: () -> Unit) {
        client.walletRewardLinks.enqueue(object: Callback<List<String>> {
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                val rewardUrls = response.body()
                if (!response.isSuccessful || rewardUrls == null) {
                    onFailure.invoke()
                    return
                }

                // Each refresh makes its own pool of NUM_CORES threads; the shutdown below lets
                // the queued tasks finish and then releases the threads.
                val executorService = Executors.newFixedThreadPool(NUM_CORES)
                val futures: MutableList<Future<WalletItem>> = mutableListOf()
                // Pool tasks read this fixed copy rather than the live collection, which is
                // cleared and refilled later.
                val currentCollection: List<WalletItem> = ArrayList(collection)
                for (rewardLink in rewardUrls) {
                    futures.add(executorService.submit(Callable {
                        // reuse an already known item instead of fetching it again
                        for (existingItem in currentCollection) {
                            // Matching is by exact itemUrl string. For example, with three links
                            // of which two are already held, only one network fetch runs.
                            if (existingItem.itemUrl == rewardLink) {
                                return@Callable existingItem
                            }
                        }

                        // A blocking execute() is used because this runs on a pool thread, not the
                        // caller's thread.
                        val walletRewardResponse = client.getWalletReward(rewardLink).execute()
                        if (!walletRewardResponse.isSuccessful || walletRewardResponse.body() == null) {
                            Log.e(TAG, "Failed to load wallet reward $rewardLink")
                        }
                        val updatedReward = walletRewardResponse.body()!!
                        // Storing the link on the item lets the next refresh match it above and
                        // skip the fetch.
                        updatedReward.itemUrl = rewardLink
                        updatedReward
                    }))
                }

                executorService.shutdown()
                // Awaited off the main thread; the collection is rebuilt on it once all are done.
                whenDone(futures) {
                    collection.removeAll(collection)
                    // Every reward is ready by now. A reward whose task threw surfaces
                    // as ExecutionException and is left out, while the rest are still added.
                    for (future in futures) {
                        try {
                            val result = future.get()
                            if (result != null) {
                                collection.add(result)
                            }
                        } catch (e: InterruptedException) {
                            LoggingController.logError(e, TAG, "Failed to load single reward")
                        } catch (e: ExecutionException) {
                            LoggingController.logError(e, TAG, "Failed to load single reward")
                        }

                    }
                    // This static version replaces every stored WalletItem row with the rebuilt
                    // collection in one transaction.
                    WalletController.writeToDisk(collection)
                    onSuccess.invoke()
                }
            }

            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                LoggingController.logError(t, TAG, "Failed to update wallet items")
                onFailure.invoke()
            }
        })
    }

    override fun writeToDisk() {
        super.writeToDisk()
    }

    fun ActiveWalletItems(): List<WalletItem> {
        // Returns a copy, so callers cannot alter the held collection and later refreshes do not
        // change a list already handed out.
        return ArrayList(collection)
    }

    fun RedeemItem(walletItem: WalletItem, callback: (Any?) -> Unit, failCallback: (String?) -> Unit) {
        // A logged-in user is required here, because item!! throws when UserController holds no
        // item.
        client.postWalletReward(walletItem.redemptionUrl, null,
                UserController.getInstance().item!!.accessToken,
                UserController.getInstance().item!!.deviceUid)
                .enqueue(object : Callback<Any> {
                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        val responseBody = response.body()
                        if (!response.isSuccessful) {
                            if (response.errorBody() != null) {
                                try {
                                    // The error body is read as ResponseMessage JSON; if reading
                                    // or parsing throws, the generic message is sent instead.
                                    val err = Gson().fromJson(response.errorBody()!!.string(), ResponseMessage::class.java)
                                    failCallback(err.message)
                                } catch (e: Exception) {
                                    failCallback("Unexpected error occurred")
                                    LoggingController.logError(e, message = "Failed to redeem wallet item")
                                }
                            } else {
                                failCallback("Unexpected error occurred: " + response.code())
                            }
                            return
                        }

                        // After a successful redeem, callback always receives the response body,
                        // whether the user and wallet refreshes succeed or fail; failCallback is
                        // never reached from here.
                        UserController.getInstance().UpdateFromApi({
                            WalletController.getInstance().UpdateCollectionFromApi({
                                callback(responseBody)
                            }, {
                                callback(responseBody)
                            })
                        }, { error -> callback(responseBody) })
                    }

                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        LoggingController.logError(t, TAG, "Redeem wallet item failed")
                        failCallback("Unexpected error occurred")
                    }
                })
    }

    companion object {
        val TAG = "WalletController"

        private var instance: WalletController? = null

        /**
         * Being synchronized means concurrent first calls create exactly one instance, built with
         * Ioc.context().
         */
        @Synchronized fun getInstance(): WalletController {
            if (instance == null) {
                instance = WalletController(Ioc.context())
            }
            return instance!!
        }

        /**
         * Being synchronized means two refreshes finishing together cannot interleave their
         * delete-and-copy transactions.
         */
        @Synchronized fun writeToDisk(collection: List<WalletItem>) {
            Realm.getDefaultInstance().use { realm ->
                // remove everything then add it all
                realm.beginTransaction()
                // Deleting before copying makes the stored set equal the given list exactly; an
                // empty list clears all rows.
                realm.delete(WalletItem::class.java)
                realm.copyToRealm(collection)
                realm.commitTransaction()
            }
        }
    }
}
