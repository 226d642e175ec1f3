/*
 * Holds one drawer entry's icon, text values and view type; it has no JSON or Realm annotations.
 */
package com.obvavo.bolt.models

class NavigationDrawerItem {

    var Icon: Int = 0

    var DynamicContent: String? = null

    var StaticContent: Int = 0

    var TypeOfView: Type? = null

    enum class Type {
        NAVIGATION,
        STAT_INFORMATION,
        USER_SETTINGS
    }
}
