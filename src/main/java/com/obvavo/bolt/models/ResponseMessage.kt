/*
 * Wraps one message string that Gson maps from a response body.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose

class ResponseMessage {

    @Expose
    var message: String? = null

}
