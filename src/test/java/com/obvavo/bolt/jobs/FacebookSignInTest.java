/*
 * Tests Facebook sign-in without the Facebook app. signInWithFacebook clicks the button, takes the
 * login request out of the intent the SDK started, and builds a successful result for a chosen
 * token. It then feeds that result back to AuthActivity. A token the server knows signs Ann in and
 * opens HomeActivity. An unknown token shows TermsFragment and starts nothing until AgreeButton is
 * clicked, after which home opens and the user is signed in.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.fragments.auth.TermsFragment;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Facebook sign-in, and sign-up through terms when the token has no account. */
public class FacebookSignInTest extends AppTestCase {
    /**
     * Clicks the Facebook button, which starts Facebook's activity for a result, and answers it as
     * Facebook would after a successful sign-in with the given token (through AuthActivity's
     * onActivityResult and its callbackManager).
     */
    private AuthActivity signInWithFacebook(String token) throws Exception {
        // Clears any current token so the only token the app can see is the one built below.
        AccessToken.setCurrentAccessToken(null);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        activity.findViewById(R.id.FacebookButton).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();

        // The result must be built from the same request object the SDK packed into the started
        // intent.
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token string decides which account the server matches; the granted permissions are
        // email and user_age_range, and the other fields stay null.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user",
                Arrays.asList("email", "user_age_range"), null, null, null, null, null);
        // createTokenResult is not public, so it is reached by reflection; it is static, which is
        // why invoke gets null as its target.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) tokenResult.invoke(null, request, accessToken));
        // Delivers the result to AuthActivity's onActivityResult as though Facebook's activity had
        // finished.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, data);
        return activity;
    }

    private static void assertWentHome(AuthActivity activity) throws Exception {
        // The server reply arrives asynchronously, so the test waits for the started activity
        // before checking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserController.Companion.getInstance().UserLoggedIn());
    }

    @Test
    public void knownTokenSignsInAndGoesHome() throws Exception {
        AuthActivity activity = signInWithFacebook("fb-token-ann");

        assertWentHome(activity);
        assertEquals(ANN, UserController.Companion.getInstance().getItem().getEmail());
    }

    @Test
    public void unknownTokenSignsUpThroughTerms() throws Exception {
        AuthActivity activity = signInWithFacebook("fb-token-new");

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TermsFragment);
        // While the terms are shown, no activity may have been started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.AgreeButton).performClick();
        // Runs the work posted by the Agree click before waiting for home.
        shadowOf(Looper.getMainLooper()).idle();

        assertWentHome(activity);
    }
}
