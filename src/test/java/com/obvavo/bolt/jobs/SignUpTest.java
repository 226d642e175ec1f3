/*
 * Walks AuthActivity's sign-up path screen by screen; click idles the main looper so fragment
 * changes land before screen() reads content_frame. fillInUpToTerms enters the email twice and
 * picks a birth date. It is refused once on mismatched passwords and then reaches TermsFragment,
 * keeping the controller so tests can background or recreate the activity. Agreeing registers the
 * account, and the tests expect home to start and the server account to hold the date. A
 * registration answered while backgrounded or during a rebuild must still complete, and a
 * registered email must bring the server's message in an Error dialog.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.fragments.auth.CreatePasswordFragment;
import com.obvavo.bolt.fragments.auth.SignUpFragment;
import com.obvavo.bolt.fragments.auth.TermsFragment;
import com.obvavo.bolt.fragments.auth.TermsViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sign up (email, birth date, password, terms), register, sign in, home; a refusal's message. */
public class SignUpTest extends AppTestCase {
    /**
     * Reassigned after recreate, because the old instance is destroyed and its views are no longer
     * shown.
     */
    private AuthActivity activity;
    private ActivityController<AuthActivity> controller;

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as fragment transactions, so the checks that
        // follow see the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** From sign in to the terms screen, through the sign-up and password screens. */
    private void fillInUpToTerms(String email) {
        controller = Robolectric.buildActivity(AuthActivity.class).setup();
        activity = controller.get();
        click(R.id.CreateAccount);
        assertTrue(screen() instanceof SignUpFragment);

        type(R.id.RegisterUsername, email);
        type(R.id.VerifyEmail, email);
        click(R.id.registerDob);
        // The date field opens a DatePickerDialog, taken here as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 3 appears as 04 in the field.
        picker.updateDate(1990, 3, 12);
        // The positive button, followed by an idle, delivers the date listener before the field is
        // read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("04/12/1990", ((TextView) activity.findViewById(R.id.registerDob)).getText().toString());
        click(R.id.RegisterButton);
        assertTrue(screen() instanceof CreatePasswordFragment);

        type(R.id.password, "Secret#99");
        // A confirmation that differs from the password must keep CreatePasswordFragment and show
        // the error.
        type(R.id.confirmPassword, "Secret#98");
        click(R.id.savePassword);
        assertTrue(screen() instanceof CreatePasswordFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ErrorTextView).getVisibility());
        type(R.id.confirmPassword, "Secret#99");
        click(R.id.savePassword);
        assertTrue(screen() instanceof TermsFragment);
    }

    @Test
    public void signUpReadsTermsRegistersAndGoesHome() throws Exception {
        fillInUpToTerms("cara@example.com");

        click(R.id.PPRow);
        assertTrue(screen() instanceof TermsViewFragment);
        click(R.id.AgreeButton); // the privacy policy was shown: now the terms of service
        click(R.id.AgreeButton); // both shown: register

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The server receives the date in the same MM/dd/yyyy form the field shows.
        assertTrue(server.account("cara@example.com").contains("\"dob\":\"04/12/1990\""));
    }

    @Test
    public void registrationAnsweredInBackgroundStillGoesHome() throws Exception {
        fillInUpToTerms("dan@example.com");
        synchronized (server) { // the reply waits until the app is in the background
            // From TermsFragment a single Agree registers without opening either document.
            click(R.id.AgreeButton);
            // Pausing, stopping and saving state leave the activity unable to commit fragment
            // changes when the reply lands.
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationAnsweredAfterRotationChangesNoScreen() throws Exception {
        fillInUpToTerms("dan@example.com");
        click(R.id.PPRow);
        click(R.id.AgreeButton);
        synchronized (server) { // the reply waits until the screen is rebuilt
            click(R.id.AgreeButton);
            // recreate destroys the activity and builds a new one from its saved state; later
            // lookups must use the new instance.
            activity = controller.recreate().get();
        }
        // A profile uid on UserController's user shows the reply was processed.
        waitFor(() -> UserController.Companion.getInstance().getItem() != null
                && UserController.Companion.getInstance().getItem().getProfileUid() != null);
        // settle runs the work still pending after the reply before the final check.
        settle();
        assertTrue(server.account("dan@example.com").contains("\"dob\":\"04/12/1990\""));
    }

    @Test
    public void takenEmailShowsTheServersMessage() throws Exception {
        fillInUpToTerms(ANN);

        click(R.id.AgreeButton);

        // Polled by the Error tag, since the refusal comes from the server.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Error") != null);
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Error");
        TextView message = alert.getDialog().findViewById(R.id.dialog_message);
        assertEquals("An account with this email already exists.", message.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
