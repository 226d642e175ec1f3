/*
 * Keeps one signed-in user for the app and drives the account flows against the remote API through
 * the inherited `client`. Email and Facebook sign-in first obtain a cookie, then trade it for an
 * access token, then call `UpdateFromApi` to fill in the profile and save it. That shared `item`
 * holds the current user, and the network flows, the email methods and the points update all read
 * or change it. The saved copy lives in Realm as a single `User` record. On first read, an older
 * encrypted JSON file is imported into Realm when no record exists yet.
 */
package com.obvavo.bolt.controllers

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obvavo.bolt.Ioc
import com.obvavo.bolt.models.RegistrationFailure
import com.obvavo.bolt.models.User
import com.obvavo.bolt.util.LegacyDecryptionHelper
import io.realm.Realm
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The private constructor makes `getInstance` the only way to get this controller, so every caller
 * shares one `item`.
 */
class UserController private constructor(context: Context) : BaseController(context) {
    /**
     * Loaded once when the controller is built, from Realm or else from the legacy file. It stays
     * null when neither source holds a user.
     */
    var item: User? = readFromDisk()

    val forgotPasswordUrl: String
        get() = baseUrl + "/accounts/sm/forgotpassword/reset/"

    /**
     * Returns true only when a user is loaded, has an email or a Facebook token, and also has an
     * access token. A null `item` returns false.
     */
    fun UserLoggedIn(): Boolean? {
        readFromDisk()
        var result: Boolean? = false
        if (item == null) return result

        if (item!!.email != null || item!!.facebookAccessToken != null) {
            result = item!!.accessToken != null
        }

        return result
    }

