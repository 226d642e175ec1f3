/*
 * Lets the user pick one of a survey's reward options after finishing the survey, then submits the
 * survey with that choice. newInstance stores the Survey and its SurveyReward in fields.
 * onCreateView builds three option rows from options 0 to 2, plus a points row, and each row's
 * click moves the checkmark and records the index that the Done button reads. The third option
 * appears either as an offer row or as a points row, never both. Because the fields are not
 * arguments, only the survey id is saved, and onCreate looks the survey up again on recreation.
 */
package com.obvavo.bolt.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.models.RewardOption;
import com.obvavo.bolt.models.Survey;
import com.obvavo.bolt.models.SurveyReward;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.services.PostSurveyKt;

@SuppressLint("ValidFragment")
public class PickOfferReward extends BaseFragment {
    
    /**
     * Reward of _survey. Every option access below assumes its options list has at least three
     * entries, since index 2 is read unconditionally.
     */
    private SurveyReward reward;
    private Survey _survey;

    /**
     * Index into reward.getOptions() of the chosen option, or -1 while nothing is picked. It is
     * not saved with the instance state, so a recreated fragment starts at -1 again.
     */
    private int SelectedOfferIndex = -1;
    
    /**
     * Sets the fields directly rather than through arguments, so the framework cannot rebuild
     * them; onSaveInstanceState and onCreate cover that by round-tripping the survey id.
     */
    public static PickOfferReward newInstance(Survey survey){

    	PickOfferReward newFragment = new PickOfferReward();

        newFragment._survey = survey;
        newFragment.reward = survey.getSurveyReward();

    	return newFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id is stored; onCreate uses it to find the same Survey in SurveyController's
        // collection.
        outState.putInt("survey_id", _survey.getId());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance from newInstance already has its fields, so the lookup is only needed when
        // restoring.
        if(savedInstanceState == null) return;

        // If no survey in the collection has this id, _survey and reward stay null and
        // onCreateView goes back to the survey list.
        int survey_id = savedInstanceState.getInt("survey_id");
        // Linear search by id; the first match wins.
        for(Survey s : SurveyController.Companion.getInstance().getCollection()) {
            if(survey_id == s.getId()) {
                this._survey = s;
                this.reward = s.getSurveyReward();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View pickOfferRewardView = inflater.inflate(R.layout.pick_offer_reward, container, false);
        // Restored after its survey left the collection: nothing to show, so back to the list.
        if (reward == null) {
            NavigationController.NavigateToSurveys((HomeActivity) getActivity());
            return pickOfferRewardView;
        }
        ((TextView)pickOfferRewardView.findViewById(R.id.txtChooseOffer)).setText(R.string.choose_your_reward);
        // Option 2 with a reward item id shows as a regular offer row; without one it is offered
        // as points instead. For example, an option with a null id and 100 points shows only the
        // row reading "100 Points".
        if(reward.getOptions().get(2).getRewardItemId() != null){
            pickOfferRewardView.findViewById(R.id.offer3Layout).setVisibility(View.VISIBLE);
            pickOfferRewardView.findViewById(R.id.offer3PointsLayout).setVisibility(View.GONE);
        }
        else{
            pickOfferRewardView.findViewById(R.id.offer3Layout).setVisibility(View.GONE);
            pickOfferRewardView.findViewById(R.id.offer3PointsLayout).setVisibility(View.VISIBLE);
        }

        //Offer 1
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer1Title)).setText(reward.getOptions().get(0).getTitle());
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer1SubTitle)).setText(reward.getOptions().get(0).getSubtitle());
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer1Expiration)).setText(reward.getOptions().get(0).getExpirationMessage());
        ImageView offer1Image = ((ImageView)pickOfferRewardView.findViewById(R.id.offer1Image));
        // Glide skips both the disk and memory cache, so the image is fetched anew each time the
        // view is built.
        Glide.with(this).load(reward.getOptions().get(0).getImg()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(offer1Image);
        pickOfferRewardView.findViewById(R.id.offer1Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked row, so its checkmark is looked up inside it. The other rows'
                // checkmarks are hidden through the root view, so only one shows at a time.
                v.findViewById(R.id.offer1CheckmarkImage).setVisibility(View.VISIBLE);
                pickOfferRewardView.findViewById(R.id.offer2CheckmarkImage).setVisibility(View.INVISIBLE);
                pickOfferRewardView.findViewById(R.id.offer3CheckmarkImage).setVisibility(View.INVISIBLE);
                pickOfferRewardView.findViewById(R.id.offer3PointsCheckmarkImage).setVisibility(View.INVISIBLE);

                SelectedOfferIndex = 0;
            }
        });
        
        //Offer 2
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer2Title)).setText(reward.getOptions().get(1).getTitle());
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer2SubTitle)).setText(reward.getOptions().get(1).getSubtitle());
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer2Expiration)).setText(reward.getOptions().get(1).getExpirationMessage());
        ImageView offer2Image = ((ImageView)pickOfferRewardView.findViewById(R.id.offer2Image));
        Glide.with(this).load(reward.getOptions().get(1).getImg()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(offer2Image);
        
        pickOfferRewardView.findViewById(R.id.offer2Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickOfferRewardView.findViewById(R.id.offer1CheckmarkImage).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.offer2CheckmarkImage).setVisibility(View.VISIBLE);
                pickOfferRewardView.findViewById(R.id.offer3CheckmarkImage).setVisibility(View.INVISIBLE);
                pickOfferRewardView.findViewById(R.id.offer3PointsCheckmarkImage).setVisibility(View.INVISIBLE);

                SelectedOfferIndex = 1;
            }
        });
        
        //Offer 3
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer3Title)).setText(reward.getOptions().get(2).getTitle());
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer3SubTitle)).setText(reward.getOptions().get(2).getSubtitle());
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer3Expiration)).setText(reward.getOptions().get(2).getExpirationMessage());
        ImageView offer3Image = ((ImageView)pickOfferRewardView.findViewById(R.id.offer3Image));
        Glide.with(this).load(reward.getOptions().get(2).getImg()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(offer3Image);
        pickOfferRewardView.findViewById(R.id.offer3Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickOfferRewardView.findViewById(R.id.offer1CheckmarkImage).setVisibility(View.INVISIBLE);
                pickOfferRewardView.findViewById(R.id.offer2CheckmarkImage).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.offer3CheckmarkImage).setVisibility(View.VISIBLE);
                pickOfferRewardView.findViewById(R.id.offer3PointsCheckmarkImage).setVisibility(View.INVISIBLE);

                // The offer row and the points row both map to index 2 because they present the
                // same option, and only one of them is visible.
                SelectedOfferIndex = 2;
            }
        });

        //Points Offer
        ((ImageView)pickOfferRewardView.findViewById(R.id.offer3PointsImage)).setImageResource(R.drawable.coin);
        ((TextView)pickOfferRewardView.findViewById(R.id.txtOffer3PointsTitle)).setText(reward.getOptions().get(2).getPoints() + " Points");
        pickOfferRewardView.findViewById(R.id.offer3PointsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickOfferRewardView.findViewById(R.id.offer1CheckmarkImage).setVisibility(View.INVISIBLE);
                pickOfferRewardView.findViewById(R.id.offer2CheckmarkImage).setVisibility(View.INVISIBLE);
                // The offer 3 checkmark is not touched here because its row is GONE whenever this
                // points row is visible.
                v.findViewById(R.id.offer3PointsCheckmarkImage).setVisibility(View.VISIBLE);

                // Choosing points still selects options[2]; the points shown come from that same
                // RewardOption.
                SelectedOfferIndex = 2;
            }
        });

        //Action Buttons
        Button mDoneButton = ((Button)pickOfferRewardView.findViewById(R.id.donePickingReward));
        
        mDoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing has been picked yet, so show an alert and stay on this screen.
				if(SelectedOfferIndex == -1){
					Alert.newInstance(getActivity().getString(R.string.oops), Alert.AlertTypeEnum.Message, getActivity().getString(R.string.please_select_offer), getActivity().getString(R.string.ok), "").show(getFragmentManager().beginTransaction(), "AlertFragment");
				}
				else{
					//Update Selected Reward Offer
                    _survey.setSelectedReward(reward.getOptions().get(SelectedOfferIndex));

                    // ParentActivity comes from BaseFragment and is cast to HomeActivity, so this
                    // screen must be hosted by HomeActivity.
                    HomeActivity act = (HomeActivity)ParentActivity;
                    // The selected reward is set on _survey first, so the posted survey carries
                    // the user's choice.
                    PostSurveyKt.postSurvey(true, _survey, getContext());

                    // Navigation is re-enabled after posting; this handler itself does not
                    // navigate away.
                    NavigationController.EnableNavigation(act);
				}
			}
		});

        ImageButton offer1DetailsButton = ((ImageButton)pickOfferRewardView.findViewById(R.id.offer1DetailsButton));
        offer1DetailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Each details button reads its option at click time and shows that option's terms
                // in an alert titled with the option's title.
                RewardOption rewardOption = reward.getOptions().get(0);
				Alert.newInstance(rewardOption.getTitle(), Alert.AlertTypeEnum.Message, rewardOption.getTerms(), getActivity().getString(R.string.ok), "").show(getFragmentManager().beginTransaction(), "AlertFragment");
			}
		});

        ImageButton offer2DetailsButton = ((ImageButton)pickOfferRewardView.findViewById(R.id.offer2DetailsButton));
        offer2DetailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RewardOption rewardOption = reward.getOptions().get(1);
                Alert.newInstance(rewardOption.getTitle(), Alert.AlertTypeEnum.Message, rewardOption.getTerms(), getActivity().getString(R.string.ok), "").show(getFragmentManager().beginTransaction(), "AlertFragment");
            }
        });

        ImageButton offer3DetailsButton = ((ImageButton)pickOfferRewardView.findViewById(R.id.offer3DetailsButton));
        offer3DetailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RewardOption rewardOption = reward.getOptions().get(2);
                Alert.newInstance(rewardOption.getTitle(), Alert.AlertTypeEnum.Message, rewardOption.getTerms(), getActivity().getString(R.string.ok), "").show(getFragmentManager().beginTransaction(), "AlertFragment");
            }
        });

        return pickOfferRewardView;
    }
}
