/*
 * Buys a catalog offer through the HomeScreens helpers: sign in, wait for the catalog, open it,
 * tap the first item and land on PurchaseItemFragment. The confirmed purchase reads the item's
 * texts and its details dialog, then expects a Congratulations alert, a return to the catalog with
 * an empty back stack, the server balance and three wallet items. A second case keeps the server
 * locked while the activity is paused, stopped and saved, so the reply is handled in the
 * background and the alert appears after restart. BEN's account is refused and stays on the
 * purchase screen.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.fragments.Alert;
import com.obvavo.bolt.fragments.CatalogFragment;
import com.obvavo.bolt.fragments.PurchaseItemFragment;

import org.junit.Test;

/** Buying an incentive offer from the catalog. */
public class PurchaseTest extends HomeScreens {
    @Test
    public void confirmedPurchaseAddsOfferToWallet() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        openCatalog();
        tapCatalogItem(0, 0);
        shows(PurchaseItemFragment.class);

        assertEquals("Free Coffee", text(R.id.txtTitle));
        assertEquals("Any size, any roast", text(R.id.txtSubtitle));
        assertEquals("Expires in 30 days", text(R.id.txtExpMsg));
        // On this screen btnHome opens the offer details alert, which is found by its title next.
        view(R.id.btnHome).performClick();
        Alert details = alertTitled("Free Coffee Offer Details");
        assertEquals("One per customer. Not valid with other offers.", alertText(details, R.id.dialog_message));
        press(details, R.id.btnPositive);

        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Purchase"), R.id.btnPositive);

        Alert done = alertTitled("Congratulations!");
        assertEquals("Free Coffee was added to your wallet.", alertText(done, R.id.dialog_message));
        waitFor(() -> content() instanceof CatalogFragment);
        // An empty back stack means the purchase screen was removed, not left beneath the catalog.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        // The balance is read from the server rather than the app, so it proves the purchase was
        // recorded there.
        assertEquals(1300, server.points(ANN));
        assertEquals(3, WalletController.Companion.getInstance().getCollection().size());
    }

    @Test
    public void purchaseAnsweredInBackgroundShowsItsMessageOnReturn() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        openCatalog();
        tapCatalogItem(0, 0);
        shows(PurchaseItemFragment.class);
        view(R.id.btnRedeemReward).performClick();
        synchronized (server) { // the reply waits until the app is in the background
            press(alertTitled("Purchase"), R.id.btnPositive);
            // After saveInstanceState the support FragmentManager refuses plain commits, and the
            // reply arrives in that state.
            homeController.pause().stop().saveInstanceState(new Bundle());
        }
        // Wallet growth shows the reply was processed while the app was stopped; the alert is
        // checked only after resume.
        waitFor(() -> WalletController.Companion.getInstance().getCollection().size() == 3);
        homeController.restart().resume();
        assertEquals("Free Coffee was added to your wallet.", alertText(alertTitled("Congratulations!"), R.id.dialog_message));
        assertEquals(1300, server.points(ANN));
    }

    @Test
    public void refusedPurchaseShowsServerMessage() throws Exception {
        signedInHome(BEN, BEN_PASSWORD);
        catalogLoaded();
        openCatalog();
        tapCatalogItem(0, 0);
        shows(PurchaseItemFragment.class);

        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Purchase"), R.id.btnPositive);

        Alert refused = alertTitled("Oops!");
        assertEquals("You do not have enough points for this item.", alertText(refused, R.id.dialog_message));
        assertTrue(content() instanceof PurchaseItemFragment);
        // The refusal leaves BEN's server balance untouched.
        assertEquals(100, server.points(BEN));
    }
}
