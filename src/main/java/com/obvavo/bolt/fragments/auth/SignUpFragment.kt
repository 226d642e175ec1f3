/*
 * Runs the sign-up form screen, binding its layout to the AuthViewModel shared across the
 * activity. The register button, the date-of-birth field and the Done key on the verify-email
 * field all lead into either validation or the date picker. On register, each helper asks
 * viewModel.checkSignUpError() again for the error list. The helpers then style the fields, fill
 * the email and date-of-birth error texts and toggle the error detail. Only a result containing
 * None moves on to CreatePasswordFragment. onCreateView must run before onViewCreated, because it
 * sets the lateinit viewModel and binding that the listeners use.
 */
package com.obvavo.bolt.fragments.auth

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.obvavo.bolt.R
import com.obvavo.bolt.controllers.LoggingController
import com.obvavo.bolt.databinding.FragmentSignUpBinding
import com.obvavo.bolt.fragments.BaseSupportFragment
import com.obvavo.bolt.viewmodels.AuthViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.joda.time.DateTime

class SignUpFragment : BaseSupportFragment() {

    private lateinit var viewModel: AuthViewModel
    private lateinit var binding: FragmentSignUpBinding

    companion object {
        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The ViewModel is scoped to the activity, not this fragment, so the entered values
        // outlive this fragment being replaced in createPassword.
        viewModel = ViewModelProviders.of(activity!!).get(AuthViewModel::class.java)
        val currentFragment = activity!!.supportFragmentManager.findFragmentById(R.id.content_frame)
        // The simple class name of whichever fragment sits in content_frame is passed as both the
        // screen name and the class override.
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, currentFragment!!.javaClass.simpleName, currentFragment.javaClass.simpleName)

        binding = DataBindingUtil.inflate<FragmentSignUpBinding>(inflater, R.layout.fragment_sign_up, container, false)

        binding.vm = viewModel
        // Setting a lifecycle owner lets the binding observe lifecycle-aware values in the layout.
        binding.lifecycleOwner = this

