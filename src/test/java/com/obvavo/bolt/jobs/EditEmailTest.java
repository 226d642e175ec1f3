/*
 * Covers Ben editing his email from the account screen. Save stays disabled until the address has
 * a complete form. An address already held by Ann is refused with an Error alert, and the editor
 * stays open. An address padded with spaces is accepted, sent, shown trimmed on the account screen
 * and recorded on the server. The second test holds the server's lock so that the reply can only
 * come after the user has cancelled and moved to surveys, then checks that the late reply leaves
 * that screen in place.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obvavo.bolt.R;
import com.obvavo.bolt.fragments.AccountFragment;
import com.obvavo.bolt.fragments.EditEmailFragment;
import com.obvavo.bolt.fragments.survey.SurveyFragment;
import com.obvavo.bolt.navigation.NavigationController;

import org.junit.Test;

/** Changing the email address from the account screen. */
public class EditEmailTest extends HomeScreens {
    @Test
    public void saveNeedsValidAddressAndTakenEmailIsRefused() throws Exception {
        signedInHome(BEN, BEN_PASSWORD);
        NavigationController.NavigateToAccount(home);
        shows(AccountFragment.class);
        view(R.id.editEmailButton).performClick();
        shows(EditEmailFragment.class);

        EditText email = view(R.id.EditEmailAddress);
        assertFalse(view(R.id.save).isEnabled());
        // An address without a top-level domain keeps Save disabled.
        email.setText("ben.new@example");
        assertFalse(view(R.id.save).isEnabled());

        // Ann's address is well formed, so Save enables, but the server refuses it as taken.
        email.setText("ann@example.com");
        assertTrue(view(R.id.save).isEnabled());
        view(R.id.save).performClick();
        press(alertTitled("Error"), R.id.btnPositive);
        assertTrue(content() instanceof EditEmailFragment);

        // The surrounding spaces must be dropped: both the screen text and the server lookup use
        // the bare address.
        email.setText(" ben.new@example.com ");
        view(R.id.save).performClick();
        press(alertTitled("Verification Email Sent"), R.id.btnPositive);
        waitFor(() -> content() instanceof AccountFragment && content().getView() != null
                && text(R.id.currentUserEmail).equals("Email: ben.new@example.com"));
        assertNotNull(server.account("ben.new@example.com"));
    }

    @Test
    public void replyAfterCancellingAndLeavingChangesNoScreen() throws Exception {
        signedInHome(BEN, BEN_PASSWORD);
        NavigationController.NavigateToAccount(home);
        shows(AccountFragment.class);
        view(R.id.editEmailButton).performClick();
        shows(EditEmailFragment.class);
        ((EditText) view(R.id.EditEmailAddress)).setText("ben.new@example.com");
        synchronized (server) { // the reply waits until the user has left
            view(R.id.save).performClick();
            // The dialog's positive button acts as Cancel here.
            press(alertTitled("Sending Email"), R.id.btnPositive); // Cancel
            NavigationController.NavigateToSurveys(home);
            shows(SurveyFragment.class);
        }
        // The server has recorded the change, so the request completed even though the user
        // cancelled.
        waitFor(() -> server.account("ben.new@example.com") != null);
        settle();
        // The reply arriving after the user left must not replace the survey screen.
        assertTrue(content() instanceof SurveyFragment);
    }
}
