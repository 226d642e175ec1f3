/*
 * Lists the incomplete surveys held by the SurveyController singleton and opens a question screen
 * when one is tapped. refreshScreen asks the controller to reload from the API. It then posts a
 * UI-thread update that re-picks the visible panel and rebuilds the list adapter. That runnable
 * reads the view and SurveyListView fields, which onCreateView and onViewCreated assign. Two
 * swipe-refresh layouts each call refreshScreen and stop their own spinner from its callback. Back
 * presses clear the open question's selected answers and pop the back stack, sending the task to
 * the background once the stack is empty.
 */
package com.obvavo.bolt.fragments.survey;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.GlobalLayoutListener;
import com.obvavo.bolt.R;
import com.obvavo.bolt.adapters.SurveyAdapter;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.fragments.BaseFragment;
import com.obvavo.bolt.fragments.RefreshScreen;
import com.obvavo.bolt.models.Survey;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SurveyFragment extends BaseFragment implements RefreshScreen
{
    private static final String Tag = "SurveyFragment";

    /*
        Widget attached to this fragment
     */
    private ListView SurveyListView;
    /*
        View containing this fragment
     */
    private View view;

    /*
        Constructor
     */
    public SurveyFragment()
    {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Tells the host that this fragment contributes items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Starts a data reload as soon as the fragment attaches; the callback only prints the
        // incomplete survey count to standard output.
        refreshScreen(new RefreshScreenCallback()
        {
            @Override
            public void afterScreenRefresh()
            {
                System.out.format("Have %d incomplete surveys", SurveyController.Companion.getInstance().getIncompleteSurveys().size());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        /*
            Retrieve the survey layout
         */
        view = inflater.inflate(R.layout.survey, null);

        /*
            Manage updating the action bar title manually
         */
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // The title is set here on every view creation rather than by the activity.
        actionBar.setTitle(R.string.nav_item_1);

        /*
            Track analytics for this screen
         */
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Logs the screen under the simple class name of whatever fragment currently sits in
        // content_frame, used both as screen name and class override.
        FirebaseAnalytics FbaInstance = FirebaseAnalytics.getInstance(getActivity());
        FbaInstance.setCurrentScreen(getActivity(), fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());

        /*
            Manage soft refresh manually
         */
        final SwipeRefreshLayout refresher = (SwipeRefreshLayout) view.findViewById(R.id.surveys_refresher);
        // The spinner cycles through the four given colours while refreshing.
        refresher.setColorScheme(R.color.gray, R.color.white, R.color.gray, R.color.white);
        ViewTreeObserver vto = refresher.getViewTreeObserver();
        // The listener from GlobalLayoutListener is registered on this refresher's tree observer,
        // so it runs on each global layout pass.
        vto.addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(refresher));

        // A pull reloads the data; stopping the spinner is posted to the UI thread because
        // setRefreshing touches the view and the callback is not guaranteed to arrive there.
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshScreen(new RefreshScreenCallback()
                {
                    @Override
                    public void afterScreenRefresh()
                    {
                        ParentActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refresher.setRefreshing(false);
                            }
                        });
                    }
                });
            }
        });

        // The second refresh layout gets the same colours, layout listener and refresh wiring, and
        // its callback stops only its own spinner.
        final SwipeRefreshLayout no_survey_refresher = (SwipeRefreshLayout) view.findViewById(R.id.no_survey_refresher);
        no_survey_refresher.setColorScheme(R.color.gray, R.color.white, R.color.gray, R.color.white);
        ViewTreeObserver vto2 = no_survey_refresher.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(no_survey_refresher));
        no_survey_refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshScreen(new RefreshScreenCallback()
                {
                    @Override
                    public void afterScreenRefresh()
                    {
                        ParentActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                no_survey_refresher.setRefreshing(false);
                            }
                        });
                    }
                });
            }
        });

        // The same view is kept in the field so refreshScreen can rebuild the list and panels
        // later.
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout SurveyPanel = (LinearLayout) view.findViewById(R.id.surveys_panel);
        SurveyListView = (ListView) SurveyPanel.findViewById(R.id.surveys);
        // The adapter wraps the controller's current incomplete list; refreshScreen replaces the
        // adapter instead of notifying this one of changes.
        SurveyListView.setAdapter(new SurveyAdapter(
                view.getContext(),
                R.layout.survey_row,
                SurveyController.Companion.getInstance().getIncompleteSurveys()
        ));
        SurveyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter item at the tapped position is cast to Survey and handed to the
                // wizard.
                final Survey item = (Survey)parent.getItemAtPosition(position);

                StartSurveyWizard(item);
            }
        });

        // Chooses between the list panel and the empty panel for the data already loaded.
        CheckForEmptyView(view);
    }

    private void StartSurveyWizard(Survey survey)
    {
        // Replaces the content frame with a QuestionFragment built from the survey and 0. The tag
        // "QuestionFragment" is what clearAnswers looks up, and the back stack entry lets Back
        // return here. commitAllowingStateLoss does not throw if the activity state was already
        // saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, QuestionFragment.newInstance(survey, 0), "QuestionFragment")
                .addToBackStack("Question")
                .commitAllowingStateLoss();
    }

    /**
     * Posted to ParentActivity's UI thread so it can run from API callbacks; for example, 3
     * incomplete surveys show surveys_panel and hide no_surveys_panel, while 0 does the opposite.
     */
    private void CheckForEmptyView(View view)
    {
        final View surveys_panel = view.findViewById(R.id.surveys_panel);
        final View no_surveys_panel = view.findViewById(R.id.no_surveys_panel);

        ParentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if (SurveyController.Companion.getInstance().getIncompleteSurveys().size() != 0) {
                    surveys_panel.setVisibility(View.VISIBLE);
                    no_surveys_panel.setVisibility(View.GONE);
                } else {
                    surveys_panel.setVisibility(View.GONE);
                    no_surveys_panel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Answers are cleared before the pop, while the tagged QuestionFragment can still be
        // found.
        clearAnswers();
        getFragmentManager().popBackStack();

        /*
            If there are no more fragments to pop, send the task to the background
         */
        if(getFragmentManager().getBackStackEntryCount() == 0)
        {
            // An empty back stack moves the whole task to the background instead of finishing the
            // activity.
            getActivity().moveTaskToBack(true);
        }
    }

    private void clearAnswers()
    {
        // Finds the fragment added by StartSurveyWizard; the instanceof test skips a missing
        // fragment or one of another type under that tag.
        Fragment questionFragment = getFragmentManager().findFragmentByTag("QuestionFragment");
        if (questionFragment != null && questionFragment instanceof QuestionFragment)
        {
            ((QuestionFragment)questionFragment).getCurrentQuestion().clearSelectedAnswers();
        }

    }

    @Override
    public void refreshScreen(final RefreshScreenCallback callback)
    {
        // Passes two Kotlin Function0 callbacks. The first posts the panel check and a fresh
        // adapter to the UI thread, then calls the caller's callback directly, which can happen
        // before the posted runnable has run.
        SurveyController.Companion.getInstance().UpdateCollectionFromApi(new Function0<Unit>()
        {
            @Override
            public Unit invoke()
            {
                ParentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CheckForEmptyView(view);

                        SurveyListView.setAdapter(new SurveyAdapter(
                                view.getContext(),
                                R.layout.survey_row,
                                SurveyController.Companion.getInstance().getIncompleteSurveys()
                        ));
                    }
                });

                callback.afterScreenRefresh();

                // Java implementations of Function0<Unit> return null here in place of Unit.
                return null;
            }
        }, new Function0<Unit>()
        {
            @Override
            public Unit invoke()
            {
                /*
                    Call the refresh complete here as well, for when the
                    UpdateCollectionFromApi success callback is not invoked
                 */
                callback.afterScreenRefresh();

                // Both paths call afterScreenRefresh, so a caller's spinner stops whether or not
                // the success callback runs.
                return null;
            }
        });
    }
}
