/*
 * Shows a confirmation screen for points earned, reusing the rewardscreen layout with a coin icon
 * and the subtitle hidden. The amount comes from the "points" argument. The Redeem button goes to
 * the rewards screen and Home goes to the survey list, both through NavigationController on the
 * hosting HomeActivity.
 */
package com.obvavo.bolt.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.navigation.NavigationController;

public class PointsReward extends BaseFragment {
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments() must be set by the creator, and a missing "points" key gives 0. For
        // example, points 50 shows "You've received 50 points." and "Redeem 50 points".
        int pointsEarned = bundle.getInt("points", 0);
        final View dialogView = inflater.inflate(R.layout.rewardscreen, container, false);
        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txtExpMsg = (TextView) dialogView.findViewById(R.id.txtExpMsg);
        (dialogView.findViewById(R.id.txtSubtitle)).setVisibility(View.INVISIBLE);
        ((ImageView) dialogView.findViewById(R.id.giftIconImage)).setImageResource(R.drawable.coin);
        TextView txtRedemptionInstruction = (TextView) dialogView.findViewById(R.id.txtRedemptionInstructions);
        Button btnRedeem = (Button) dialogView.findViewById(R.id.btnRedeemReward);
        Button btnHome = (Button) dialogView.findViewById(R.id.btnHome);
        txtTitle.setText("You've received "+pointsEarned+" points.");
        txtExpMsg.setText(R.string.ThankYou);
        txtRedemptionInstruction.setText(R.string.ForCompleting);
        btnRedeem.setText("Redeem "+pointsEarned+" points");
        // The one-argument setTextSize uses sp units.
        btnRedeem.setTextSize(12);
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is cast to HomeActivity, so both buttons need this fragment to be
                // hosted there.
                HomeActivity act = (HomeActivity)getActivity();
                NavigationController.NavigateToRewards(act);
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity act = (HomeActivity)getActivity();
                NavigationController.NavigateToSurveys(act);
            }
        });
        return dialogView;
    }
}