        activity?.title = "Sign Up"

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.RegisterButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                registerAction()
            }

        })

        // Joda months run 1–12 and Calendar months run 0–11, hence the minus one: March gives 3 -
        // 1 = 2. This resets the picker's starting date to today each time the view is created.
        viewModel.calendar.set(DateTime.now().year, DateTime.now().monthOfYear - 1, DateTime.now().dayOfMonth)

        // create an OnDateSetListener
        val onDatePicked = object: DatePickerDialog.OnDateSetListener {
            // DatePicker months are already 0-based and go to Calendar as they are. For example,
            // year 2000, month 0 and day 5 formats as "01/05/2000".
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                viewModel.calendar.set(year, monthOfYear, dayOfMonth)
                var dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                viewModel.dob = dateFormat.format(viewModel.calendar.getTime())
                // dob is a plain assignment, so every binding expression is re-evaluated to show
                // the new date.
                binding.invalidateAll()
            }
        }

        view.findViewById<EditText>(R.id.registerDob).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {

                // The dialog opens on the date stored in viewModel.calendar, which is either today
                // or the last pick.
                var dp = DatePickerDialog(
                    ParentActivity, AlertDialog.THEME_HOLO_LIGHT, onDatePicked,
                    viewModel.calendar.get(Calendar.YEAR), viewModel.calendar.get(Calendar.MONTH),
                    viewModel.calendar.get(Calendar.DATE)
                )

                var datePicker = dp.datePicker

                // Capping at the current time keeps future dates out of the picker.
                datePicker.maxDate = System.currentTimeMillis()
                dp.show()
            }

        })

        view.findViewById<EditText>(R.id.VerifyEmail).setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                     // Pressing Done on the verify-email field opens the date picker by running
                     // the date field's click listener.
                     view.findViewById<EditText>(R.id.registerDob).callOnClick()
                }
                // Returning false leaves the editor action unconsumed.
                return false
            }

        })
    }


    fun createPassword() {

        try{

            // The safe calls make this do nothing when the fragment has no activity. The
            // back-stack entry lets Back return to this form.
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.content_frame, CreatePasswordFragment())
                ?.addToBackStack("Sign Up")
                ?.commit()

        } catch (exception: Exception) {
            LoggingController.logError(exception)
        }
    }

    fun registerAction()
    {

        // Field styling comes first and the error texts follow; each step re-checks validation on
        // its own.
        this.setErrorDrawables()

        var errorString = getErrorString()

        // A blank string means neither email error is present.
        if(errorString.isBlank())
        {
            viewModel.showErrorDetail(false)
        }
        else
        {
            view?.findViewById<TextView>(R.id.emailErrorTextView)?.text = errorString
            viewModel.showErrorDetail(true)
        }


        // The date-of-birth text is set on every register, whatever the errors are.
        view?.findViewById<TextView>(R.id.dobErrorTextView)?.text = getDobErrorString()


        // The flow proceeds only when the error list contains None.
        if(viewModel.checkSignUpError().contains(AuthViewModel.ValidationError.None))
        {
            createPassword()
        }
    }

    fun getErrorString(): String{

        val errors = viewModel.checkSignUpError()
        var errorString = ""

        if(errors.contains(AuthViewModel.ValidationError.EmailsDoNotMatch))
        {
            errorString += "\n" + resources.getString(R.string.email_no_match)
        }

        if(errors.contains(AuthViewModel.ValidationError.InvalidEmail))
        {
            errorString += "\n" + resources.getString(R.string.invalid_email)
        }

        // Each message is prefixed with "\n", so dropping one character removes only the leading
        // break. Both errors give "\nA\nB", which becomes "A\nB", while an empty string stays
        // empty.
        return errorString.drop(1)
    }

    fun getDobErrorString(): String{

        val errors = viewModel.checkSignUpError()
        // The under-18 message is the default and is replaced only when the date itself is
        // invalid.
        var retString = resources.getString(R.string.need_to_be_18)

        if(errors.contains(AuthViewModel.ValidationError.InvalidDoB))
        {
            retString = resources.getString(R.string.invalid_dob)
        }

        return retString
    }

    fun setErrorDrawables(){

        val errorDrawable = ContextCompat.getDrawable(ParentActivity, R.drawable.refresh_error_icon)
        val styleDrawable = ContextCompat.getDrawable(ParentActivity, R.drawable.refresh_edit_text)
        val styleErrorDrawable = ContextCompat.getDrawable(ParentActivity, R.drawable.refresh_edit_text_error)

        val errors = viewModel.checkSignUpError()

        val emailEditText = view?.findViewById<EditText>(R.id.RegisterUsername)
        val verifyEditText = view?.findViewById<EditText>(R.id.VerifyEmail)
        val dobEditText = view?.findViewById<EditText>(R.id.registerDob)

        // An invalid date and an under-age date get the same error styling.
        if(errors.contains(AuthViewModel.ValidationError.InvalidDoB) || errors.contains(AuthViewModel.ValidationError.UnderAge))
        {
            dobEditText?.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
            dobEditText?.background = styleErrorDrawable
        }
        else
        {
            dobEditText?.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null)
            dobEditText?.background = styleDrawable
        }


        when
        {
            // With only a mismatch, neither branch runs and the email field is styled by the
            // mismatch block below. With no email errors, the second branch clears it.
            errors.contains(AuthViewModel.ValidationError.InvalidEmail) -> {
                emailEditText?.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
                emailEditText?.background = styleErrorDrawable
            }

            !errors.contains(AuthViewModel.ValidationError.EmailsDoNotMatch) -> {
                emailEditText?.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null)
                emailEditText?.background = styleDrawable
            }
        }

        if(errors.contains(AuthViewModel.ValidationError.EmailsDoNotMatch))
        {
            emailEditText?.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
            verifyEditText?.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
            emailEditText?.background = styleErrorDrawable
            verifyEditText?.background = styleErrorDrawable
        }
        else
        {
            // The verify field is marked only for a mismatch and otherwise always reset.
            verifyEditText?.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null)
            verifyEditText?.background = styleDrawable
        }

    }


}
