/*
 * Checks sign-in on AuthActivity. signInWith builds the activity, types the credentials and clicks
 * log in. A correct password must start HomeActivity and leave UserController with a signed-in
 * user holding that email. A wrong password must show the error view, start nothing and stay
 * signed out. Forgot password then opens a browser view of the reset page under base_url.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.UserController;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign in with email and password; a refused sign-in shows the error; forgot password. */
public class SignInTest extends AppTestCase {
    private AuthActivity signInWith(String email, String password) {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Email)).setText(email);
        ((EditText) activity.findViewById(R.id.Password)).setText(password);
        // Returns right after the click; the server answers later, so callers wait on its effects.
        activity.findViewById(R.id.LogIn).performClick();
        return activity;
    }

    @Test
    public void signInGoesHome() throws Exception {
        AuthActivity activity = signInWith(ANN, ANN_PASSWORD);

        // peek leaves the intent queued so the get below can still read it; the wait covers the
        // time until the server replies.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserController.Companion.getInstance().UserLoggedIn());
        assertEquals(ANN, UserController.Companion.getInstance().getItem().getEmail());
    }

    @Test
    public void wrongPasswordShowsErrorAndForgotPasswordOpensResetPage() throws Exception {
        AuthActivity activity = signInWith(ANN, "wrong");
        TextView error = activity.findViewById(R.id.ErrorTextView);

        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Checked once the error is visible, so a home start triggered by the refused reply would
        // already be queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserController.Companion.getInstance().UserLoggedIn());

        activity.findViewById(R.id.ForgotPassword).performClick();
        // Read with no wait, because the click starts the browser intent synchronously.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.base_url) + "/accounts/sm/forgotpassword/reset/",
                browser.getDataString());
    }
}
