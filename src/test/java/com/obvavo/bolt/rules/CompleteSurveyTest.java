/*
 * Signs in and loads surveys through SurveyController. It then completes survey 104 with a
 * selected reward and survey 101 with none. After each completion it checks the resulting wallet
 * item, the user's points and completed count, and the account stored on the server. complete
 * blocks until the success callback runs, and find searches the loaded collection, so it needs
 * UpdateCollectionFromApi to have finished first.
 */
package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.adapters.WalletItemsAdapter;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.models.Survey;
import com.obvavo.bolt.models.User;
import com.obvavo.bolt.models.WalletItem;

import java.util.Collections;
import java.util.TimeZone;

import org.junit.Test;

/** SurveyController.completeSurvey: a chosen incentive becomes a wallet item, no choice gives the survey's points. */
public class CompleteSurveyTest extends AppTestCase {
    @Test
    public void chosenIncentiveGoesToWalletAndNoChoiceGivesDefaultPoints() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        SurveyController surveys = SurveyController.Companion.getInstance();
        boolean[] loaded = {false};
        surveys.UpdateCollectionFromApi(() -> { loaded[0] = true; return kotlin.Unit.INSTANCE; },
                () -> { throw new AssertionError("surveys not loaded"); });
        waitFor(() -> loaded[0]);
        // This User object is read once, yet its points and count change below, so completeSurvey
        // updates it in place.
        User ann = UserController.Companion.getInstance().getItem();

        Survey pets = find(104);
        // The first offered option becomes the chosen reward, which makes completion add a wallet
        // item.
        pets.setSelectedReward(pets.getSurveyReward().getOptions().get(0));
        // TimeZone.setDefault is JVM-wide, so the old zone is saved and restored in finally,
        // keeping it from leaking into other tests.
        TimeZone zone = TimeZone.getDefault();
        WalletItem item;
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            complete(104);
            item = WalletController.Companion.getInstance().getCollection().get(0);
            // Shown after the user travelled: the item still never expires, so no ribbon.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            View row = new WalletItemsAdapter(context, R.layout.walletrow, Collections.singletonList(item))
                    .getView(0, null, new FrameLayout(context));
            assertEquals(View.INVISIBLE, row.findViewById(R.id.ribbon).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("Free Coffee", item.getTitle());
        assertEquals(104, item.getSurveyId());
        // Choosing an incentive for survey 104 leaves the account at 1500 points, matching the
        // server's total below.
        assertEquals("1500", ann.getRewardsPoints());
        assertEquals("1", ann.getNumSurveysCompleted());
        assertTrue(server.account(ANN).contains("\"title\":\"Free Coffee\",\"redeemed\":false,\"survey_id\":104"));
        assertEquals(1500, server.points(ANN));

        complete(101);
        // Survey 101, with no choice, adds its default points: 1500 to 1550.
        assertEquals("1550", ann.getRewardsPoints());
        assertEquals("2", ann.getNumSurveysCompleted());
        assertEquals(1550, server.points(ANN));
        // Completion also stamps the survey's completed date.
        assertTrue(find(101).getCompletedDate() != null);
    }

    private void complete(int id) throws InterruptedException {
        boolean[] posted = {false};
        // The error callback throws, failing the test instead of waitFor timing out silently.
        SurveyController.Companion.getInstance().completeSurvey(id,
                reply -> { posted[0] = true; return kotlin.Unit.INSTANCE; },
                error -> { throw new AssertionError(error); });
        waitFor(() -> posted[0]);
    }

    private static Survey find(int id) {
        for (Survey s : SurveyController.Companion.getInstance().getCollection()) {
            if (s.getId() == id) return s;
        }
        throw new AssertionError("no survey " + id);
    }
}
