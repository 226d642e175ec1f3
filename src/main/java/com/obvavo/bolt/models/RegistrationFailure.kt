/*
 * Carries a single message string that Gson fills from JSON.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose

class RegistrationFailure {
    @Expose
    var message: String? = null
}
