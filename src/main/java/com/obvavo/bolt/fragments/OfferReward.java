/*
 * Shows the reward earned for a survey, with buttons to the wallet and to the survey list.
 * newInstance keeps the SurveyReward only in a field, so onSaveInstanceState stores just the
 * survey id and onCreate looks the reward up again in SurveyController's collection when the
 * fragment is recreated. onCreateView fills title, subtitle and image from the reward and uses
 * string resources for the rest.
 */
package com.obvavo.bolt.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.models.Survey;
import com.obvavo.bolt.models.SurveyReward;
import com.obvavo.bolt.navigation.NavigationController;

@SuppressLint("ValidFragment")
public class OfferReward extends BaseFragment
{
    /**
     * Set by newInstance or restored in onCreate; null after a restore means no survey with the
     * saved id was found.
     */
    private SurveyReward reward;

    public static OfferReward newInstance(Survey survey){
        OfferReward frag = new OfferReward();
        frag.reward = survey.getSurveyReward();
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id is saved because the reward lives in a field, not in the fragment arguments,
        // and would be lost when the system recreates the fragment.
        outState.putInt("survey_id", this.reward.getSurveyId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // getInt returns 0 when the key is absent. If no survey in the collection has the
            // saved id, reward stays null and onCreateView goes back to the survey list.
            int surveyId = savedInstanceState.getInt("survey_id");
            // The first survey whose id matches supplies the reward; the loop stops there.
            for(Survey survey : SurveyController.Companion.getInstance().getCollection()) {
                if(surveyId == survey.getId()) {
                    this.reward = survey.getSurveyReward();
                    break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated before the null check so the fallback path still returns a view.
        View view = inflater.inflate(R.layout.rewardscreen, container, false);
        // Restored after its survey left the collection: nothing to show, so back to the list.
        if (reward == null) {
            NavigationController.NavigateToSurveys((HomeActivity) getActivity());
            return view;
        }

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSubtitle = (TextView) view.findViewById(R.id.txtSubtitle);
        TextView txtExpMsg = (TextView) view.findViewById(R.id.txtExpMsg);
        TextView txtRedemptionInstructions = (TextView) view.findViewById(R.id.txtRedemptionInstructions);

        TextView btnRedeemReward = (TextView) view.findViewById(R.id.btnRedeemReward);
        TextView btnHome = (TextView) view.findViewById(R.id.btnHome);

        txtTitle.setText(reward.getTitle());
        txtSubtitle.setText(reward.getSubtitle());
        // Only title, subtitle and image vary by reward; the thank-you text and button label are
        // fixed string resources.
        txtExpMsg.setText(R.string.ThankYou);
        txtRedemptionInstructions.setText(R.string.ForCompleting);
        btnRedeemReward.setText(R.string.ViewWallet);

        ImageView imgView = (ImageView) view.findViewById(R.id.giftIconImage);
        // Glide skips both the disk and memory caches, so the image is fetched again each time
        // this screen is built.
        Glide.with(this).load(reward.getImg()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgView);

        btnRedeemReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.NavigateToWallet((HomeActivity) OfferReward.this.getActivity());
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.NavigateToSurveys((HomeActivity) OfferReward.this.getActivity());
            }
        });

        return view;
    }
}
