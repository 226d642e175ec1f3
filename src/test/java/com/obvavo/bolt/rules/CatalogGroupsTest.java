package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.fragments.PurchaseItemFragment;
import com.obvavo.bolt.jobs.HomeScreens;
import com.obvavo.bolt.models.CatalogItem;
import com.obvavo.bolt.viewmodels.RewardType;

import org.junit.Test;

/** Catalog grouping by points, and the rows that show the groups as the list recycles them. */
public class CatalogGroupsTest extends HomeScreens {
    @Test
    public void sharedPointsMakeOneGroupAndRecycledRowsShowTheirOwnPoints() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        catalogLoaded();
        // The coffee offer now costs as much as the $5 gift card.
        for (CatalogItem incentive : IncentiveController.Companion.getInstance().getCollection())
            if (incentive.getPoints() == 200) incentive.setPoints(500);

        ListAdapter groups = openCatalog().getAdapter();
        assertEquals(5, groups.getCount());
        CatalogItem shared = (CatalogItem) groups.getItem(0);
        assertEquals(500, shared.getPoints());
        assertEquals("Offers", shared.getTitle());
        assertNotEquals(RewardType.GIFTS, shared.getRedeemMethod());
        assertEquals("Free Coffee", shared.getItems().get(0).getTitle());
        assertEquals("$5 Coffee Card", shared.getItems().get(1).getTitle());

        ListView list = view(R.id.catalog_items);
        View row = groups.getView(0, null, list);
        for (int i = 1; i < groups.getCount(); i++) {
            row = groups.getView(i, row, list);
            int points = ((CatalogItem) groups.getItem(i)).getPoints();
            assertEquals(String.format("%,d points", points), ((TextView) row.findViewById(R.id.gift_point)).getText().toString());
        }

        // Each item in the shared group keeps its own flow: the gift card asks to redeem, the offer opens its screen.
        tapCatalogItem(0, 1);
        press(alertTitled("Redeem 500"), R.id.btnPositive);
        tapCatalogItem(0, 0);
        shows(PurchaseItemFragment.class);
    }
}
