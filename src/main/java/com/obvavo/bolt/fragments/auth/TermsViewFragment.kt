/*
 * Shows a bundled terms-of-service or privacy-policy page in a web view during sign-up. It shares
 * an activity-scoped AuthViewModel, so the chosen document and agreement flags persist between
 * pages. Loading a page marks that document as agreed. Pressing agree either switches to the
 * document not yet loaded or, once both flags are set, shows a spinner and calls
 * UserController.Register. Success opens HomeActivity and failure shows the error; inside
 * TermsActivity both buttons are hidden, so the page is read-only.
 */
package com.obvavo.bolt.fragments.auth

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button

import com.google.firebase.analytics.FirebaseAnalytics
import com.obvavo.bolt.R
import com.obvavo.bolt.activities.HomeActivity
import com.obvavo.bolt.activities.TermsActivity
import com.obvavo.bolt.controllers.LoggingController
import com.obvavo.bolt.controllers.UserController
import com.obvavo.bolt.databinding.FragmentWebViewBinding
import com.obvavo.bolt.fragments.Alert
import com.obvavo.bolt.fragments.BaseSupportFragment
import com.obvavo.bolt.viewmodels.AuthViewModel

class TermsViewFragment : BaseSupportFragment() {


	companion object {
		fun newInstance() = TermsViewFragment()
	}

	private lateinit var viewModel : AuthViewModel

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The view model is scoped to the activity, so the username, password, uid and flags set
		// by earlier sign-up screens are visible here.
		viewModel = ViewModelProviders.of(activity!!).get(AuthViewModel::class.java)

		/* Set analytics screen */
		val currentFrag = activity!!.supportFragmentManager.findFragmentById(R.id.content_frame)
		// The reported screen is whatever fragment occupies content_frame, and the !! throws if
		// that frame is empty.
		FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, currentFrag!!::class.java.simpleName,
				currentFrag::class.java.simpleName)

		val binding : FragmentWebViewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view,
				container, false)
		binding.vm = viewModel
		binding.setLifecycleOwner(this)
		return binding.getRoot()
	}

	private lateinit var webView : WebView
	private lateinit var btnAgree : Button
	private lateinit var btnCancel: Button

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		webView = view.findViewById(R.id.WebView)

		btnAgree = view.findViewById(R.id.AgreeButton)
		btnCancel = view.findViewById(R.id.CancelButton)

		btnAgree.setOnClickListener {
			agreeAction()
		}
		btnCancel.setOnClickListener {
			activity?.supportFragmentManager?.popBackStack()
		}

		setUpWebView()

		// Exact class comparison, so a subclass of TermsActivity would still show the buttons.
		if(activity?.javaClass == TermsActivity::class.java) {
			btnAgree.visibility = View.GONE
			btnCancel.visibility = View.GONE
		}
	}

	fun setUpWebView()
	{

		// Any document other than TermsOfService, PrivacyPolicy included, loads the privacy
		// policy.
		if(viewModel.currentDocument == AuthViewModel.CurrentDocument.TermsOfService)
		{
			webView.loadUrl("file:///android_asset/terms.html")
			ParentActivity.title = resources.getString(R.string.tos)
			// Loading a document counts as agreeing to it, and agreeAction reads these flags to
			// choose its next step.
			viewModel.agreedToTerms = true
		}
		else
		{
			webView.loadUrl("file:///android_asset/privacy_policy.html")
			ParentActivity.title = resources.getString(R.string.privacy_policy)
			viewModel.agreedToPP = true
		}
	}

	fun agreeAction()
	{
		// Example: the terms load first, so agreedToTerms is true and agreedToPP is false. The
		// first press takes the last branch and loads the policy, which sets agreedToPP, and the
		// second press registers.
		if(viewModel.agreedToPP && viewModel.agreedToTerms)
		{
			val alertD = Alert.newInstance("Creating Account", Alert.AlertTypeEnum.Spinner, "", "", "")

			try
			{
				// Disabled before the request so a second tap cannot start another registration;
				// only the failure callback re-enables it.
				btnAgree.isEnabled = false
				activity?.supportFragmentManager?.beginTransaction()?.add(alertD, "Create Fragment")?.commit()
			}
			catch (ex : Exception)
			{
				LoggingController.logError(ex)
			}

			UserController.getInstance()
					.Register(viewModel.username, viewModel.password, viewModel.uid, 1.0, 1.0, viewModel.dob,
							{
								alertD.dismissAllowingStateLoss()
								// A screen left while the request ran has no activity to go on from.
								if (!isAdded) return@Register

								val intent = Intent(context, HomeActivity::class.java)
								// clear the activities above the target
								intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
								startActivity(intent)
							},
							{
								//Dismiss the spinner before showing the error
								alertD.dismissAllowingStateLoss()

								// A null error message falls back to a generic text.
								val alertBox = Alert.newInstance("Error",
										Alert.AlertTypeEnum.Message, it ?: "Error Creating Account", "Okay", "")
								try
								{
									activity?.supportFragmentManager?.beginTransaction()?.add(alertBox, "Error")?.commit()
								}
								catch (ex : Exception)
								{
									LoggingController.logError(ex)
								}
								btnAgree.isEnabled = true
							})
		}
		else if(!viewModel.agreedToTerms)//This is the TOS
		{
			// Reached when the privacy policy was loaded first, so the terms flag is still false.
			viewModel.currentDocument = AuthViewModel.CurrentDocument.TermsOfService
			setUpWebView()
		}
		else//Must be the PP
		{
			// Terms are already agreed here, so only the privacy policy remains.
			viewModel.currentDocument = AuthViewModel.CurrentDocument.PrivacyPolicy
			setUpWebView()
		}
	}
}
