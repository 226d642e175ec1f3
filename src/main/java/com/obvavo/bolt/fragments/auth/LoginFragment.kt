/*
 * Drives the login screen, covering email/password sign-in through the activity-scoped
 * AuthViewModel, Facebook sign-in, and links to sign-up and the forgot-password page. onCreateView
 * must run first: it fetches the view model and binds the layout, and the click handlers and
 * Facebook callback set up in onViewCreated rely on it. Each sign-in attempt ends in one of three
 * places: HomeActivity, TermsFragment for Facebook users with no account, or an Alert dialog
 * reporting the error. Fragment transactions are wrapped in try/catch, and failures are logged
 * rather than thrown.
 */
package com.obvavo.bolt.fragments.auth

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.obvavo.bolt.R
import com.obvavo.bolt.activities.AuthActivity
import com.obvavo.bolt.activities.HomeActivity
import com.obvavo.bolt.controllers.LoggingController
import com.obvavo.bolt.controllers.UserController
import com.obvavo.bolt.databinding.FragmentLoginBinding
import com.obvavo.bolt.fragments.Alert
import com.obvavo.bolt.fragments.BaseSupportFragment
import com.obvavo.bolt.viewmodels.AuthViewModel

class LoginFragment : BaseSupportFragment() {
    /**
     * Scoped to the host activity rather than this fragment, so every fragment in the same
     * activity that asks for AuthViewModel gets this instance, and state such as isFbLogin
     * survives this fragment being replaced.
     */
    internal lateinit var viewModel: AuthViewModel

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    /**
     * These view references stay null until onViewCreated assigns them, which is why showError
     * reaches them through safe calls.
     */
    private var email: EditText? = null
    private var password: EditText? = null
    private var forgotPassword: Button? = null
    private var errorTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // An already logged-in user is sent to HomeActivity, but there is no early return, so the
        // layout is still inflated and returned.
        if (UserController.getInstance().UserLoggedIn() == true) {
            goHome()
        }

