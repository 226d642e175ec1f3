/*
 * Shows one survey question and records the answer on that question inside the shared survey, then
 * moves on when Next is pressed. Either newInstance sets the survey and index, or onCreate looks
 * them up again from saved state. GetView, called from onCreateView, then reads the question and
 * lays out the screen by its type code: text, currency, year, multi-select, multiple choice or
 * option-with-other. The text watcher, year picker, voice input and list clicks write the response
 * into the question. Next either replaces this fragment with one for the next question index, or
 * saves the survey, clears the back stack and shows a reward fragment.
 */
package com.obvavo.bolt.fragments.survey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.adapters.QuestionOptionsAdapter;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.fragments.BaseFragment;
import com.obvavo.bolt.fragments.OfferReward;
import com.obvavo.bolt.fragments.PickOfferReward;
import com.obvavo.bolt.fragments.PointsReward;
import com.obvavo.bolt.models.Question;
import com.obvavo.bolt.models.Survey;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.services.PostSurveyKt;
import com.obvavo.bolt.util.StringUtils;
import com.obvavo.bolt.views.EditText;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Survey and index are set straight on the instance by newInstance, not through arguments, so a
 * re-created fragment depends on onSaveInstanceState and onCreate to get them back.
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends BaseFragment
{
    /**
     * Used as the tag in every replace transaction here, for both the next question and the reward
     * screens.
     */
    private static final String Tag = "QuestionFragment";
    private Survey _currentSurvey;
    /**
     * Stays Integer.MAX_VALUE until newInstance or a restored state in onCreate sets it;
     * progressTilQuestion maps any index at or past the question count to 100.
     */
    private int _currentQuestionIndex = Integer.MAX_VALUE;
    /**
     * Assigned only in GetView, so it is null before the view is created; onViewCreated checks for
     * that.
     */
    private Question currentQuestion;
    public Question getCurrentQuestion() {
        return currentQuestion;
    }
    private EditText txtOtherInput;
    private Button nextAction;
    /**
     * Percentage from 0 to 100, computed once per index by progressTilQuestion and shown on the
     * progress bar.
     */
    private int _progress;
    private QuestionOptionsAdapter mAdapter;
    /**
     * Request code for the speech recognizer, matched again in onActivityResult.
     */
    private static final int _resultSpeech = 1;
    private ListView questionOptionsView;

    /**
     * Factory for a question screen; the progress is computed here so the bar reflects the
     * position of this index in the survey.
     */
    public static QuestionFragment newInstance(Survey currentSurvey, int questionIndex)
    {
        QuestionFragment fragment = new QuestionFragment();
        fragment._currentSurvey = currentSurvey;
        fragment._currentQuestionIndex = questionIndex;
        fragment._progress = progressTilQuestion(currentSurvey, questionIndex);
        return fragment;
    }

    /**
     * Rounds up so even the first question shows some progress: with 4 questions, index 0 gives
     * ceil(100/4) = 25 and index 3 gives 100; with 3 questions, index 0 gives ceil(33.3) = 34.
     */
    private static int progressTilQuestion(Survey currentSurvey, int questionIndex)
    {
        if(questionIndex >= currentSurvey.getQuestions().size()){
          return 100;
        }
        return (int)Math.ceil(((questionIndex + 1) * (double)100)/currentSurvey.getQuestions().size());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // ParentActivity is later cast to HomeActivity in PresentReward and used as the context
        // for the year picker.
        ParentActivity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the list and currentQuestion are already set; scrolls so the
        // first saved choice is on screen when coming back to a question.
        if(currentQuestion != null && currentQuestion.getSelectedIndexes() != null && !currentQuestion.getSelectedIndexes().isEmpty())
        {
            // scroll to the first selected option
            questionOptionsView.smoothScrollToPosition(currentQuestion.getSelectedIndexes().get(0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.obvavo.bolt.R.layout.survey_home, container, false);
        // The analytics screen name is the simple class name of the fragment that findFragmentById
        // returns for content_frame.
        Fragment fragmentInstance = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), fragmentInstance.getClass().getSimpleName(), fragmentInstance.getClass().getSimpleName());
        questionOptionsView = (ListView) view.findViewById(R.id.question_options);
        // Clicks go to SelectItem, which rebuilds the stored selection from the list's checked
        // positions.
        questionOptionsView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                SelectItem(position);
            }
        });
        return GetView(view, container);
    }

    /**
     * Ends the survey: it stores the last text response, saves it, pops the back stack, then picks
     * a reward screen by reward type; the screen is replaced with commitAllowingStateLoss, so it
     * also runs when state has already been saved.
     */
    private void PresentReward()
    {
        // store the typed text as the response for every type except year
        if(!Objects.equals(currentQuestion.getType(),"YR")) {
            // For OD, TI and CUR the field text becomes the response; for every other type except
            // YR the response is set to an empty string.
            _currentSurvey.getQuestions().get(_currentQuestionIndex).setTextResponse(Objects.equals(currentQuestion.getType(), "OD") ? txtOtherInput.getText().toString() : ((Objects.equals(currentQuestion.getType(), "TI") || Objects.equals(currentQuestion.getType(), "CUR")) ? txtOtherInput.getText().toString() : ""));
        }

        // An unanswered question stops here, before anything is saved or posted.
        if(!isQuestionAnswered(_currentSurvey.getQuestions().get(_currentQuestionIndex)))
            return;
        HideKeyboard();

        // Saved before ProcessSurvey pops the back stack, so the stored answers do not depend on
        // the fragments that get removed.
        SurveyController.Companion.getInstance().save();
        BaseFragment fragmentToLoad;
        HomeActivity parentActivity = (HomeActivity)this.ParentActivity;
        ProcessSurvey();

        // Only "points" and "single incentive" post the survey here; "incentive options" does not
        // post it and instead disables navigation. Any other reward type saves and pops the stack
        // but loads no reward screen.
        if(Objects.equals(_currentSurvey.getSurveyReward().getType(), "points"))
        {
            PostSurveyKt.postSurvey(false, _currentSurvey, getContext());

            fragmentToLoad = new PointsReward();
            Bundle arguments = new Bundle();
            arguments.putInt("points", _currentSurvey.getSurveyReward().getPoints());
            fragmentToLoad.setArguments(arguments);
            parentActivity.currentFragment = fragmentToLoad;
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentToLoad, Tag)
                .addToBackStack("Reward_points").commitAllowingStateLoss();

        }
        else if(Objects.equals(_currentSurvey.getSurveyReward().getType(), "single incentive"))
        {
            PostSurveyKt.postSurvey(false, _currentSurvey, getContext());

            fragmentToLoad = OfferReward.newInstance(_currentSurvey);
            parentActivity.currentFragment = fragmentToLoad;
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentToLoad, Tag)
                    .addToBackStack("Reward_SI").commitAllowingStateLoss();
        }
        else if (Objects.equals(_currentSurvey.getSurveyReward().getType(), "incentive options")) {
            fragmentToLoad = PickOfferReward.newInstance(_currentSurvey);
            parentActivity.currentFragment = fragmentToLoad;
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentToLoad, Tag)
                    .addToBackStack("Reward_IO").commitAllowingStateLoss();
            // Applied after the pick-reward screen is queued, so the parent activity's navigation
            // stays off while the user chooses an offer.
            NavigationController.disableNavigation(parentActivity);
        }
    }

    /**
     * Type rules: TI, CUR and YR pass if optional or the text response is not blank. SM and MC
     * pass if there are no answers or at least one is selected. OD needs a selection, and if that
     * selection is the last option ("other") the text must not be blank. For example, with 4
     * answers, OD with [3] and blank text fails, and [1] passes. Unknown types return false, and a
     * null type throws NullPointerException from the string switch.
     */
    private static boolean isQuestionAnswered(Question currentQuestion)
    {
        // EVALUATE USING TYPE
        switch(currentQuestion.getType())
        {
            case "TI":
            case "CUR":
            case "YR":
                return (currentQuestion.isOptional() != null && currentQuestion.isOptional()) || !StringUtils.stringIsBlank(currentQuestion.getTextResponse());
            case "SM":
                // Java evaluates && before ||, so this reads as "no answers, or a selection
                // exists".
                return currentQuestion.getAnswers().isEmpty() || !currentQuestion.getAnswers().isEmpty() && !currentQuestion.getSelectedIndexes().isEmpty();
            case "MC":
                return currentQuestion.getAnswers().isEmpty() || !currentQuestion.getAnswers().isEmpty() && !currentQuestion.getSelectedIndexes().isEmpty();
            case "OD":
                // Only the first selected index is compared against the last answer position.
                return !currentQuestion.getSelectedIndexes().isEmpty() &&
                        (!(currentQuestion.getSelectedIndexes().get(0) == currentQuestion.getAnswers().size()-1) || !StringUtils.stringIsBlank(currentQuestion.getTextResponse()));
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the survey id and index are stored; onCreate gets the survey object back from the
        // SurveyController collection.
        outState.putInt("survey_id", _currentSurvey.getId());
        outState.putInt("question_index", _currentQuestionIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If no survey in the collection has the saved id, _currentSurvey stays unset and the
        // index stays Integer.MAX_VALUE.
        if(savedInstanceState != null)
        {
            int surveyId = savedInstanceState.getInt("survey_id");
            int questionIndex = savedInstanceState.getInt("question_index");
            // restore the survey matching the saved id
            Iterator<Survey> iterator = SurveyController.Companion.getInstance().getCollection().iterator();
            while(iterator.hasNext())
            {
                Survey survey = iterator.next();
                if(surveyId == survey.getId())
                {
                    _currentSurvey = survey;
                    _currentQuestionIndex = questionIndex;
                    _progress = progressTilQuestion(_currentSurvey, _currentQuestionIndex);
                    break;
                }
            }
        }
    }

    /**
     * Sets up the whole screen for the current question: it wires the inputs, builds the options
     * adapter, shows or hides views by type, then checks the previously selected options again.
     */
    private View GetView(View containingView, ViewGroup container)
    {
        txtOtherInput = (EditText) containingView.findViewById(R.id.txtOtherInput);
        txtOtherInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Cleared text is stored too, so Next sees the field as it is now.
                _currentSurvey.getQuestions().get(_currentQuestionIndex).setTextResponse(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // The list is looked up here again as well as in onCreateView; both give the same view
        // from containingView.
        questionOptionsView = (ListView) containingView.findViewById(R.id.question_options);
        RelativeLayout surveyOptionLayout = (RelativeLayout) containingView.findViewById(R.id.survey_options);

        //keyboard input
        ImageView keyboardInput = (ImageView) containingView.findViewById(R.id.keyboard_input);
        keyboardInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LoadKeyboard();
            }
        });

        //mic input
        ImageView micInput = (ImageView) containingView.findViewById(R.id.mic_input);
        TextView questionLabel = (TextView) containingView.findViewById(R.id.survey_question);
        TextView questionHelperText = (TextView) containingView.findViewById(R.id.survey_question_helperText);
        LinearLayout textInputLayout = (LinearLayout) containingView.findViewById(R.id.survey_textinput_panel);
        ProgressBar surveyProgress = (ProgressBar) containingView.findViewById(R.id.survey_progress);
        nextAction = (Button) containingView.findViewById(R.id.btnNext);

        // Must come before the type checks below, which all read currentQuestion.
        currentQuestion = _currentSurvey.getQuestions().get(_currentQuestionIndex);


        micInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //setup speech recognition
                LoadMic(getActivity());
            }
        });

        nextAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Next();
            }
        });
        // Check to see if next question is terminator
        if(currentQuestion.getNextQuestionByResponseDict() == null && currentQuestion.getNextQuestion() != null && currentQuestion.getNextQuestion() < 0) {
            nextAction.setText("Done");
        }
        // A question without answers gets a one-row placeholder list so the adapter always has
        // data.
        if (currentQuestion.getAnswers() != null)
            mAdapter = new QuestionOptionsAdapter(container.getContext(), 0, currentQuestion.getAnswers(), _currentSurvey, _currentQuestionIndex);
        else
            mAdapter = new QuestionOptionsAdapter(container.getContext(), 0, Arrays.asList("Text Input"), _currentSurvey, _currentQuestionIndex);
        questionOptionsView.setAdapter(mAdapter);
       // Text and currency questions hide the option list and show the text panel. The options
       // layout goes below the question, and the Next button goes below the options with margins
       // in dp: at density 2 that is 20px at the bottom and 10px on the other sides.
       if(Objects.equals(currentQuestion.getType(),"TI")|| Objects.equals(currentQuestion.getType(),"CUR"))
        {
            textInputLayout.setVisibility(View.VISIBLE);
            txtOtherInput.setVisibility(View.VISIBLE);
            questionOptionsView.setVisibility(View.GONE);
            if(Objects.equals(currentQuestion.getType(),"CUR")) {
                questionHelperText.setText(R.string.CURHelperText);
            } else {
              questionHelperText.setText(R.string.TIHelperText);
            }

            RelativeLayout.LayoutParams textInputLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams surveyOptionsLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            surveyOptionsLP.addRule(RelativeLayout.BELOW, R.id.questionLayout);

            surveyOptionLayout.setLayoutParams(surveyOptionsLP);

            textInputLP.addRule(RelativeLayout.BELOW, R.id.survey_options);
            textInputLP.bottomMargin = (int) (10 * this.getResources().getDisplayMetrics().density);
            textInputLP.topMargin = (int) ((5) * this.getResources().getDisplayMetrics().density);
            textInputLP.leftMargin = (int) ((5) * this.getResources().getDisplayMetrics().density);
            textInputLP.rightMargin = (int) ((5) * this.getResources().getDisplayMetrics().density);

            nextAction.setLayoutParams(textInputLP);
            questionOptionsView.setHorizontalScrollBarEnabled(false);
        }
        else
        {
            textInputLayout.setVisibility(View.GONE);
        }

        // Multi-select allows several checked rows; with no answers, the options area is made
        // invisible but still takes its space.
        if(Objects.equals(currentQuestion.getType(), "SM"))
        {
            // Check multiple items
            questionOptionsView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            questionHelperText.setText(R.string.SMHelperText);

            if(currentQuestion.getAnswers().isEmpty())
            {
                surveyOptionLayout.setVisibility(View.INVISIBLE);
            }
        }

        if(Objects.equals(currentQuestion.getType(), "OD")) {
            // Single choice keeps exactly one row checked, which SelectItem then stores as a
            // one-element list.
            questionOptionsView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            questionHelperText.setText(R.string.ODHelperText);
            // After each layout pass, for example when SetupODLayout shrinks the list, the first
            // checked row is scrolled back into view.
            questionOptionsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (questionOptionsView.getCheckedItemCount() > 0) {
                        questionOptionsView.smoothScrollToPosition(questionOptionsView.getCheckedItemPositions().keyAt(0));
                    }

                }
            });
        }

        // MC only sets its helper text and hides an empty options area; it sets no choice mode
        // here.
        if(Objects.equals(currentQuestion.getType(), "MC"))
        {
            questionHelperText.setText(R.string.MCHelperText);

            if(currentQuestion.getAnswers().isEmpty())
            {
                surveyOptionLayout.setVisibility(View.INVISIBLE);
            }
        }

        //setup question
        questionLabel.setText(currentQuestion.getText());

        //setup progress
        surveyProgress.setProgress(_progress);

        // Must run after setAdapter and the choice mode calls so the restored checks land on real
        // rows.
        for(int i = 0; i < currentQuestion.getSelectedIndexes().size(); i++)
        {
            int selectedIndex = currentQuestion.getSelectedIndexes().get(i);
            questionOptionsView.setItemChecked(selectedIndex, true);
        }

        if(Objects.equals(currentQuestion.getType(), "OD"))
        {
            // The other-text box is shown only when the last answer is selected, for example index
            // 4 when there are 5 answers.
            boolean isHidden = !currentQuestion.getSelectedIndexes().contains(currentQuestion.getAnswers().size() - 1);
            txtOtherInput.setVisibility(isHidden ? View.GONE : View.VISIBLE);
            txtOtherInput.setText(currentQuestion.getTextResponse());

            //disable suggestions on small devices
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Small screens are those under 1000 px high and under 3.7 inches high: 800 px at 240
            // dpi is about 3.33 inches, so suggestions are turned off; 960 px at 240 dpi is 4.0
            // inches, so they stay on.
            if(dm.heightPixels < 1000 && ((dm.heightPixels / dm.ydpi) < 3.7))
            {
                txtOtherInput.setInputType(txtOtherInput.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        // Year questions hide the list and add a picker covering the current year back to 100
        // years before, starting on the current year.
        if(Objects.equals(currentQuestion.getType(), "YR")) {
            questionOptionsView.setVisibility(View.GONE);
            questionHelperText.setText(R.string.YRHelperText);
            NumberPicker yearPicker = new NumberPicker(ParentActivity);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            yearPicker.setMinValue(currentYear-100);
            yearPicker.setMaxValue(currentYear);
            yearPicker.setValue(currentYear);

            RelativeLayout.LayoutParams yearPickerLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            yearPicker.setLayoutParams(yearPickerLP);
            // The response is written only from this change listener, as the year in decimal text.
            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    //store the selected year as the response
                    _currentSurvey.getQuestions().get(_currentQuestionIndex).setTextResponse(Integer.toString(newVal));
                }
            });
            surveyOptionLayout.addView(yearPicker);
        }

        return containingView;
    }

    /**
     * Stores the selection as the list's checked rows within the answer count; for example, rows 0
     * and 2 checked out of 4 give [0, 2]. The clicked position is then passed on only to adjust
     * the OD layout.
     */
    private void SelectItem(int position)
    {
        Question question = _currentSurvey.getQuestions().get(_currentQuestionIndex);
        //rebuild the selected indexes from the checked positions
        RealmList<Integer> responses = new RealmList<>();

        SparseBooleanArray checked = questionOptionsView.getCheckedItemPositions();

        for(int i = 0; i < question.getAnswers().size(); i++)
        {
            if(checked.get(i))
            {
                responses.add(i);
            }
        }

        question.setSelectedIndexes(responses);

        // In "Other Desc" questions the last option shows a free-text box,
        // so the list may need to shrink to keep the next button visible
        SetupODLayout(position);
    }

    /**
     * For an OD question where the clicked row is the last one, the other box is shown. If the gap
     * between the list bottom and the Next button is under 60dp, the list shrinks by the
     * shortfall. At density 2 (120px), with Next at y 900, the list's parent at y 100 and a list
     * height of 720, the gap is 80, so the list becomes 680. Any other click hides the box and
     * sets the list back to wrap content.
     */
    private void SetupODLayout(long position)
    {
        if(Objects.equals(currentQuestion.getType(), "OD") && position == currentQuestion.getAnswers().size() - 1)
        {
            // other selected, show the text input
            txtOtherInput.setVisibility(View.VISIBLE);
            float orgHeight = 60 * getResources().getDisplayMetrics().density;
            float currentViewableY = ((View)questionOptionsView.getParent()).getY();
            float keyboardSpace = nextAction.getY() - currentViewableY;
            keyboardSpace -= questionOptionsView.getHeight();
            if(keyboardSpace < orgHeight)
            {
                ViewGroup.LayoutParams listViewParams = questionOptionsView.getLayoutParams();

                float newHeight = questionOptionsView.getHeight() - (int)(orgHeight - keyboardSpace);
                listViewParams.height = (int)newHeight;
                questionOptionsView.setLayoutParams(listViewParams);
            }
        }
        else
        {
            txtOtherInput.setVisibility(View.GONE);
            ViewGroup.LayoutParams listViewParams = questionOptionsView.getLayoutParams();
            listViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            questionOptionsView.setLayoutParams(listViewParams);
        }
    }

    /**
     * Focuses the text field first so the toggled soft keyboard opens for it; toggleSoftInput
     * switches the keyboard's state rather than always showing it.
     */
    private void LoadKeyboard()
    {
        View containerView = getView();
        EditText otherInput = (EditText) containerView.findViewById(R.id.txtOtherInput);

        otherInput.requestFocus();

        // Show soft keyboard for the EditText
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Looks the field up through the activity and returns quietly if it or the input service is
     * missing.
     */
    private void HideKeyboard()
    {
        EditText textResponseField = (EditText) this.getActivity().findViewById(R.id.txtOtherInput);
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(textResponseField == null || imm == null)
        {
            return;
        }

        // hide keyboard
        imm.hideSoftInputFromWindow(textResponseField.getWindowToken(), 0);
    }

    /**
     * Starts free-form en-US speech recognition. A device with no recognizer gets a toast, and any
     * other exception is ignored.
     */
    private void LoadMic(Context context)
    {
        try
        {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

            try
            {
                startActivityForResult(intent, _resultSpeech);
            }
            catch(ActivityNotFoundException ex)
            {
                Toast.makeText(context, "Oops! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * The survey ends at the last index, when a selected option is a terminating one, or when
     * GetNextQuestion returns a negative index.
     */
    private boolean TerminateSurveyForQuestion(Question question)
    {
        // is last question
        if(_currentQuestionIndex == _currentSurvey.getQuestions().size() - 1)
            return true;

        // check to see if question is terminating based
        // on response
        if(TerminatedByResponse(question))
            return true;

        //check response indicator
        if(question.GetNextQuestion(_currentQuestionIndex) < 0)
            return true;

        return false;
    }

    /**
     * True if any selected index appears in the terminate indexes; for example, terminate [2] and
     * selected [0, 2] match. It is also true when there is no per-response jump and the fixed next
     * question is exactly -1.
     */
    private boolean TerminatedByResponse(Question question)
    {
        if(question.getSelectedIndexes() == null)
        {
            return false;
        }

        //check to see if we met a "terminating condition"
        if(question.getTerminateIndexes() != null)
        {
            for(Integer terminateIndex : question.getTerminateIndexes())
            {
                for(Integer questionIndex : question.getSelectedIndexes())
                {
                    if(Objects.equals(terminateIndex, questionIndex))
                    {
                        return true;
                    }
                }
            }
        }

        // No per-response jump and the next question is the terminator
        if(question.getNextQuestionByResponseDict() == null && question.getNextQuestion() != null && question.getNextQuestion() == -1) {
            return true;
        }

        return false;
    }

    /**
     * An unanswered question does nothing. Otherwise the survey either ends with the reward, or
     * the next question replaces this one on the back stack, so Back returns here.
     */
    private void Next()
    {
        if(!isQuestionAnswered(currentQuestion))
            return;

        if(TerminateSurveyForQuestion(currentQuestion))
        {
            // move to reward
            HideKeyboard();
            PresentReward();
            return;
        }

        HideKeyboard();

        // GetNextQuestion gets the current index and may jump past the next question in order.
        int newQuestionIndex = currentQuestion.GetNextQuestion(_currentQuestionIndex);

        FragmentManager fragmentManager = getFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.content_frame, QuestionFragment.newInstance(_currentSurvey, newQuestionIndex), Tag)
                .addToBackStack("Question").commitAllowingStateLoss();
    }

    /**
     * Puts the first recognition result into the text field; the text watcher then stores it as
     * the question's response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == _resultSpeech && resultCode == Activity.RESULT_OK)
        {
            if(null != data)
            {
                List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                EditText editText = ((EditText) getView().findViewById(R.id.txtOtherInput));
                editText.setText(results.get(0));
            }
        }
    }

    /**
     * Returns true only when the current question is answered and the back stack was cleared; it
     * returns false for a missing survey.
     */
    private boolean ProcessSurvey()
    {
        HideKeyboard();

        if(_currentSurvey == null)
        {
            return false;
        }

        //process question
        if(isQuestionAnswered(_currentSurvey.getQuestions().get(_currentQuestionIndex)))
        {
            //pop all current question
            for(int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++)
            {
                // popBackStack is asynchronous, so the entry count read in the loop condition does
                // not drop during the loop, and one pop is queued for each entry.
                getFragmentManager().popBackStack();
            }

            return true;
        }
        return false;
    }
}
