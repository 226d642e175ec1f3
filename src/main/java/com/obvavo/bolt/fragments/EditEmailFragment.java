/*
 * Lets the user change the account email. The current email is shown, and a text watcher
 * revalidates the field on each edit so the save button is enabled only while the trimmed text
 * matches Patterns.EMAIL_ADDRESS. Saving shows a spinner alert and sends the trimmed address
 * through UserController.ChangeEmail; success replaces the spinner with a verification notice
 * whose button returns to the account screen, and failure shows a generic error alert.
 */
package com.obvavo.bolt.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.navigation.NavigationController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class EditEmailFragment extends BaseFragment {
    private EditText emailAddress;
    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_email, container, false);
        TextView emailView = (TextView) view.findViewById(R.id.currentUserEmail);
        emailView.setText(String.format("Email: %s", UserController.Companion.getInstance().getItem().getEmail()));


        // Logs the screen to Firebase Analytics under the class name of the fragment currently in
        // content_frame.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());

        emailAddress = (EditText)view.findViewById(R.id.EditEmailAddress);

        // Only afterTextChanged does work; the other two methods are required by TextWatcher and
        // are left empty.
        emailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tryEnableSaveButton();
            }
        });

        saveButton = (Button)view.findViewById(R.id.save);
        // Sets the starting state, disabled and greyed for an empty field; it must follow the
        // assignment above because tryEnableSaveButton reads saveButton.
        tryEnableSaveButton();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a final local so both the success and failure callbacks can dismiss the
                // spinner when the request ends.
                final Alert sendingFragment = Alert.newInstance("Sending Email", Alert.AlertTypeEnum.Spinner, "", "Cancel", "");
                sendingFragment.show(getFragmentManager().beginTransaction(), "AlertFragment");

                UserController.Companion.getInstance().ChangeEmail(emailAddress.getText().toString().trim(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The screen may have been left while the request ran.
                        if (!isAdded()) return null;
                        sendingFragment.dismiss();

                        final Alert verificationDialogFragment = Alert.newInstance("Verification Email Sent", Alert.AlertTypeEnum.Message, "Please check your inbox to finish the verification process.", "Dismiss", "");
                        verificationDialogFragment.setBtnAction1(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        verificationDialogFragment.dismiss();
                                        // Navigation waits until the user dismisses the notice
                                        // rather than happening as soon as the request succeeds.
                                        NavigationController.NavigateToAccount((HomeActivity) getActivity());
                                    }
                                }
                        );
                        verificationDialogFragment.show(getFragmentManager().beginTransaction(), "AlertFragment");
                        return null;
                    }
                }, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        if (!isAdded()) return null;
                        sendingFragment.dismiss();
                        // The message passed to this callback is ignored; the user sees the same
                        // generic text for any failure.
                        Alert alertFragment = Alert.newInstance("Error", Alert.AlertTypeEnum.Message, "We were unable to complete your request at this time. Please try again later.", "OK", "");
                        alertFragment.show(getFragmentManager().beginTransaction(), "AlertFragment");
                        return null;
                    }
                });
            }
        });

        return view;
    }

    private void tryEnableSaveButton() {
        // Validation trims the text the same way the save click does, so surrounding spaces
        // neither block the button nor reach ChangeEmail.
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress.getText().toString().trim()).matches()) {
            saveButton.setEnabled(true);
            saveButton.getBackground().setColorFilter(null);
        } else {
            saveButton.setEnabled(false);
            // MULTIPLY with gray darkens the existing background rather than replacing it;
            // setColorFilter(null) in the other branch removes the tint.
            saveButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }
}