        viewModel = ViewModelProviders.of(activity!!).get(AuthViewModel::class.java)
        // Analytics is given the class name of whichever fragment currently fills content_frame,
        // and the !! throws if that frame is empty.
        val fragment = activity!!.supportFragmentManager.findFragmentById(R.id.content_frame)

        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!,
                fragment!!::class.java.simpleName, fragment::class.java.simpleName)

        val binding = DataBindingUtil.inflate<FragmentLoginBinding>(inflater, R.layout.fragment_login, container, false)
        binding.vm = viewModel
        // Needed so LiveData bound in the layout updates the views while this fragment's lifecycle
        // is active.
        binding.lifecycleOwner = this

        activity?.title = ""
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.LogIn).setOnClickListener {
            loginAction()
        }

        view.findViewById<Button>(R.id.CreateAccount).setOnClickListener {
            signUpAction()
        }

        email = view.findViewById(R.id.Email)
        password = view.findViewById(R.id.Password)
        errorTextView = view.findViewById(R.id.ErrorTextView)
        forgotPassword = view.findViewById(R.id.ForgotPassword)

        forgotPassword?.setOnClickListener {
            // Opens the URL held by UserController in whatever app handles ACTION_VIEW, usually a
            // browser.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(UserController.getInstance().forgotPasswordUrl))
            startActivity(browserIntent)
        }

        val loginButton = view.findViewById<LoginButton>(R.id.FacebookButton)
        loginButton.setReadPermissions(listOf("email", "user_age_range"))

        // The cast throws if the host is not AuthActivity, and the Facebook SDK delivers these
        // callbacks only when that activity's callbackManager receives its activity results.
        loginButton.registerCallback((activity as AuthActivity).callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                val alert = Alert.newInstance("Attempting Sign In", Alert.AlertTypeEnum.Spinner, "", "", "")
                try {
                    // The "Please wait" spinner is committed before the result is inspected, and a
                    // commit failure is only logged.
                    activity?.supportFragmentManager?.beginTransaction()?.add(alert, "FB Please Wait")?.commit()
                } catch (e: Exception) {
                    LoggingController.logError(e)
                }

                if(loginResult == null) {
                    return
                }

                // Every outcome dismisses the spinner first: success goes home, a missing account
                // starts registration through the terms screen, and the trailing lambda handles
                // any other failure with an error dialog.
                viewModel.facebookLogin(loginResult.accessToken.token,
                        onSuccess = {
                            alert.dismiss()

                            this@LoginFragment.goHome()
                        },
                        noAccountFound = {
                            alert.dismiss()

                            Log.d("FBLogin", "Needs to register")

                            this@LoginFragment.goToTermsForFacebook()
                        }
                ) { t ->
                    alert.dismiss()

                    this@LoginFragment.showMessage("Error", "There was an error signing in.")
                }
            }

            override fun onCancel() {
                Log.d("FBLogin", "Cancelled")
            }

            override fun onError(exception: FacebookException?) {
                Log.d("FBLogin", "Error")
                this@LoginFragment.showMessage("Error", "There was an error signing in.")
            }
        })
    }

    private fun signUpAction() {
        val signUpFragment = SignUpFragment()
        // Add the SignUpFragment
        try {
            // Replacing content_frame and pushing the transaction as "Login" means Back pops the
            // sign-up screen and restores this one.
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.content_frame,
                    signUpFragment)?.addToBackStack("Login")?.commit()
        } catch (e: Exception) {
            LoggingController.logError(e)
        }
    }

    private fun loginAction() {
        // Progress is switched on before the request, and both callbacks switch it off, so it
        // clears whichever way the login ends.
        viewModel.showProgress(true)
        viewModel.login(
                onSuccess = {
                    showError(false)
                    viewModel.showProgress(false)

                    this@LoginFragment.goHome()
                },
                onError = {
                    showError(true)
                    viewModel.showProgress(false)
                }
        )
    }

    internal fun goHome() {
        val home = Intent(context, HomeActivity::class.java)
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // finished and that instance is brought forward instead of stacking a new one.
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(home)
    }

    internal fun goToTermsForFacebook() {
        // Set on the shared view model before navigating, so the terms and registration screens
        // can tell this sign-up began from Facebook.
        viewModel.isFbLogin = true
        val fragment = TermsFragment()

        // Add the TermsFragment
        try {
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.content_frame, fragment)?.addToBackStack("Terms")?.commit()
        } catch (e: Exception) {
            LoggingController.logError(e)
        }
    }

    private fun showError(show: Boolean) {
        viewModel.showErrorDetail(show)

        // Drawables are fetched again on every call, so each toggle applies fresh instances.
        val errorIcon = ContextCompat.getDrawable(ParentActivity, R.drawable.refresh_error_icon)
        val normalBackground = ContextCompat.getDrawable(ParentActivity, R.drawable.refresh_edit_text)
        val errorBackground = ContextCompat.getDrawable(ParentActivity, R.drawable.refresh_edit_text_error)

        val scale = 0.6
        // The icon is shrunk to 60% of its natural size, for example 40×40 becomes bounds (0, 0,
        // 24, 24); a null drawable skips this.
        errorIcon?.bounds?.set(0, 0, (errorIcon.intrinsicWidth * scale).toInt(), (errorIcon.intrinsicHeight * scale).toInt())

        if (show) {
            // Set without intrinsic bounds, so the scaled bounds above stay.
            email?.setCompoundDrawables(null, null, errorIcon, null)
            password?.setCompoundDrawables(null, null, errorIcon, null)

            email?.background = errorBackground
            password?.background = errorBackground

            errorTextView?.visibility = View.VISIBLE
        } else {
            // Passing all nulls clears the error icon from both fields.
            email?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            password?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

            email?.background = normalBackground
            password?.background = normalBackground

            // GONE rather than INVISIBLE, so the hidden error text takes no layout space.
            errorTextView?.visibility = View.GONE
        }
    }

    internal fun showMessage(title: String, mes: String) {
        // A message-type alert with a single "Okay" button; it is added without a container, so it
        // appears as a dialog, and commit failures are logged.
        val alert = Alert.newInstance(title, Alert.AlertTypeEnum.Message, mes, "Okay", "")
        try {
            activity?.supportFragmentManager?.beginTransaction()?.add(alert, "Create Fragment")?.commit()
        } catch (e: Exception) {
            LoggingController.logError(e)
        }

    }
}
