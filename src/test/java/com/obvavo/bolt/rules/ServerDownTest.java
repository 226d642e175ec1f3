package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.fragments.PurchaseItemFragment;
import com.obvavo.bolt.jobs.HomeScreens;

import org.junit.Test;

/** With the server unreachable: the catalog refresh ends keeping what it holds; a purchase ends in a message. */
public class ServerDownTest extends HomeScreens {
    @Test
    public void refreshEndsAndPurchaseFallsBackToFixedMessage() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        ListView list = openCatalog();
        server.stop();

        pull(R.id.catalog_wrapper);
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.catalog_wrapper)).isRefreshing());
        assertEquals(6, list.getAdapter().getCount());

        tapCatalogItem(0, 0);
        shows(PurchaseItemFragment.class);
        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Purchase"), R.id.btnPositive);
        assertEquals("An unexpected error occurred.", alertText(alertTitled("Oops!"), R.id.dialog_message));
    }
}
