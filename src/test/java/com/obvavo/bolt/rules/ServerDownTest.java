/*
 * With a signed-in home, a loaded catalog and two wallet items, stops the server. It then
 * pull-refreshes the catalog, tries a purchase from the catalog's first group, and tries a redeem
 * of the wallet's first item. The catalog keeps its six rows once refreshing ends, and the
 * purchase and redeem each end in their own fixed message.
 */
package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.fragments.PurchaseItemFragment;
import com.obvavo.bolt.fragments.WalletFragment;
import com.obvavo.bolt.fragments.WalletSelectedItemFragment;
import com.obvavo.bolt.jobs.HomeScreens;
import com.obvavo.bolt.navigation.NavigationController;

import org.junit.Test;

/** With the server unreachable: the catalog refresh ends keeping what it holds; a purchase or redeem ends in a message. */
public class ServerDownTest extends HomeScreens {
    @Test
    public void refreshEndsAndPurchaseAndRedeemFallBackToFixedMessages() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        // The wallet must be loaded before the server stops, because the redeem below needs its
        // first item.
        waitFor(() -> WalletController.Companion.getInstance().getCollection().size() == 2);
        ListView list = openCatalog();
        server.stop();

        pull(R.id.catalog_wrapper);
        // Waiting until the indicator clears shows that the failed refresh still ends.
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.catalog_wrapper)).isRefreshing());
        // The six rows loaded earlier remain after the failed refresh.
        assertEquals(6, list.getAdapter().getCount());

        tapCatalogItem(0, 0);
        shows(PurchaseItemFragment.class);
        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Purchase"), R.id.btnPositive);
        // A purchase gets this message.
        assertEquals("An unexpected error occurred.", alertText(alertTitled("Oops!"), R.id.dialog_message));
        press(alert(), R.id.btnPositive);

        NavigationController.NavigateToWallet(home);
        shows(WalletFragment.class);
        ListView wallet = view(R.id.WalletListView);
        wallet.performItemClick(wallet.getAdapter().getView(0, null, wallet), 0, 0);
        shows(WalletSelectedItemFragment.class);
        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Redeem"), R.id.btnPositive);
        // A redeem gets a different wording from the purchase.
        assertEquals("Unexpected error occurred", alertText(alertTitled("Oops!"), R.id.dialog_message));
    }
}
