/*
 * Realm-stored circle given by center latitude, longitude and radius; each may be null.
 */
package com.obvavo.bolt.models.location

import io.realm.RealmObject

open class GeofenceItem : RealmObject() {

    var lat: Double? = null
    var lon: Double? = null
    var rad: Float? = null

}
