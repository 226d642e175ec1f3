/*
 * Signs in as BEN, opens HomeActivity and waits for four rows, then checks the first row's name,
 * its non-empty release time and the panel shown. It posts a response for each survey id from 101
 * to 104 directly through SurveyController's client, bypassing the screens. It then calls the
 * list's refresh listener through pull and expects the empty panel, no rows and the refresher
 * turned off.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.models.User;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The survey list shows the incomplete surveys, refreshes on a pull and shows the empty panel. */
public class SurveyListTest extends AppTestCase {
    @Test
    public void listsIncompleteSurveysAndShowsEmptyPanelAfterPull() throws Exception {
        signIn(BEN, BEN_PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.surveys);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Getting Around", ((TextView) row.findViewById(R.id.survey_name)).getText().toString());
        String released = ((TextView) row.findViewById(R.id.survey_beginning_time)).getText().toString();
        assertFalse("release time shown", released.isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.surveys_panel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.no_surveys_panel).getVisibility());

        // The server records every survey as done for Ben (as another device of his would).
        User ben = UserController.Companion.getInstance().getItem();
        // The list must be empty after the refresh, so ids 101 to 104 have to be all four listed
        // surveys.
        for (int id = 101; id <= 104; id++) {
            // execute() is called on each post, so all four are finished before the pull starts.
            SurveyController.Companion.getInstance().getClient()
                    .postSurveyResponse(String.valueOf(id), "%7B%7D", null, ben.getAccessToken(), ben.getDeviceUid()).execute();
        }

        SwipeRefreshLayout refresher = home.findViewById(R.id.surveys_refresher);
        // The refreshing state is set by hand because calling the listener directly shows no
        // spinner; the final wait proves the app turns it off.
        refresher.setRefreshing(true);
        pull(refresher);
        waitFor(() -> home.findViewById(R.id.no_surveys_panel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.surveys_panel).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> !refresher.isRefreshing());
    }

    /** What a finished pull gesture does: the layout calls its refresh listener. */
    private static void pull(SwipeRefreshLayout refresher) throws Exception {
        // mListener is the layout's private field that holds the listener given to
        // setOnRefreshListener; this reflection depends on the support library keeping that field
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
    }
}
