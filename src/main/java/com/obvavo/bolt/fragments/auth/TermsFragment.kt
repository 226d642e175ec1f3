/*
 * Runs the sign-up terms screen. It binds its layout to an AuthViewModel shared with the activity.
 * Tapping a row stores the chosen document in that view model and swaps in TermsViewFragment.
 * Agree registers the account through UserController, by password or by Facebook token depending
 * on isFbLogin. A spinner Alert shows while that runs, then either HomeActivity opens or an error
 * Alert appears. Clicks rely on onCreateView having set viewModel first.
 */
package com.obvavo.bolt.fragments.auth

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TableRow

import com.google.firebase.analytics.FirebaseAnalytics
import com.obvavo.bolt.R
import com.obvavo.bolt.activities.HomeActivity
import com.obvavo.bolt.activities.TermsActivity
import com.obvavo.bolt.controllers.LoggingController
import com.obvavo.bolt.controllers.UserController
import com.obvavo.bolt.databinding.FragmentTermsBinding
import com.obvavo.bolt.fragments.Alert
import com.obvavo.bolt.fragments.BaseSupportFragment
import com.obvavo.bolt.viewmodels.AuthViewModel

class TermsFragment: BaseSupportFragment () {
    companion object {
        fun newInstance() : TermsFragment {
            return TermsFragment()
        }
    }

    private lateinit var viewModel: AuthViewModel
    private lateinit var tosRow: TableRow
    private lateinit var ppRow: TableRow

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        // The view model is scoped to the activity, so this screen sees the username, password,
        // dob, uid and fbToken that other fragments of the same activity stored there.
        viewModel = ViewModelProviders.of(activity!!).get(AuthViewModel::class.java)

        // This finds whatever fragment occupies content_frame, which need not be this one, and
        // reports its class name as the analytics screen.
        val screen = activity!!.supportFragmentManager.findFragmentById(R.id.content_frame)

        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, screen!!.javaClass.simpleName, screen.javaClass.simpleName)

        val binding: FragmentTermsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_terms, container, false)
        binding.vm = viewModel
        // Setting the lifecycle owner lets LiveData-backed bindings in the layout refresh while
        // this fragment's view is alive.
        binding.lifecycleOwner = this
        activity?.title = "Terms of Service"
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tosRow = view.findViewById(R.id.ToSRow)
        ppRow = view.findViewById(R.id.PPRow)

        // Cancel pops the back stack, returning to whatever screen added this one.
        view.findViewById<Button>(R.id.CancelButton).setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
        view.findViewById<Button>(R.id.AgreeButton).setOnClickListener { agreeAction() }

        tosRow.setOnClickListener { viewDocument(AuthViewModel.CurrentDocument.TermsOfService) }
        ppRow.setOnClickListener { viewDocument(AuthViewModel.CurrentDocument.PrivacyPolicy) }

        // Inside TermsActivity the terms are only shown for reading, so no agree/cancel actions
        if (activity?.javaClass == TermsActivity::class.java) {
            view.findViewById<Button>(R.id.AgreeButton).visibility = View.GONE
            view.findViewById<Button>(R.id.CancelButton).visibility = View.GONE
        }
    }

    fun viewDocument(doc: AuthViewModel.CurrentDocument) {
        viewModel.currentDocument = doc
        // The new fragment gets no arguments; the document choice reaches it only through the
        // shared view model set just above.
        val tosView = TermsViewFragment()
        try {
            // Adding to the back stack lets Back return to this list. A failing commit is logged
            // rather than crashing the app.
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.content_frame, tosView)?.addToBackStack("Terms")?.commit()
        } catch (e: Exception) {
            LoggingController.logError(e)
        }
    }

    private fun goHome() {
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // finished instead of a new copy being stacked on top.
        val intent = Intent(context, HomeActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
        startActivity(intent)
    }

    private fun agreeAction() {

        if (viewModel.isFbLogin)
            return fbAgreeAction()

        // Agree is disabled so a second tap cannot start another registration while one is
        // running. Only the error callback turns it back on.
        view?.findViewById<Button>(R.id.AgreeButton)?.isEnabled = false

        val alert = Alert.newInstance("Creating Account", Alert.AlertTypeEnum.Spinner, "", "", "")

        try {
            activity?.supportFragmentManager?.beginTransaction()?.add(alert, "Create Fragment")?.commit()
        } catch (e: Exception) {
            LoggingController.logError(e)
        }

        // Register takes a success callback, then an error callback that receives a possibly null
        // message.
        UserController.getInstance().Register(viewModel.username, viewModel.password, viewModel.uid, 1.0, 1.0, viewModel.dob, {
            alert.dismissAllowingStateLoss()
            // A screen left while the request ran has no activity to go on from.
            if (isAdded) goHome()
        }, { errorMessage ->
            alert.dismissAllowingStateLoss()
            // A null message falls back to the generic text.
            val errorAlert = Alert.newInstance("Error", Alert.AlertTypeEnum.Message, errorMessage ?: "Error Creating Account", "Okay", "")
            try {
                activity?.supportFragmentManager?.beginTransaction()?.add(errorAlert, "Error")?.commit()
            } catch (e: Exception) {
                LoggingController.logError(e)
            }
            view?.findViewById<Button>(R.id.AgreeButton)?.isEnabled = true
        })
    }

    private fun fbAgreeAction() {
        val alert = Alert.newInstance("Creating Account", Alert.AlertTypeEnum.Spinner, "", "", "")

        try {
            activity?.supportFragmentManager?.beginTransaction()?.add(alert, "Create Fragment")?.commit()
        } catch (e: Exception) {
            LoggingController.logError(e)
        }

        // The Facebook path sends only the stored token and uid, not the password fields.
        UserController.getInstance().RegisterWithFacebook(viewModel.fbToken, viewModel.uid, {
            alert.dismissAllowingStateLoss()
            // A screen left while the request ran has no activity to go on from.
            if (isAdded) goHome()
        }, {
            alert.dismissAllowingStateLoss()
            // This error callback shows a fixed message and does not use any detail from the
            // failure.
            val errorAlert = Alert.newInstance("Error", Alert.AlertTypeEnum.Message, "Error Creating Account", "Okay", "")
            try {
                activity?.supportFragmentManager?.beginTransaction()?.add(errorAlert, "Error")?.commit()
            } catch (e: Exception) {
                LoggingController.logError(e)
            }
        })
    }
}
