package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

open class WalletItem : RealmObject() {

    @Expose
    var title: String? = null

    @Expose
    var subtitle: String? = null

    @Expose
    @SerializedName("redemption_url")
    var redemptionUrl: String? = null

    @Expose
    @SerializedName("redemption_instructions")
    var redemptionInstructions: String? = null

    @Expose
    @SerializedName("survey_id")
    var surveyId: Int = 0

    @Expose
    var terms: String? = null

    @Expose
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    @Expose
    @SerializedName("expiration_date")
    var expirationDate: String? = null

    var itemUrl : String? = null

    // Whole days left until the expiration date, or null when it is missing or can't be parsed.
    fun ExpDays(): Long? {
        val dateFormat = dateFormat()
        try {
            val mDate = dateFormat.parse(expirationDate ?: return null)
            val timeMilli = mDate.time - Date().time
            // The conversion truncates toward zero. 36 hours left gives 1, an expiry 12 hours past
            // gives 0, and older expiries give negative days.
            val daysUntilExp = TimeUnit.DAYS.convert(timeMilli, TimeUnit.MILLISECONDS)
            return daysUntilExp
        } catch (e: ParseException) {
            return null
        }

    }

    companion object {
        /** The expiration date of an item that never expires: the latest date, as ExpDays reads it. */
        @JvmField
        val NEVER_EXPIRES: String = dateFormat().format(Date(java.lang.Long.MAX_VALUE))

        // The 'Z' is matched as literal text; the time is read as UTC on the 24-hour clock.
        private fun dateFormat(): SimpleDateFormat {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:s'Z'")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat
        }
    }
}
