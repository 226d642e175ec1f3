/*
 * Uses SurveyFlow to open BEN's fourth survey (row 3) and end it at once with a terminating
 * answer, which leads to PickOfferReward with the drawer locked closed. Done with no offer chosen
 * must show the please_select_offer alert and award nothing. Picking the third offer must award
 * its points once: System.out is captured while the test waits for the survey list and for the
 * server's log line saying the re-post was not rewarded again. Rebuilding home after the survey
 * has left the collection must return to the list.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.fragments.PickOfferReward;
import com.obvavo.bolt.fragments.survey.SurveyFragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A choice of three rewards; none chosen is refused, a chosen one is posted once and refreshed. */
public class SurveyRewardTest extends SurveyFlow {
    @Test
    public void pickOfferRefusesNoneThenPostsChosenPointsOnce() throws Exception {
        openSurvey(BEN, BEN_PASSWORD, 3);
        tap(1); // "No" is a terminating answer
        next(null);
        assertTrue(content() instanceof PickOfferReward);
        // The drawer is locked closed on the reward screen and is checked unlocked again after the
        // return to the list.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.getDrawerLayout().getDrawerLockMode(Gravity.START));
        View screen = content().getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.offer3PointsLayout).getVisibility());
        // This offer's 75 points take BEN from 100 to 175 below.
        assertEquals("75 Points", ((TextView) screen.findViewById(R.id.txtOffer3PointsTitle)).getText().toString());

        screen.findViewById(R.id.donePickingReward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.please_select_offer),
                ((TextView) alert.findViewById(R.id.dialog_message)).getText().toString());
        // The unchanged balance shows that Done without a choice posted nothing.
        assertEquals(100, server.points(BEN));

        // The server stand-in logs each request with what it changed.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The original stream is kept so that every byte still reaches it and it can be restored
        // in finally.
        PrintStream out = System.out;
        // Auto-flush is on, and each byte goes to both the console and log, which waitFor reads as
        // a string.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        try {
            screen.findViewById(R.id.offer3PointsLayout).performClick();
            screen.findViewById(R.id.donePickingReward).performClick();
            // Posted, then user, wallet and surveys refreshed (that refresh re-posts the completed
            // survey, which the server must not reward again), then back to the list.
            waitFor(() -> content() instanceof SurveyFragment
                    && log.toString().contains("survey 104 already rewarded for " + BEN));
        } finally {
            // Restored even when the wait fails, so that later output does not keep going into
            // this log.
            System.setOut(out);
        }
        assertEquals("175", UserController.Companion.getInstance().getItem().getRewardsPoints());
        // One of the four surveys is done, which leaves three incomplete.
        assertEquals(3, SurveyController.Companion.getInstance().getIncompleteSurveys().size());
        assertEquals(175, server.points(BEN));
        // An exact [104] shows the re-post did not add the survey a second time.
        assertTrue(server.account(BEN).contains("\"surveys_done\":[104]"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.getDrawerLayout().getDrawerLockMode(Gravity.START));
    }

    @Test
    public void choiceRebuiltAfterItsSurveyLeftTheListGoesBackToIt() throws Exception {
        openSurvey(BEN, BEN_PASSWORD, 3);
        tap(1);
        next(null);
        assertTrue(content() instanceof PickOfferReward);
        // Dropping 104 stands for a refresh that has removed the completed survey before the
        // rebuild.
        SurveyController.Companion.getInstance().getCollection().removeIf(s -> s.getId() == 104);
        recreateHome();
        waitFor(() -> content() instanceof SurveyFragment);
    }
}
