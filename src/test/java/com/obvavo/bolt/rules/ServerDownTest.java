package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.fragments.PurchaseItemFragment;
import com.obvavo.bolt.fragments.SendRewardFragment;
import com.obvavo.bolt.jobs.HomeScreens;

import org.junit.Test;

/** With the server unreachable: the catalog keeps what it holds, purchases end in a message. */
public class ServerDownTest extends HomeScreens {
    @Test
    public void refreshEndsAndPurchasesFallBackToFixedMessages() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        ListView list = openCatalog();
        server.stop();

        pull(R.id.catalog_wrapper);
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.catalog_wrapper)).isRefreshing());
        assertEquals(6, list.getAdapter().getCount());

        tapCatalogItem(0, 0);
        waitFor(() -> content() instanceof PurchaseItemFragment && content().getView() != null);
        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Purchase"), R.id.btnPositive);
        assertEquals("An unexpected error occurred.", alertText(alertTitled("Oops!"), R.id.dialog_message));
        press(alert(), R.id.btnPositive);

        home.getSupportFragmentManager().popBackStack();
        waitFor(() -> content() instanceof com.obvavo.bolt.fragments.CatalogFragment && content().getView() != null);
        tapCatalogItem(1, 0);
        press(alertTitled("Redeem 500"), R.id.btnNegative);
        waitFor(() -> content() instanceof SendRewardFragment && content().getView() != null);
        view(R.id.send).performClick();
        assertEquals(context.getString(R.string.GeneralError), alertText(alertTitled("Oops!"), R.id.dialog_message));
    }
}
