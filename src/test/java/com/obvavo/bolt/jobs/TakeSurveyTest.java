/*
 * Takes two of ANN's surveys through SurveyFlow. In survey 101 the first answer decides the
 * branch: public transport goes to the route question, car goes to fuel spend and then the year
 * question. The test checks that Back keeps the chosen option, that Next is refused without an
 * answer and that PointsReward ends it; Gson then reads the answers the server stored. In survey
 * 102 the higher-priority option decides the next question and an Other answer needs text that
 * survives Back. Its OfferReward adds Free Smoothie to the wallet without changing points, and
 * home rebuilt after the refresh returns to the list.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.fragments.OfferReward;
import com.obvavo.bolt.fragments.PointsReward;
import com.obvavo.bolt.fragments.survey.SurveyFragment;
import com.obvavo.bolt.models.WalletItem;

import java.lang.reflect.Method;

import org.junit.Test;

/** Taking a survey, with the points and single-incentive rewards that end it. */
public class TakeSurveyTest extends SurveyFlow {
    @Test
    public void branchesKeepsAnswersOnBackAndEndsWithPoints() throws Exception {
        openSurvey(ANN, ANN_PASSWORD, 0);
        assertEquals("How do you usually get to work?", question());
        // Progress is the question's position over the survey's length, so question 1 of 4 shows
        // 25, question 3 shows 75 and question 4 shows 100.
        assertEquals(25, progress());
        tap(1); // Public transport: next_question "3"
        next("Which route or line do you use most?");
        assertEquals(75, progress());

        home.onBackPressed();
        waitFor(() -> "How do you usually get to work?".equals(question()));
        // Position 1 checked shows that Back restored the earlier choice.
        assertEquals(1, options().getCheckedItemPosition());

        tap(0); // Car: next_question "2"
        next("How much do you spend on fuel per week?");
        assertEquals(50, progress());
        // The fuel answer is still empty, so Next stays on the same question until text is typed.
        nextRefused();
        type("40");
        next("In which year did you start at your current workplace?"); // next_question 4 skips the route question
        assertEquals(100, progress());
        NumberPicker year = findPicker();
        // setValueInternal with notify true fires the value-change listener, which the public
        // setValue does not, so the hidden method is reached by reflection.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(year, 2015, true);
        next(null);

        assertTrue(content() instanceof PointsReward);
        assertEquals("You've received 50 points.", text(R.id.txtTitle));
        // The 50-point reward on a 1500 balance gives 1550; three surveys remain once the refresh
        // drops 101.
        waitFor(() -> server.points(ANN) == 1550 && "1550".equals(UserController.Companion.getInstance().getItem().getRewardsPoints())
                && SurveyController.Companion.getInstance().getIncompleteSurveys().size() == 3);
        JsonObject account = new JsonParser().parse(server.account(ANN)).getAsJsonObject();
        // survey_answers maps each survey id to a JSON string, so that string is parsed again
        // before questions is read.
        JsonArray answers = new JsonParser().parse(account.getAsJsonObject("survey_answers").get("101").getAsString())
                .getAsJsonObject().getAsJsonArray("questions");
        assertEquals(0, answers.get(0).getAsJsonObject().getAsJsonArray("selected_indexes").get(0).getAsInt());
        assertEquals("40", answers.get(1).getAsJsonObject().get("text_response").getAsString());
        // The year sits at index 3, after the slot of the skipped route question.
        assertEquals("2015", answers.get(3).getAsJsonObject().get("text_response").getAsString());
    }

    @Test
    public void prioritySelectionOtherTextAndSingleIncentive() throws Exception {
        openSurvey(ANN, ANN_PASSWORD, 1);
        tap(0); // Grocery (priority 2)
        tap(2); // Bookstore (priority 1) wins
        next("What kind of books do you buy?");
        // Second question of three: 2 of 3 is 66.7 percent, shown as 67.
        assertEquals(67, progress());
        tap(3); // Other: needs a description
        assertEquals(View.VISIBLE, content().getView().findViewById(R.id.txtOtherInput).getVisibility());
        nextRefused();
        type("Travel guides");
        next("How often do you shop online?");
        home.onBackPressed();
        waitFor(() -> "What kind of books do you buy?".equals(question()));
        // The Other input is still shown and the next Next succeeds without retyping, so the
        // description was kept.
        assertEquals(View.VISIBLE, content().getView().findViewById(R.id.txtOtherInput).getVisibility());
        next("How often do you shop online?");
        tap(2);
        next(null);

        assertTrue(content() instanceof OfferReward);
        assertEquals("Free Smoothie", text(R.id.txtTitle));
        waitFor(() -> WalletController.Companion.getInstance().getCollection().size() == 3);
        boolean smoothie = false;
        for (WalletItem item : WalletController.Companion.getInstance().getCollection()) {
            // The whole collection is scanned, so the position of the item does not matter.
            smoothie |= "Free Smoothie".equals(item.getTitle());
        }
        assertTrue(smoothie);
        assertTrue(server.account(ANN).contains("\"title\":\"Free Smoothie\",\"redeemed\":false,\"survey_id\":102"));
        // An incentive reward leaves ANN's balance at 1500.
        assertEquals(1500, server.points(ANN));

        // Rebuilt once the refresh has dropped the completed survey: back to the list.
        waitFor(() -> SurveyController.Companion.getInstance().getCollection().stream().noneMatch(s -> s.getId() == 102));
        recreateHome();
        waitFor(() -> content() instanceof SurveyFragment);
    }

    private int progress() {
        return ((ProgressBar) content().getView().findViewById(R.id.survey_progress)).getProgress();
    }

    private String text(int id) {
        return ((TextView) content().getView().findViewById(id)).getText().toString();
    }

    private NumberPicker findPicker() {
        // The picker is found by type among survey_options' direct children; if none is there, the
        // AssertionError fails the test.
        RelativeLayout options = content().getView().findViewById(R.id.survey_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i) instanceof NumberPicker) return (NumberPicker) options.getChildAt(i);
        }
        throw new AssertionError("no year picker");
    }
}
