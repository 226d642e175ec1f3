/*
 * Starts from an empty catalog: after home has loaded both lists, the test clears the incentive
 * and gift-card collections, so the catalog screen opens in its empty state. Pulling its refresh
 * wrapper reloads from the server and swaps in the list panel. It shows six groups sorted by
 * points, one item each, alternating offers and gift cards.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.models.CatalogItem;
import com.obvavo.bolt.viewmodels.RewardType;

import org.junit.Test;

/** The rewards catalog, empty at first, filled by a pull. */
public class CatalogTest extends HomeScreens {
    @Test
    public void pullFillsEmptyCatalogWithGroupsByPoints() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        // The collections are cleared only after catalogLoaded, so home's own load cannot refill
        // them before the screen opens.
        IncentiveController.Companion.getInstance().getCollection().clear();
        GiftCardController.Companion.getInstance().getCollection().clear();

        ListView list = openCatalog();
        assertEquals(View.VISIBLE, view(R.id.no_catalog_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.catalog_panel).getVisibility());

        pull(R.id.nocatalog_wrapper);
        // Three incentives plus three gift cards give six groups.
        waitFor(() -> list.getAdapter().getCount() == 6);
        // The refresh indicator set by pull must be switched off once the load ends.
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.nocatalog_wrapper)).isRefreshing());

        assertEquals(View.VISIBLE, view(R.id.catalog_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.no_catalog_panel).getVisibility());
        assertEquals("1,500", text(R.id.catalog_points));
        int[] points = {200, 500, 800, 1000, 2000, 2500};
        String[] titles = {"Offers", "$5 Coffee Card", "Offers", "$10 Book Card", "Offers", "$25 Outdoor Card"};
        for (int i = 0; i < 6; i++) {
            CatalogItem group = (CatalogItem) list.getAdapter().getItem(i);
            assertEquals(points[i], group.getPoints());
            assertEquals(1, group.getItems().size());
            // Odd positions (500, 1000, 2500) are gift-card groups and even ones are offers,
            // matching the titles array.
            assertEquals(i % 2 == 1, group.getRedeemMethod() == RewardType.GIFTS);
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.gift_card_val);
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
