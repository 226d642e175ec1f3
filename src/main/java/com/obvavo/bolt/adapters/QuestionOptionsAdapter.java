/*
 * Builds the rows of a list that shows one survey question, and picks the row layout from the
 * current question's type code. For "TI" and "CUR", each row is an editable field sized from the
 * screen height. The field is filled from the question's text response and writes edits back to
 * it, so the survey object is the shared state that input lands in. For other types, each row
 * shows one option string from the answers list. The question is looked up by index on every
 * getView call, so that index must stay valid in the survey while the adapter is in use.
 */
package com.obvavo.bolt.adapters;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.models.Question;
import com.obvavo.bolt.models.Survey;
import com.obvavo.bolt.util.StringUtils;
import com.obvavo.bolt.views.EditText;

import java.util.Currency;
import java.util.List;

public class QuestionOptionsAdapter extends ArrayAdapter {
	/**
	 * This is also the superclass's backing list, and getCount reads its size, so a "TI" or "CUR"
	 * question gets one input row per entry.
	 */
	private final List<String> answers;
	private final Survey _currentSurvey;
	private final int _currentQuestionIndex;
	private final Context _context;

	public QuestionOptionsAdapter(Context context, int resource, List<String> objects, Survey currentSurvey, int currentQuestionIndex) {
		super(context, resource, objects);
		this.answers = objects;
		_currentSurvey = currentSurvey;
		_currentQuestionIndex = currentQuestionIndex;
		_context = context;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	/**
	 * Divides by display density and truncates the result, e.g. 1920 pixels at density 3.0 gives
	 * 640, and 1000 pixels at density 1.5 gives 666.
	 */
	private int ConvertPixelsToDp(float pixelValue)
	{
		int dp = (int) ((pixelValue) / _context.getResources().getDisplayMetrics().density);
		return dp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Question currentQuestion = _currentSurvey.getQuestions().get(_currentQuestionIndex);
		final String currentQuestionType = currentQuestion.getType();

		if (currentQuestionType.equals("TI") || currentQuestionType.equals("CUR")) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View textEdit = null;
            if (currentQuestionType.equals("CUR")) {
                textEdit = inflater.inflate(R.layout.item_editcur, null);
            } else {
                textEdit = inflater.inflate(R.layout.item_edittext, null);
            }
            EditText inputText = (EditText) textEdit.findViewById(R.id.txtInput);

            WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            // The dp height sets the line counts below: 640 lets "L" take 6 lines and "M" 3 lines,
            // 500 gives "L" 3 lines, and 400 gives 1 line for either.
            height = ConvertPixelsToDp(height);

            if (currentQuestionType.equals("TI")) {
                switch (currentQuestion.getClientHeight()) {
                    case "S":
                        inputText.setLines(1);
                        break;
                    case "M":
                        if (height >= 486) {
                            inputText.setLines(3);
                        } else {
                            inputText.setLines(1);
                        }
                        break;
                    case "L":
                        if (height >= 634) {
                            inputText.setLines(6);
                        } else if (height >= 486) {
                            inputText.setLines(3);
                        } else {
                            inputText.setLines(1);
                        }
                        break;
                    default:
                        inputText.setLines(1);
                }
            }

            // The hint is set only when the watermark is non-blank; otherwise the layout's own
            // hint stays.
            if (!StringUtils.stringIsBlank(currentQuestion.getWatermarkText()) && !currentQuestion.getWatermarkText().isEmpty()) {
                inputText.setHint(currentQuestion.getWatermarkText());
            }

            if (currentQuestionType.equals("CUR")) {
                TextView currencySymbolText = (TextView) textEdit.findViewById(R.id.txtSymbol);
                // An unknown or null denomination code makes Currency.getInstance throw, and the
                // symbol view is then hidden.
                try {
                    Currency currencyObject = Currency.getInstance(currentQuestion.getDenomination());
                    currencySymbolText.setText(currencyObject.getSymbol());
                } catch (Exception e) {
                    currencySymbolText.setVisibility(View.GONE);
                }

                InputFilter[] inputFilters = new InputFilter[1];

                // This single filter replaces any filters the layout declared, and it is given the
                // question's amount limits and denomination.
                inputFilters[0] = new MinMaxInputFilter(_context, currentQuestion.getMinAmount(), currentQuestion.getMaxAmount(), currentQuestion.getDenomination());
                inputText.setFilters(inputFilters);
            } else {

                // Small screen so we need this.
                DisplayMetrics metrics = textEdit.getResources().getDisplayMetrics();
               // heightPixels divided by ydpi is the physical height in inches, so an
               // 800-pixel-tall screen at 240 dpi (about 3.3 inches) turns keyboard suggestions
               // off.
               if (metrics.heightPixels < 1000 && (metrics.heightPixels/ metrics.ydpi< 3.7)) {
                    inputText.setInputType(inputText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            }
			// This is set before the listener is attached, so loading the saved response does not
			// trigger a write-back.
			inputText.setText(currentQuestion.getTextResponse());

            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change copies the text into the question, which is looked up again by
                    // index so the write goes to the survey's current question object.
                    if (s != _currentSurvey.getQuestions().get(_currentQuestionIndex).getTextResponse()) {
                        _currentSurvey.getQuestions().get(_currentQuestionIndex).setTextResponse(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
			return textEdit;
		} else {

			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View optionView = inflater.inflate(R.layout.item_textview, null);

			// The layout holds both option TextViews, and the one not used for the type is hidden;
			// a type other than these three leaves both visible and empty.
			if (currentQuestionType.equals("MC") || currentQuestionType.equals("OD")) {
				((TextView)optionView.findViewById(R.id.txtOptionSM)).setVisibility(View.GONE);
			TextView txtOption = (TextView)optionView.findViewById(R.id.txtOption);
				txtOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				txtOption.setText(answers.get(position));
			} else if (currentQuestionType.equals("SM")) {
				((TextView)optionView.findViewById(R.id.txtOption)).setVisibility(View.GONE);
				TextView txtOption = (TextView)optionView.findViewById(R.id.txtOptionSM);
				txtOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				txtOption.setText(answers.get(position));
		    }
			return optionView;
		}
	}

}
