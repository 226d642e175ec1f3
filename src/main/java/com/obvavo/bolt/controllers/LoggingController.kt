/*
 * Sends errors and a dump of locally stored records to Crashlytics. logError reports an exception
 * and, when a message is given, also writes it to the Android log. crashlyticsLog opens the
 * default Realm, logs the string form of each model table that has rows, then closes that
 * instance.
 */
package com.obvavo.bolt.controllers

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.obvavo.bolt.models.CatalogItem
import com.obvavo.bolt.models.GiftCard
import com.obvavo.bolt.models.RewardOption
import com.obvavo.bolt.models.Survey
import com.obvavo.bolt.models.SurveyReward
import com.obvavo.bolt.models.User
import com.obvavo.bolt.models.WalletItem
import com.obvavo.bolt.models.location.Data
import com.obvavo.bolt.models.location.GeofenceItem
import io.realm.Realm
import io.realm.RealmResults

object LoggingController {

@JvmStatic
@JvmOverloads
fun logError(e: Throwable, tag: String? = null, message: String? = null) {
    // The exception goes to Crashlytics whether or not a message is given.
    Crashlytics.logException(e)
    // Only a non-null message produces a local Log.e entry; a null tag becomes an empty string.
    if (message != null) {
        Log.e(tag?:"", message, e)
    }
}


@JvmStatic
fun crashlyticsLog(){
    // This instance is held for all the queries below and is released by the close call at the
    // end.
    val realm : Realm = Realm.getDefaultInstance()

    val usersRealmResults : RealmResults<User> = realm.where(User::class.java).findAll()
    // Empty result sets are skipped, so no empty entries reach the Crashlytics log; the same check
    // repeats for each model class below.
    if(usersRealmResults.size!=0){
        Crashlytics.log(usersRealmResults.toString())
    }
    val locationRealmResults : RealmResults<Data> = realm.where(Data::class.java).findAll()
    if(locationRealmResults.size!=0) {
        Crashlytics.log(locationRealmResults.toString())
    }
    val geofenceRealmResults : RealmResults<GeofenceItem> = realm.where(GeofenceItem::class.java).findAll()
    if(geofenceRealmResults.size!=0) {
        Crashlytics.log(geofenceRealmResults.toString())
    }
    val giftCardRealmResults : RealmResults<GiftCard> = realm.where(GiftCard::class.java).findAll()
    if(giftCardRealmResults.size!=0) {
        Crashlytics.log(giftCardRealmResults.toString())
    }
    val walletItemRealmResults : RealmResults<WalletItem> = realm.where(WalletItem::class.java).findAll()
    if(walletItemRealmResults.size!=0){
        Crashlytics.log(walletItemRealmResults.toString())
    }
    val catalogItemRealmResults : RealmResults<CatalogItem> = realm.where(CatalogItem::class.java).findAll()
    if(catalogItemRealmResults.size!=0){
        Crashlytics.log(catalogItemRealmResults.toString())
    }
    val rewardOptionRealmResults : RealmResults<RewardOption> = realm.where(RewardOption::class.java).findAll()
    if(rewardOptionRealmResults.size!=0){
        Crashlytics.log(rewardOptionRealmResults.toString())
    }
    val surveyRealmResults : RealmResults<Survey> = realm.where(Survey::class.java).findAll()
    if(surveyRealmResults.size!=0){
        Crashlytics.log(surveyRealmResults.toString())
    }
    val surveyRewardRealmResults : RealmResults<SurveyReward> = realm.where(SurveyReward::class.java).findAll()
    if(surveyRewardRealmResults.size!=0){
        Crashlytics.log(surveyRewardRealmResults.toString())
    }
    // The results above are only read before this point, since they depend on the open instance.
    realm.close()


}
}
