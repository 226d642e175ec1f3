/*
 * Holds the sign-in and sign-up form state and exposes progress, error and password-rule flags as
 * LiveData for views to observe. Login calls pass the stored username, password and uid, or a
 * Facebook token, straight to UserController along with the caller's callbacks. Sign-up validation
 * is local: checkSignUpError checks the email and age, while updateChecks re-evaluates the
 * password rules that isSaveButtonEnabled reads.
 */
package com.obvavo.bolt.viewmodels

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Patterns
import com.obvavo.bolt.controllers.UserController
import java.util.Calendar
import org.joda.time.DateTime

class AuthViewModel : ViewModel() {
    var username: String = ""
    var dob: String = ""
    var password: String = ""
    var uid: String = ""
    var confirmPassword: String = ""
    var confirmUsername: String = ""
    var calendar = Calendar.getInstance()
    var fbToken = ""
    var isFbLogin = false
    var agreedToTerms = false
    var agreedToPP = false
    var currentDocument = CurrentDocument.TermsOfService
    var showProgress = MutableLiveData<Boolean>()
    var showError = MutableLiveData<Boolean>()
    var checks = MutableLiveData<ArrayList<Boolean>>()
    var checkRegex = ArrayList<Regex>()

    init {
        showProgress(false)
        showErrorDetail(false)
        // Password rules: uppercase, lowercase, digit, symbol, and the full 8-16 character pattern
        checkRegex.add(".*[A-Z].*".toRegex())
        checkRegex.add(".*[a-z].*".toRegex())
        checkRegex.add(".*\\d.*".toRegex())
        checkRegex.add(".*\\W.*".toRegex())
        // Kotlin's matches() must cover the whole password, so this rule also limits length to
        // 8-16; for example "Abcdefg1!" passes all five rules, and "abc" gives [false, true,
        // false, false, false].
        checkRegex.add("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[\\W])[A-Za-z\\d\\W_]{8,16}".toRegex())
        // Runs after the regexes are added, so checks already holds a list before
        // isSaveButtonEnabled dereferences it.
        updateChecks()
    }

    fun showProgress(show: Boolean) {
        showProgress.value = show
    }

    fun showErrorDetail(show: Boolean) {
        this.showError.value = show
    }

    fun login(onSuccess: ()->Unit, onError: (String?)->Unit) {
        UserController.getInstance().Login(username, password, uid, onSuccess, onError)
    }

    fun facebookLogin(token: String, onSuccess: () -> Unit, noAccountFound: () -> Unit, onError: (String?) -> Unit) {
        fbToken = token
        UserController.getInstance().LoginWithFacebook(token, uid, onSuccess, noAccountFound, onError)
    }

    fun checkSignUpError(): HashSet<ValidationError>{
        val ret = HashSet<ValidationError>()
        if (username != confirmUsername)
            ret.add(ValidationError.EmailsDoNotMatch)

        if(!Patterns.EMAIL_ADDRESS.matcher(username).matches())
            ret.add(ValidationError.InvalidEmail)

        // Calendar months are 0-based, hence the +1; a birth date less than 18 years before now
        // falls after the cutoff and is flagged UnderAge.
        if(DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH), 1,1) > DateTime.now().plusYears(-18))
            ret.add(ValidationError.UnderAge)

        // None is added only when no other error was found, so a caller can check for None alone.
        if(ret.isEmpty())
            ret.add(ValidationError.None)
        return ret
    }

    fun updateChecks() {
        // Rerun this after each password change, or isSaveButtonEnabled reads results for the old
        // password.
        checks.value = ArrayList(checkRegex.map {it.matches(password)})
    }

    fun isSaveButtonEnabled(): Boolean {
        return !checks.value!!.contains(false) && password == confirmPassword
    }

    enum class ValidationError {
        None,
        InvalidEmail,
        EmailsDoNotMatch,
        UnderAge,
        InvalidDoB
    }

    enum class CurrentDocument {
        TermsOfService,
        PrivacyPolicy
    }
}
