package com.obvavo.bolt.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.fragments.Alert;
import com.obvavo.bolt.fragments.CatalogFragment;
import com.obvavo.bolt.navigation.NavigationController;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home for a signed-in user, and the alerts its screens show. */
public abstract class HomeScreens extends AppTestCase {
    protected HomeActivity home;
    protected ActivityController<HomeActivity> homeController;

    protected HomeActivity signedInHome(String email, String password) throws Exception {
        signIn(email, password);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        return home;
    }

    /** Home rebuilt from its saved state, as after a rotation. */
    protected void recreateHome() {
        home = homeController.recreate().get();
    }

    /** Waits until home has loaded the three incentives and three gift cards. */
    protected void catalogLoaded() throws InterruptedException {
        waitFor(() -> IncentiveController.Companion.getInstance().getCollection().size() == 3
                && GiftCardController.Companion.getInstance().getCollection().size() == 3);
    }

    protected ListView openCatalog() throws InterruptedException {
        NavigationController.NavigateToRewards(home);
        shows(CatalogFragment.class);
        return view(R.id.catalog_items);
    }

    /** Taps an item in a catalog group's strip, as its row binds it. */
    protected void tapCatalogItem(int group, int item) {
        ListView list = view(R.id.catalog_items);
        RecyclerView strip = list.getAdapter().getView(group, null, list).findViewById(R.id.catalog_grouping_items);
        RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(holder, item);
        holder.itemView.performClick();
    }

    /** Pulls a SwipeRefreshLayout down (hands its listener the refresh the gesture would). */
    protected void pull(int id) throws Exception {
        SwipeRefreshLayout layout = view(id);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits until the content frame shows the screen's view. */
    protected void shows(Class<? extends Fragment> screen) throws InterruptedException {
        waitFor(() -> screen.isInstance(content()) && content().getView() != null);
    }

    protected Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected <T extends View> T view(int id) {
        return content().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The alert added last and still shown, or null. */
    protected Alert alert() {
        List<Fragment> added = home.getSupportFragmentManager().getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f instanceof Alert && f.isAdded() && !f.isRemoving() && ((Alert) f).getDialog() != null
                    && ((Alert) f).getDialog().isShowing()) return (Alert) f;
        }
        return null;
    }

    /** Waits for an alert with the given title and returns it. */
    protected Alert alertTitled(String title) throws InterruptedException {
        waitFor(() -> alert() != null && title.equals(alertText(alert(), R.id.dialog_title)));
        return alert();
    }

    protected static String alertText(Alert alert, int id) {
        return ((TextView) alert.getDialog().findViewById(id)).getText().toString();
    }

    protected static void press(Alert alert, int buttonId) {
        alert.getDialog().findViewById(buttonId).performClick();
    }
}
