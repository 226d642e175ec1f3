package com.obvavo.bolt.controllers

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.obvavo.bolt.Ioc
import com.obvavo.bolt.models.CatalogItem
import com.obvavo.bolt.models.ResponseMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * Process-wide singleton holding CatalogItem incentives, starting from the copy read from disk in
 * init.
 */
class IncentiveController private constructor(context: Context) : CollectionController<CatalogItem>(context, CatalogItem::class.java) {
	init {
		this.collection = readFromDisk()
	}

	fun updateCollectionFromApi(onSuccess: () -> Unit, onFailure: () -> Unit) {
		this.client.incentiveLinks.enqueue(object: Callback<List<String>> {
			override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
				val linkCollection = response.body()

				if (response.isSuccessful && linkCollection != null) {
					val executor = java.util.concurrent.Executors.newFixedThreadPool(BaseController.NUM_CORES)
					val tasks = ArrayList<Future<CatalogItem?>>()
					// Snapshot of the incentives known before this update
					val currentIncentives = ArrayList(this@IncentiveController.collection)
					// Runs on pool threads. It reuses a known incentive whose itemUrl equals the
					// link and fetches only unknown links, blocking that pool thread with
					// execute().
					val loadIncentive: (String) -> CatalogItem? = { incentiveLink ->
						var updateIncentive: CatalogItem? = null

						for(incentive in currentIncentives) {
							if (incentive?.itemUrl.equals(incentiveLink)) {
								updateIncentive = incentive
								break
							}
						}

						if (updateIncentive == null) {
							val incentiveResponse = this@IncentiveController.client.getIncentive(incentiveLink).execute()
							if (!incentiveResponse.isSuccessful || incentiveResponse.body() == null) {
								System.out.format("Failed to load incentive %s", incentiveLink)
							}
							updateIncentive = incentiveResponse.body()!!

							// Save the item url as a property to the model
							updateIncentive.itemUrl = incentiveLink
						}

						updateIncentive
					}

					linkCollection.forEach { link ->
						val task = executor.submit(Callable {
							loadIncentive(link)
						})
						tasks.add(task)
					}

					executor.shutdown()
					whenDone(tasks) {
						// Once all are done, the futures are drained in submission order on the main
						// thread, so only it changes the collection, one result at a time. A task that
						// threw is logged and skipped.
						tasks.forEach {
							try {
								val updateIncentive = it.get()
								if (updateIncentive != null) {
									// Remove any previous occurrence of this incentive and replace it with the updated one
									val iter = collection.iterator()
									while (iter.hasNext()) {
										if (iter.next().redemptionUrl == updateIncentive.redemptionUrl) {
											iter.remove()
										}
									}
									collection.add(updateIncentive)
								}
							} catch(ex: InterruptedException) {
								ex.printStackTrace()
							} catch(ex: ExecutionException) {
								ex.printStackTrace()
							}
						}

						// The collection is saved once, after every future has been consumed and
						// before onSuccess runs.
						this@IncentiveController.writeToDisk()
						onSuccess()
					}
				} else {
					onFailure()
				}
			}

			override fun onFailure(call: Call<List<String>>, t: Throwable) {
				Log.e(javaClass.name, "Failed to load incentives", t)
				onFailure()
			}
		})
	}

	fun purchaseItem(incentive: CatalogItem, callback: (String?) -> Unit, failCallback: (String?) -> Unit) {
		this.client.purchaseIncentive(incentive.redemptionUrl)
			.enqueue(object : Callback<ResponseMessage> {
				override fun onResponse(call: Call<ResponseMessage>, response: Response<ResponseMessage>) {
					val message = response.body()

					// On a non-2xx response the JSON error body is parsed as a ResponseMessage and
					// its message goes to failCallback. If parsing throws, the error is logged
					// and failCallback gets the status code.
					if (!response.isSuccessful) {
						if (response.errorBody() != null) {
							try {
								val gson = Gson()
								val errorMessage = gson.fromJson(response.errorBody()!!.string(), ResponseMessage::class.java)
								failCallback(errorMessage.message)
							} catch (ex: Exception) {
								Log.e(javaClass.name, "Failed read error from failed incentive purchase", ex)
								failCallback("Unexpected error occurred: ${response.code()}")
							}
						} else {
							failCallback("Unexpected error occurred: ${response.code()}")
						}
						return
					}

					// The user is refreshed first, then the wallet. Callback gets the purchase
					// message whether either refresh succeeds or fails.
					UserController.getInstance().UpdateFromApi({
						WalletController.getInstance().UpdateCollectionFromApi({
							callback(message!!.message)
						}, {
							callback(message!!.message)
						})
					}, {
						callback(message!!.message)
					})

				}

				override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
					Log.e(javaClass.name, "Failed to purchase incentive", t)
					failCallback("An unexpected error occurred.")
				}
			})
	}

	companion object {
		private var instance: IncentiveController? = null

		/**
		 * Synchronized so that concurrent first calls build only one instance.
		 */
		@Synchronized
		fun getInstance(): IncentiveController {
			if (instance == null) {
				val context = Ioc.context()
				instance = IncentiveController(context)
			}
			return instance!!
		}
	}
}
