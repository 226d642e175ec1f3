/*
 * Fills a survey list with one row per survey, showing its image, its name and how long ago it was
 * released. The image loads through the shared ImageLoader instance. The release time is turned
 * into a relative phrase from a UTC timestamp string.
 */
package com.obvavo.bolt.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.LoggingController;
import com.obvavo.bolt.models.Survey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SurveyAdapter extends ArrayAdapter<Survey> {

	public SurveyAdapter(@NonNull Context context, int resource, @NonNull List<Survey> objects) {
		super(context, resource, objects);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View surveyRow = inflater.inflate(R.layout.survey_row, null);

		Survey currentSurvey = this.getItem(position);
		// A null item still yields an inflated row, with nothing filled in.
		if (currentSurvey != null) {
			ImageView surveyImageView = (ImageView) surveyRow.findViewById(R.id.survey_image);
			TextView surveyNameView = (TextView) surveyRow.findViewById(R.id.survey_name);
			TextView surveyReleaseDateView = (TextView) surveyRow.findViewById(R.id.survey_beginning_time);

			ImageLoader.getInstance().displayImage(currentSurvey.getImageUrl(), surveyImageView);
			surveyNameView.setText(currentSurvey.getName());
			surveyReleaseDateView.setText(relativeTimeSinceRelease(currentSurvey));
		}

		return surveyRow;
	}

	/**
	 * Parses the release date as UTC "yyyy-MM-dd HH:mm:ss" and compares it with the current time,
	 * so a release three hours before now gives a phrase such as "3 hours ago".
	 */
	private String relativeTimeSinceRelease(Survey survey) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date surveyDate = null;
		try {
			surveyDate = sdf.parse(survey.getReleaseDate());
		} catch (ParseException e) {
			LoggingController.logError(e, this.getClass().getName(), "Failed to parse survey release date string");
			return "";
		}

		// Using SECOND_IN_MILLIS as the minimum resolution lets spans under a minute show in
		// seconds.
		return DateUtils.getRelativeTimeSpanString(surveyDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
	}
}
