/*
 * Gson wrapper holding one location fix under the JSON key data.
 */
package com.obvavo.bolt.models.location

import com.google.gson.annotations.Expose

class Record {

    @Expose
    var data: Data? = null

}
