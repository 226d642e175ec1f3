/*
 * Tests Ann's signed-in HomeActivity. It opens on the survey screen and asks for fine-location
 * permission. It launches the system screen that asks to exempt this package from battery
 * optimisation, and starts the location monitor service. The test waits until home's refreshes
 * have filled the wallet with two items and loaded incentives and gift cards. It then opens drawer
 * rows 1 to 3 in turn and checks the screen, the action-bar title and getCurrentFragment for each.
 * Back from the last screen returns to surveys, not to the screen shown before it.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.widget.ListView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.fragments.AccountFragment;
import com.obvavo.bolt.fragments.CatalogFragment;
import com.obvavo.bolt.fragments.WalletFragment;
import com.obvavo.bolt.fragments.survey.SurveyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home for a signed-in user: drawer, back key, permission and battery prompts, monitor, refreshes. */
public class HomeTest extends AppTestCase {
    @Test
    public void homeShowsDrawerScreensAndStartsBackgroundWork() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> content(home) instanceof SurveyFragment);
        assertEquals(home.getString(R.string.nav_item_1), home.getSupportActionBar().getTitle());

        // Only the most recent permission request is inspected, and it must include fine location.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The first activity home started is the battery-optimisation prompt, addressed to this
        // package.
        Intent battery = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + home.getPackageName(), battery.getDataString());
        List<String> services = new ArrayList<>();
        // Drains every started service, including ones started by libraries, so the test checks
        // for the monitor's action with contains rather than matching the whole list.
        for (Intent i; (i = shadowOf((Application) context).getNextStartedService()) != null; ) services.add(i.getAction());
        assertTrue(services.toString(), services.contains("com.obvavo.bolt.location.LocationMonitor.Start"));

        // Two wallet items plus non-empty incentive and gift-card collections show that all three
        // refreshes completed.
        waitFor(() -> WalletController.Companion.getInstance().getCollection().size() == 2
                && !IncentiveController.Companion.getInstance().getCollection().isEmpty()
                && !GiftCardController.Companion.getInstance().getCollection().isEmpty());

        ListView drawerList = home.findViewById(R.id.major_categories);
        Class<?>[] screens = {SurveyFragment.class, CatalogFragment.class, WalletFragment.class, AccountFragment.class};
        int[] titles = {R.string.nav_item_1, R.string.nav_item_2, R.string.nav_item_3, R.string.nav_item_4};
        // Row 0 is skipped because surveys are already shown; each row number also indexes screens
        // and titles.
        for (int row : new int[] {1, 2, 3}) {
            // false opens the drawer without animation, so the click lands at once.
            home.getDrawerLayout().openDrawer(GravityCompat.START, false);
            // The row serves as the position and also as the id.
            drawerList.performItemClick(drawerList.getAdapter().getView(row, null, drawerList), row, row);
            waitFor(() -> screens[row].isInstance(content(home)));
            assertEquals(home.getString(titles[row]), home.getSupportActionBar().getTitle());
            // HomeActivity's own record of the current screen must match the fragment in the
            // frame.
            assertEquals(content(home), home.getCurrentFragment());
        }

        // After the account screen, back goes to surveys rather than to the wallet shown before
        // it.
        home.onBackPressed();
        waitFor(() -> content(home) instanceof SurveyFragment);
        assertEquals(home.getString(R.string.nav_item_1), home.getSupportActionBar().getTitle());
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
