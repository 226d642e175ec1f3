package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.fragments.survey.QuestionFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Takes surveys through the screens as a user does: open from the list, tap options, type, Next. */
abstract class SurveyFlow extends AppTestCase {
    protected HomeActivity home;
    protected ActivityController<HomeActivity> homeController;

    protected void openSurvey(String email, String password, int row) throws Exception {
        signIn(email, password);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        ListView list = home.findViewById(R.id.surveys);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> content() instanceof QuestionFragment);
    }

    /** Home rebuilt from its saved state, as after a rotation. */
    protected void recreateHome() {
        home = homeController.recreate().get();
    }

    protected Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected ListView options() {
        return content().getView().findViewById(R.id.question_options);
    }

    protected void tap(int option) {
        ListView options = options();
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    protected void type(String text) {
        ((TextView) content().getView().findViewById(R.id.txtOtherInput)).setText(text);
    }

    /** Taps Next and waits until the question with this text (or, for null, another screen) shows. */
    protected void next(String questionText) throws Exception {
        Fragment before = content();
        before.getView().findViewById(R.id.btnNext).performClick();
        waitFor(() -> content() != before && content() != null && content().getView() != null);
        if (questionText != null) waitFor(() -> questionText.equals(question()));
    }

    /** Taps Next on a question not yet answered: the same screen stays. */
    protected void nextRefused() {
        Fragment before = content();
        before.getView().findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, content());
    }

    protected String question() {
        return ((TextView) content().getView().findViewById(R.id.survey_question)).getText().toString();
    }
}
