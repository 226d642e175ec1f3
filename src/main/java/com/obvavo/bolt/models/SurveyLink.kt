/*
 * An immutable id and URL pair that is not a RealmObject, so Realm never stores it.
 */
package com.obvavo.bolt.models

class SurveyLink
    (val id: Int, val url: String)
