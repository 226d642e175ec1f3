/*
 * Drives the account screen signed in as BEN. It checks the shown email, counts and version, then
 * resends the verification email. It confirms the server's record changed, and checks that a
 * pull-to-refresh hides the pending banner. Finally it captures the contact and terms intents and
 * opens the terms one in a real TermsActivity.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.TermsActivity;
import com.obvavo.bolt.fragments.AccountFragment;
import com.obvavo.bolt.fragments.auth.TermsFragment;
import com.obvavo.bolt.navigation.NavigationController;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account screen. */
public class AccountTest extends HomeScreens {
    @Test
    public void accountShowsUserResendsVerificationAndOpensLinks() throws Exception {
        signedInHome(BEN, BEN_PASSWORD);
        NavigationController.NavigateToAccount(home);
        shows(AccountFragment.class);

        assertEquals("Email: ben@example.com", text(R.id.currentUserEmail));
        assertEquals("Surveys Completed: 0", text(R.id.surveyCompleted));
        assertEquals("Points Earned: 100", text(R.id.pointsBalance));
        assertEquals("1.0", text(R.id.versionNumber));
        assertEquals(View.VISIBLE, view(R.id.pendingVerification).getVisibility());

        view(R.id.resendVerificationEmail).performClick();
        press(alertTitled("Verification Email Sent"), R.id.btnPositive);
        // This checks the server's stored account, not the screen; the screen only updates after
        // the refresh below.
        assertTrue(server.account(BEN).contains("\"email_verified\":true"));
        pull(R.id.surveys_refresher);
        // waitFor keeps idling the main looper until the refresh reply has hidden the banner,
        // failing after 10 s.
        waitFor(() -> view(R.id.pendingVerification).getVisibility() == View.GONE);
        assertEquals(View.GONE, view(R.id.resendVerificationEmail).getVisibility());

        // Drains earlier recorded starts, so the next call returns only the activity started by
        // the contact click.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        view(R.id.contactUs).performClick();
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://helpdesk.example?ID=p2", contact.getDataString());

        view(R.id.termsAndConditionsButton).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        // Robolectric only records started intents, so the captured intent is replayed into a
        // TermsActivity built here.
        TermsActivity termsActivity = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        Fragment shown = termsActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof TermsFragment);
        // These are the button views the terms binding maps to slots 4 and 3; when opened from the
        // account screen, both are hidden.
        assertEquals(View.GONE, shown.getView().findViewById(R.id.AgreeButton).getVisibility());
        assertEquals(View.GONE, shown.getView().findViewById(R.id.CancelButton).getVisibility());
    }
}