    /**
     * `item` must be non-null before this is called. Only the five profile fields are copied from
     * the response. The access token and device uid already on `item` are kept, and the merged
     * user then replaces the stored record.
     */
    fun UpdateFromApi(onSuccess: () -> Unit, onError: (String?) -> Unit) {
        client.getUser().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                val userResponse = response.body()
                if (response.isSuccessful && userResponse != null) {
                    item!!.rewardsPoints = userResponse.rewardsPoints
                    item!!.email = userResponse.email
                    item!!.numSurveysCompleted = userResponse.numSurveysCompleted
                    item!!.isEmailVerified = userResponse.isEmailVerified
                    item!!.profileUid = userResponse.profileUid

                    writeToDisk(item)

                    onSuccess()
                } else {
                    onError(null)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                t.printStackTrace()
                onError(null)
            }
        })
    }

    /**
     * The fresh `User` replaces any previous user before the request starts. A failed sign-in
     * therefore leaves `item` without a token, and `UserLoggedIn` reports false.
     */
    fun Login(username: String, password: String, uid: String, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        item = User()
        client.authenticate(username, password, uid).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (!response.isSuccessful) {
                    onError(null)
                } else {
                    // The session cookie from the first call is passed to the token request. A
                    // missing header is passed on as null.
                    val set = response.headers().get("Set-Cookie")
                    client.authToken(set, uid).enqueue(object : Callback<String> {
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (!response.isSuccessful) {
                                onError(null)
                            } else {
                                // The token, email and uid are set here so that `UpdateFromApi`
                                // has a user to merge the profile into and then saves all of it
                                // together.
                                item!!.accessToken = response.body()
                                item!!.email = username
                                item!!.deviceUid = uid
                                UpdateFromApi(onSuccess, onError)
                            }
                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            onError(null)
                        }
                    })
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onError(null)
            }
        })
    }

    /**
     * An unsuccessful HTTP reply, or an empty token, is treated as "no account" through
     * `onNoAccountFound`. Only a transport failure reaches `onError`. Unlike `Login`, `item` is
     * replaced only after the first call succeeds.
     */
    fun LoginWithFacebook(token: String, uid: String, onSuccess: () -> Unit, onNoAccountFound: () -> Unit, onError: (String?) -> Unit) {
        client.fbAuthenticate(uid, token, "2").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {

                if (!response.isSuccessful) {
                    onNoAccountFound()
                } else {
                    item = User()
                    item!!.deviceUid = uid
                    val set = response.headers().get("Set-Cookie")
                    client.fbAuthToken(set, uid, token, "1").enqueue(object : Callback<String> {
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (!response.isSuccessful) {
                                onNoAccountFound()
                            } else {
                                val authToken = response.body()
                                // An empty body counts the same as a null body. In both cases no
                                // account is assumed and no profile fetch is made.
                                if (authToken != null && authToken.length > 0) {
                                    item!!.accessToken = response.body()
                                    UpdateFromApi(onSuccess, onError)
                                } else {
                                    onNoAccountFound()
                                }
                            }
                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            onError(null)
                        }
                    })

                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onError(null)
            }
        })
    }

    /**
     * On success the same credentials go straight to `Login`, so `onSuccess` fires only after
     * sign-in and the profile fetch also finish.
     */
    fun Register(username: String, password: String, uid: String, lat: Double, lon: Double, dob: String, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        client.register(username, password, uid, "Android", dob, lat, lon, "en_US").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Login(username, password, uid, onSuccess, onError)
                } else {
                    if (response.errorBody() != null) {
                        // This default is kept only if reading or parsing the error body throws.
                        // If parsing succeeds, `res.message` replaces it, even when that message
                        // is null.
                        var result: String? = "Registration error. Please try again."
                        try {
                            val res = Gson().fromJson(response.errorBody()!!.string(), RegistrationFailure::class.java)
                            result = res?.message
                        } catch (e: Exception) {
                        }

                        onError(result)
                    } else {
                        onError(null)
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onError(null)
            }
        })
    }

    fun RegisterWithFacebook(token: String, uid: String, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        client.fbAuthAndCreate(uid, token, "2", "en_US").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (!response.isSuccessful) {
                    onError(null)
                    return
                }
                // The account now exists, so sign in with the same token
                LoginWithFacebook(token, uid, onSuccess, { onError(null) }, onError)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onError(null)
            }
        })
    }

    /**
     * Realm takes priority. The first `User` found is copied out so it stays usable after the
     * `use` block closes the Realm instance.
     */
    private fun readFromDisk(): User? {
        Realm.getDefaultInstance().use { realm ->
            val realmUser = realm.where(User::class.java).findFirst()
            if (realmUser != null) return realm.copyFromRealm(realmUser)
        }

        val legacyUser = readUserFromLegacyFile()
        // The legacy user is saved into Realm, so later reads return the Realm copy before the
        // file is checked again.
        if (legacyUser != null) writeToDisk(legacyUser)

        return legacyUser
    }

    @Synchronized private fun readUserFromLegacyFile(): User? {
        var inputText: String? = null
        val file = File(context.filesDir, "User.json")
        if (!file.exists()) return null
        try {
            // The lines are joined with no separators. For example, the lines "ab" and "cd" become
            // "abcd".
            BufferedReader(FileReader(file)).use({ br ->
                val sb = StringBuilder()
                var line: String? = br.readLine()

                while (line != null) {
                    sb.append(line)
                    line = br.readLine()
                }

                inputText = sb.toString()
            })
        } catch (e: FileNotFoundException) {
            Log.e(UserController::class.java.name, "Legacy user file does not exist", e)
        } catch (e: IOException) {
            Log.e(UserController::class.java.name, "Failed to read legacy user file", e)
        }

        // When a read error is only logged, `inputText` stays null and no decryption is tried.
        if (inputText == null) return null

        // The device's ANDROID_ID is used as the key for `LegacyDecryptionHelper.decrypt`.
        val key = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val plaintext = LegacyDecryptionHelper.decrypt(inputText!!, key)
        return Gson().fromJson(plaintext, User::class.java)
    }

    fun ChangeEmail(newEmail: String, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        // The current access token and device uid identify the account, so a user must be loaded
        // before this is called.
        client.changeAccount(newEmail, item!!.accessToken, item!!.deviceUid).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (!response.isSuccessful) {
                    var message: String? = null
                    // A refusal's message comes in the error body.
                    val errorText = response.errorBody()?.string()
                    if (errorText != null) {
                        val body = Gson().fromJson(errorText, JsonObject::class.java)
                        // The message is used only when the JSON has a "message" member. Otherwise
                        // the fixed text below is sent to `onError`.
                        if (body.get("message") != null && body.get("message").asString != null) {
                            message = body.get("message").asString
                        }
                    }
                    if (message == null) message = "Failed to update email."
                    onError(message)
                } else {
                    onSuccess()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onError("Failed to update email.")
            }
        })
    }

    fun VerifyEmail(onSuccess: () -> Unit, onError: (String?) -> Unit) {
        // As with `ChangeEmail`, `item` must already be loaded. Any unsuccessful reply or
        // transport failure is reported as `onError(null)`.
        client.startEmailVerification(item!!.accessToken, item!!.deviceUid).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    onError(null)
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onError(null)
            }
        })
    }

    /**
     * Updates points only in memory and in Realm. No request is sent to the server.
     */
    fun updateUserRewardPoints(points: String) {
        item!!.rewardsPoints = points
        writeToDisk(item)
    }

    companion object {
        private var instance: UserController? = null

        /**
         * The method is synchronized, so concurrent first calls build only one controller, using
         * `Ioc.context()`.
         */
        @Synchronized fun getInstance(): UserController {
            if (instance == null) {
                instance = UserController(Ioc.context())
            }

            return instance!!
        }

        /**
         * All stored `User` rows are deleted before the copy inside one transaction. This keeps at
         * most one user saved, which is what `findFirst` in `readFromDisk` relies on.
         */
        @Synchronized private fun writeToDisk(user: User?) {
            Realm.getDefaultInstance().use { bgRealm ->
                bgRealm.beginTransaction()
                bgRealm.delete(User::class.java)
                bgRealm.copyToRealm(user)
                bgRealm.commitTransaction()
            }
        }
    }
}
