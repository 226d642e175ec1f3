/*
 * Collects and validates a new password during sign-up, on a screen bound to an AuthViewModel
 * shared at activity scope. The layout's fields feed the view model through data binding. A
 * TextWatcher on both fields asks the view model to recompute its checks after each edit, then
 * recolours the save button from isSaveButtonEnabled. Tapping save validates again from the view
 * model's checks and the two passwords, shows any error text with red field borders, and moves on
 * to TermsFragment only when nothing failed.
 */
package com.obvavo.bolt.fragments.auth

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.obvavo.bolt.R
import com.obvavo.bolt.databinding.FragmentCreatePasswordBinding
import com.obvavo.bolt.fragments.BaseSupportFragment
import com.obvavo.bolt.viewmodels.AuthViewModel

import java.util.ArrayList

class CreatePasswordFragment : BaseSupportFragment() {

    private lateinit var password: TextView
    private lateinit var confirmPassword: TextView

    private var checks: ArrayList<ImageView> = ArrayList<ImageView>()

    private lateinit var viewModel: AuthViewModel

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so other fragments in the same activity get this same
        // AuthViewModel and the values entered into it.
        viewModel = ViewModelProviders.of(this.activity!!).get(AuthViewModel::class.java)

        val currentFragment =
            this.activity!!.supportFragmentManager.findFragmentById(R.id.content_frame)
        // Logs the fragment in content_frame under its simple class name; throws if the frame is
        // empty.
        FirebaseAnalytics.getInstance(this.activity!!).setCurrentScreen(
            this.activity!!, currentFragment!!.javaClass.simpleName,
            currentFragment.javaClass.simpleName
        )

        val binding: FragmentCreatePasswordBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_create_password, container, false)

        binding.setVm(viewModel)
        // Lets the binding observe LiveData in the view model and update the layout while this
        // fragment is alive.
        binding.lifecycleOwner = this

        this.activity?.setTitle("Create Password")

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        password = view.findViewById(R.id.password)
        confirmPassword = view.findViewById(R.id.confirmPassword)

        checks.add(view.findViewById(R.id.checkUppercase))
        checks.add(view.findViewById(R.id.checkLowercase))
        checks.add(view.findViewById(R.id.checkOneNumber))
        checks.add(view.findViewById(R.id.checkOneSpecial))
        checks.add(view.findViewById(R.id.checkLength))

        // One watcher serves both fields, so an edit to either one recomputes the same checks.
        var watcher = object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {

                // On every edit the checks are recomputed first and the button refreshed second.
                viewModel.updateChecks()

                checkSaveButtonStatus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }

        password.addTextChangedListener(watcher)
        confirmPassword.addTextChangedListener(watcher)

        val savePassword = view.findViewById<Button>(R.id.savePassword)
        // The button stays clickable whatever its background, because saveAction repeats the
        // validation itself.
        savePassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                saveAction()
            }
        })
    }

    /**
     * Changes only the background drawable, not whether the button is enabled, and does nothing
     * once the view is gone.
     */
    fun checkSaveButtonStatus() {
        when (viewModel.isSaveButtonEnabled()) {
            true -> {

                view?.findViewById<Button>(R.id.savePassword)
                    ?.setBackgroundResource(R.drawable.refresh_button_primary)
            }
            else -> {

                view?.findViewById<Button>(R.id.savePassword)
                    ?.setBackgroundResource(R.drawable.refresh_button_disabled)
            }
        }
    }

    private fun saveAction() {
        var error = ""
        var errorVisible = View.GONE

        // Throws if the view model's checks hold no value; any false entry means a requirement is
        // unmet.
        if (viewModel.checks.value!!.contains(false)) {
            error = resources.getString(R.string.password_requirements) + "\n"
            errorVisible = View.VISIBLE
        }

        // Kotlin's != compares by equals, so two entries with the same contents pass.
        if (viewModel.password != viewModel.confirmPassword) {
            // Example: failed requirements plus a mismatch give the requirements text, a newline,
            // then the mismatch text; a mismatch alone gives only the mismatch text.
            error += resources.getString(R.string.password_no_match)
            errorVisible = View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.ErrorTextView)?.text = error
        view?.findViewById<TextView>(R.id.ErrorTextView)?.visibility = errorVisible
        // Borders turn red for either failure and go back to normal once both checks pass.
        errorBorders(error.length > 0)

        // An empty error means both checks passed; the back stack entry lets back return to this
        // form.
        if(error.isEmpty()) {
            val fragment = TermsFragment()

            this.activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.content_frame, fragment)
                ?.addToBackStack("Create Password")
                ?.commit()
        }
    }

    /**
     * Applies the same drawable to both fields, since the error is not tied to either one.
     */
    private fun errorBorders(show: Boolean) {

        when (show) {
            true -> {
                password.setBackgroundResource(R.drawable.refresh_edit_text_error)
                confirmPassword.setBackgroundResource(R.drawable.refresh_edit_text_error)

            }
            else -> {
                password.setBackgroundResource(R.drawable.refresh_edit_text)
                confirmPassword.setBackgroundResource(R.drawable.refresh_edit_text)
            }
        }
    }

    companion object {

        /**
         * Takes no arguments, because the screen's state lives in the shared view model.
         */
        fun newInstance(): CreatePasswordFragment {
            return CreatePasswordFragment()
        }
    }
}
