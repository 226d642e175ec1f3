/*
 * Holds a gift card link from JSON, with every field kept as text.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose

class GiftCardLink {
    @Expose
    var updated: String? = null

    @Expose
    var url: String? = null

    @Expose
    var id: String? = null
}
