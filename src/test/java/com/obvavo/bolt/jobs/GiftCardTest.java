/*
 * Tests redeeming gift cards from the catalog. Ann confirms the 500-point $5 Coffee Card, sends it
 * to her address, and the server drops her from 1,500 to 1,000 points. Her local balance is then
 * raised to 5,000, so the 2,500-point card passes the app's own check. The server refuses it, an
 * Oops alert appears, the send screen stays and the points are unchanged. Another test sends while
 * the screen is rebuilt. A third shows that Ben's 100 points, and then his unverified email, stop
 * a redemption before anything reaches the server.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.fragments.AccountFragment;
import com.obvavo.bolt.fragments.Alert;
import com.obvavo.bolt.fragments.CatalogFragment;
import com.obvavo.bolt.fragments.EditEmailFragment;
import com.obvavo.bolt.fragments.SendRewardFragment;

import org.junit.Test;

/** Redeeming a gift card from the catalog. */
public class GiftCardTest extends HomeScreens {
    @Test
    public void confirmedGiftCardIsSentAndRefusalKeepsSendScreen() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        openCatalog();

        // Group 1 in the points-sorted catalog is the 500-point coffee card.
        tapCatalogItem(1, 0);
        Alert confirm = alertTitled("Redeem 500");
        assertEquals("Redeem points for $5 Coffee Card", alertText(confirm, R.id.dialog_message));
        // In these confirm alerts the negative button is the one that goes on to the send screen.
        press(confirm, R.id.btnNegative);
        shows(SendRewardFragment.class);
        assertEquals("ann@example.com", text(R.id.currentUserEmail));
        assertEquals("We will send your $5 Coffee Card from Bean Street to this email address:", text(R.id.sendGiftCard));
        view(R.id.send).performClick();
        Alert sent = alertTitled("Congratulations");
        assertEquals(context.getString(R.string.gift_card_being_delivered), alertText(sent, R.id.dialog_message));
        shows(CatalogFragment.class);
        // 1,500 minus 500 leaves 1,000.
        assertEquals(1000, server.points(ANN));

        // The points shown are stale: the server refuses the 2,500-point card.
        UserController.Companion.getInstance().getItem().setRewardsPoints("5000");
        tapCatalogItem(5, 0);
        press(alertTitled("Redeem 2500"), R.id.btnNegative);
        shows(SendRewardFragment.class);
        view(R.id.send).performClick();
        // The server's refusal shows the general error text.
        assertEquals(context.getString(R.string.GeneralError), alertText(alertTitled("Oops!"), R.id.dialog_message));
        // The refusal must leave the user on the send screen.
        assertTrue(content() instanceof SendRewardFragment);
        assertEquals(1000, server.points(ANN));

        // Dismisses the error alert so that the send screen's change-email button can be clicked.
        press(alert(), R.id.btnPositive);
        view(R.id.changeEmail).performClick();
        waitFor(() -> content() instanceof EditEmailFragment);
    }

    @Test
    public void sendAnsweredAfterRotationChangesNoScreen() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        openCatalog();
        tapCatalogItem(1, 0);
        press(alertTitled("Redeem 500"), R.id.btnNegative);
        shows(SendRewardFragment.class);
        synchronized (server) { // the reply waits until the screen is rebuilt
            view(R.id.send).performClick();
            recreateHome();
        }
        // The local balance is updated even though the reply lands after the activity was
        // recreated.
        waitFor(() -> "1000".equals(UserController.Companion.getInstance().getItem().getRewardsPoints()));
        settle();
        assertEquals(1000, server.points(ANN));
    }

    @Test
    public void tooFewPointsOrUnverifiedEmailStopsRedeeming() throws Exception {
        signedInHome(BEN, BEN_PASSWORD);
        catalogLoaded();
        openCatalog();

        // 100 points is below the 500 the card costs.
        tapCatalogItem(1, 0);
        Alert poor = alertTitled("Not enough points");
        assertEquals("I'm sorry, but your balance of 100 is not enough to purchase this giftcard.",
                alertText(poor, R.id.dialog_message));
        press(poor, R.id.btnPositive);

        // Raises the local balance enough for the check to reach email verification.
        UserController.Companion.getInstance().getItem().setRewardsPoints("1000");
        tapCatalogItem(1, 0);
        // The negative button of this alert leads to the account screen.
        press(alertTitled("Email not verified"), R.id.btnNegative);
        waitFor(() -> content() instanceof AccountFragment);
        // Neither attempt reached the server, so Ben still has 100 points.
        assertEquals(100, server.points(BEN));
    }
}
