/*
 * Checks AuthActivity's start decision. With no user it shows LoginFragment in content_frame and
 * starts nothing. After signIn it starts HomeActivity during setup.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.fragments.auth.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher shows sign in, or goes on to home for a signed-in user. */
public class StartTest extends AppTestCase {
    @Test
    public void signedOutUserSeesSignIn() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesHome() throws Exception {
        signIn(ANN, ANN_PASSWORD);

        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();

        // Read without waitFor, so the signed-in check and the start of home both happen inside
        // setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
