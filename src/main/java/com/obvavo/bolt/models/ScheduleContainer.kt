/*
 * Persists a named ApiSchedule in Realm, pairing the schedule with its name.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class ScheduleContainer : RealmObject() {
    @Expose
    var name: String? = null

    @Expose
    var data: ApiSchedule? = null
}
